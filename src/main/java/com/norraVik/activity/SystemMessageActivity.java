/*
 * Shows the system message view. It is kept on switch-out while open. Back (key or call) turns
 * release on, tells the view it is being left, and returns to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SystemMessageView;

public class SystemMessageActivity extends BaseActivity {
    private SystemMessageView m_systemMessageViewNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SystemMessageActivity.class);
        super.onCreate(savedInstanceState);
        m_systemMessageViewNew = SystemMessageView.newMessageView(this);
        setContentView(m_systemMessageViewNew);
        setReleaseOnSwitchOut(false);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        // leaveView runs before the switch, while this activity is still current.
        m_systemMessageViewNew.leaveView(0);
        switchToLastActivity(2);
    }

}
