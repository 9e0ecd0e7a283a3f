package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSponsorSearchAllView;

public class AudioSponsorSearchAllActivity extends BaseActivity {

	private AudioSponsorSearchAllView sponsorSearchView;

	@Override
	public void onCreate(Bundle arg0) {
		setActivityClass(AudioSponsorSearchAllActivity.class);
		super.onCreate(arg0);

		// Starts not exiting; only finishWithSlide sets the flag.
		setExiting(false);
		sponsorSearchView = AudioSponsorSearchAllView.newInstance(this);
		setMainView(sponsorSearchView);
	}

	@Override
	protected void setupViews() {
		// do nothing here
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
