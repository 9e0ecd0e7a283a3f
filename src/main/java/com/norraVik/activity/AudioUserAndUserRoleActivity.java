package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioUserAndUserRoleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class AudioUserAndUserRoleActivity extends SwipeBackActivity {

	private AudioUserAndUserRoleView userRoleView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioUserAndUserRoleActivity.class);
		super.onCreate(arg0);
		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);

		userRoleView = AudioUserAndUserRoleView.newInstance(this);
		setMainView(userRoleView);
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

	@Override
	protected void setupViews() {
		// do nothing
	}
}
