/*
 * Shows the password-recovery-by-mail view. The back key and onBackActivity both return to the
 * previous activity through switchToLastActivity(2). The release flag is set to true before
 * super.onCreate and is never cleared while the screen is open.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RetrievePwdByMailView;

/**
 * 忘记密码界面 (邮件找回)
 */


public class RetrievePwdByMailActivity extends BaseActivity {
	private RetrievePwdByMailView m_retrievePwdByMailView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(RetrievePwdByMailActivity.class);
		setReleaseOnSwitchOut(true);

        super.onCreate(savedInstanceState);

		m_retrievePwdByMailView = RetrievePwdByMailView.newRetrievePwdByMailView(this);
        this.setContentView(m_retrievePwdByMailView);
    }


	@Override
	protected boolean onBackKeyDown() {
		// Goes to switchToLastActivity directly instead of through onBackActivity; the flag is
		// already true from onCreate.
		switchToLastActivity(2);
		return true;
	}

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }


	@Override
	protected void registerBackGroundMsgHandlers() {
	}


}
