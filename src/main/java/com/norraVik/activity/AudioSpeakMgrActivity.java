package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSpeakMgrView;

public class AudioSpeakMgrActivity extends BaseActivity {
	private AudioSpeakMgrView speakMgrView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioSpeakMgrActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);
		speakMgrView = AudioSpeakMgrView.newInstance(this);
		setMainView(speakMgrView);
	}

	@Override
	protected void setupViews() {
		// do nothing here
	}

	@Override
	protected boolean handleBackPress() {
		// Back always closes the screen and counts as handled.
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
