/*
 * Hosts the search-all view for audio sponsors. Release stays off while the screen is open and is
 * turned on when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSponsorSearchAllView;

public class AudioSponsorSearchAllActivity extends BaseActivity {

	private AudioSponsorSearchAllView sponsorSearchView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioSponsorSearchAllActivity.class);
		super.onCreate(arg0);

		setReleaseOnSwitchOut(false);
		sponsorSearchView = AudioSponsorSearchAllView.newInstance(this);
		setContentView(sponsorSearchView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// do nothing here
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
