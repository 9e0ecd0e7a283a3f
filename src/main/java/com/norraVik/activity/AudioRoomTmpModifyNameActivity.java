package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioRoomTmpModifyNameView;

public class AudioRoomTmpModifyNameActivity extends BaseActivity {
	private AudioRoomTmpModifyNameView modifyNameView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioRoomTmpModifyNameActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);

		modifyNameView = AudioRoomTmpModifyNameView.newInstance(this);
		setMainView(modifyNameView);
	}

	@Override
	protected void setupViews() {
		// nothing to do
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
