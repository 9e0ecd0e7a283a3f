/*
 * Shows the settings view and keeps the release flag false while it is open. onPause tells the
 * view through viewOnPause before the base pause runs. The back key and onBackActivity both set
 * the flag to true and go to the main activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SettingView;

public class SettingActivity extends BaseActivity {
	SettingView m_settingView = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SettingActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);

		m_settingView = SettingView.newSettingView(this);

		setContentView(m_settingView);
    }

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

    @Override
    protected void registerBackGroundMsgHandlers()
    {

    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		// Always returns to the main activity, whatever screen opened the settings.
		ActivityNavigator.switchToMainActivity(this, 0);
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onPause(){
		// The view is notified before super.onPause, so it handles the pause while the activity is
		// still fully resumed.
		if(m_settingView != null){
			m_settingView.viewOnPause();
		}
		
		super.onPause();
	}
	
	@Override
	protected void onBaseStop() {
	}

}
