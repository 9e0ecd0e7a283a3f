/*
 * Hosts the audio-room add-member view. Release stays off while the screen is open and is turned
 * on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomAddMemView;

public class AudioRoomAddMemActivity extends BaseActivity {
	private AudioRoomAddMemView addMemView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioRoomAddMemActivity.class);
		super.onCreate(arg0);

		setReleaseOnSwitchOut(false);

		addMemView = AudioRoomAddMemView.newInstance(this);
		setContentView(addMemView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		//do nothing
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back is always consumed through onBackActivity.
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
