/*
 * Hosts the system-message additional-info view, built in onCreate. It is kept on switch-out while
 * open. Back (key or call) turns release on and returns to the previous activity with transition
 * 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SysMsgAdditionInfoView;

public class SysMsgAdditionInfoActivity extends BaseActivity {
    public static final String ADDITIONAL_INFO = "additional_info";

    private SysMsgAdditionInfoView m_sysMsgAdditionInfoView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SysMsgAdditionInfoActivity.class);
        super.onCreate(savedInstanceState);
        m_sysMsgAdditionInfoView = SysMsgAdditionInfoView.newSysMsgAdditionInfoView(this);
        setContentView(m_sysMsgAdditionInfoView);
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
        switchToLastActivity(2);
    }

}
