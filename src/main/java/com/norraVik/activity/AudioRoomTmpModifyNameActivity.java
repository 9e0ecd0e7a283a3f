/*
 * Hosts the audio-room temporary name editing view. Release stays off while the screen is open and
 * is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomTmpModifyNameView;

public class AudioRoomTmpModifyNameActivity extends BaseActivity {
	private AudioRoomTmpModifyNameView modifyNameView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioRoomTmpModifyNameActivity.class);
		super.onCreate(arg0);

		setReleaseOnSwitchOut(false);

		modifyNameView = AudioRoomTmpModifyNameView.newInstance(this);
		setContentView(modifyNameView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// nothing to do
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back always goes through onBackActivity and is consumed.
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		// Release is enabled before switching away.
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

}
