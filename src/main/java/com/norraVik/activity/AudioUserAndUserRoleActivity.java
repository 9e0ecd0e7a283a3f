/*
 * Hosts the audio user and user-role view in a swipe-back activity. Release stays off while the
 * screen is open and is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioUserAndUserRoleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AudioUserAndUserRoleActivity extends SwipeBackActivity {

	private AudioUserAndUserRoleView userRoleView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioUserAndUserRoleActivity.class);
		super.onCreate(arg0);
		setReleaseOnSwitchOut(false);

		userRoleView = AudioUserAndUserRoleView.newInstance(this);
		setContentView(userRoleView);
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back always goes through onBackActivity and is consumed.
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		// Release is enabled before the switch runs.
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// do nothing
	}
}
