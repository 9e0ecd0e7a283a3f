package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomAddMemView;

public class AudioRoomAddMemActivity extends BaseActivity {
	private AudioRoomAddMemView addMemView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioRoomAddMemActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);

		addMemView = AudioRoomAddMemView.newInstance(this);
		setMainView(addMemView);
	}

	@Override
	protected void setupViews() {
		//do nothing
	}

	@Override
	protected boolean handleBackPress() {
		// Back always closes the screen through finishWithSlide and counts as handled.
		finishWithSlide();
		return true;
	}
	
	@Override
	public void finishWithSlide() {
		setExiting(true);
		// Marks exiting before finishing with mode 2.
		finishWithMode(2);
	}

}
