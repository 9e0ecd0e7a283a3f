/*
 * Shows the privacy settings view and calls its onShow each time the activity comes back to the
 * foreground. The back key and onBackActivity both set the release flag and navigate back through
 * ActivityNavigator.switchBackFromPrivacySettings.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.PrivacySettingsView;

public class PrivacySettingsActivity extends BaseActivity
{
	PrivacySettingsView m_privacySettingsView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(PrivacySettingsActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
		m_privacySettingsView = PrivacySettingsView.newView(this);
		setContentView(m_privacySettingsView);
    }

	@Override
	public void onResume() {
		super.onResume();
		// onShow runs after the base resume, so the view refreshes each time the screen becomes
		// visible, not only on first creation.
		if (m_privacySettingsView != null) {
			m_privacySettingsView.onShow();
		}
	}


    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }


    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        ActivityNavigator.switchBackFromPrivacySettings(this, 1);

    }


	@Override
	protected void registerBackGroundMsgHandlers(){

	}


}
