/*
 * Shows the feedback form. The back key is passed to the view's own onBackKeyDown instead of
 * navigating directly, while onBackActivity returns to the previous activity through
 * switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SettingFeedbackView;

public class SettingFeedbackActivity extends BaseActivity {
	private SettingFeedbackView m_settingFeedbackView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SettingFeedbackActivity.class);
		super.onCreate(savedInstanceState);
		m_settingFeedbackView = SettingFeedbackView.newSettingFeedbackView(this); 

		this.setContentView(m_settingFeedbackView);
		// The release flag is set after the view is installed and stays true for the life of the
		// screen.
		setReleaseOnSwitchOut(true);
	}

	@Override
	protected boolean onBackKeyDown() {
		if(m_settingFeedbackView != null){
			m_settingFeedbackView.onBackKeyDown();
		}
		
		// The back key is reported as handled even when the view is null, so nothing else acts on
		// it.
		return true;
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
