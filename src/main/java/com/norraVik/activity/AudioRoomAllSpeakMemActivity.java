/*
 * Hosts the view listing all speaking members of an audio room. Release stays off while the screen
 * is open and is turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomAllSpeakMemView;

public class AudioRoomAllSpeakMemActivity extends BaseActivity {

	private AudioRoomAllSpeakMemView allSpeakMemView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioRoomAllSpeakMemActivity.class);
		super.onCreate(arg0);

		setReleaseOnSwitchOut(false);
		allSpeakMemView = AudioRoomAllSpeakMemView.newInstance(this);
		setContentView(allSpeakMemView);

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
