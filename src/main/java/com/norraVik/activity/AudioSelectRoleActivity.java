package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSelectRoleView;

public class AudioSelectRoleActivity extends BaseActivity {

	private AudioSelectRoleView selectRoleView;
	
	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioSelectRoleActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);
		selectRoleView = AudioSelectRoleView.newInstance(this);
		setMainView(selectRoleView);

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
