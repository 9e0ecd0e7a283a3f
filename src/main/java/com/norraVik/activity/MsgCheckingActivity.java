/*
 * Shows the message-checking view. Leaving by back runs onBackActivity, which takes these steps in
 * order: reset the view's background state, mark messages as checked on the application, zero the
 * hint count, cancel the temporary-session unread hint, and finally switch to the main activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MsgCheckingView;

public class MsgCheckingActivity extends BaseActivity {
    MsgCheckingView m_msgCheckingView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(MsgCheckingActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(true);
        m_msgCheckingView = MsgCheckingView.newMsgCheckingView(this);

        this.setContentView(m_msgCheckingView);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity()
    {
        // Every bookkeeping step comes before the switch to the main activity, so it is done by
        // the time that navigation starts.
        m_msgCheckingView.notifyBGResetState();
        this.getMainApp().setMsgChecked(true);
        getMainApp().getMsgHintManager().setHintCount(0);
        //取消临时会话的未读信息提示
        this.getMainApp().getActivityController().cancelTempSessionUnreadHint();
        ActivityNavigator.switchToMainActivity(this, false);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }

}
