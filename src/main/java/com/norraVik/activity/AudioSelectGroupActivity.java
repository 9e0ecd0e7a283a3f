package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSelectGroupView;

public class AudioSelectGroupActivity extends BaseActivity {

	private AudioSelectGroupView selectGroupView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioSelectGroupActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);
		selectGroupView = AudioSelectGroupView.newInstance(this);
		setMainView(selectGroupView);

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
