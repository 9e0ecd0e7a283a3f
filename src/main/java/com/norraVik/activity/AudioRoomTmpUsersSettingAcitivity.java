/*
 * Hosts the audio-room temporary user settings view. Release stays off while the screen is open
 * and is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomTmpUsersSettingView;

public class AudioRoomTmpUsersSettingAcitivity extends BaseActivity {
	private AudioRoomTmpUsersSettingView tmpUsersView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioRoomTmpUsersSettingAcitivity.class);
		super.onCreate(arg0);
		setReleaseOnSwitchOut(false);

		tmpUsersView = AudioRoomTmpUsersSettingView.newInstance(this);
		setContentView(tmpUsersView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// do nothing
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

}
