/*
 * Hosts the audition view with the screen kept on and the volume keys bound to the music stream on
 * each resume.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SwVoiceAuditionView;

public class SwVoiceAuditionActivity extends BaseActivity {
	private SwVoiceAuditionView auditionView;

	public void onCreate(Bundle savedInstanceState) {
		preCreate(SwVoiceAuditionActivity.class);
		// FLAG_KEEP_SCREEN_ON
		getWindow().setFlags(128, 128);
		super.onCreate(savedInstanceState);
		this.auditionView = SwVoiceAuditionView.newInstance(this);
		setContentView(this.auditionView);
	}

	public void onResume() {
		super.onResume();
		// AudioManager.STREAM_MUSIC
		setVolumeControlStream(3);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		if (this.auditionView != null) {
			// The view's return value decides whether the back press counts as handled; the base
			// handler is used only when there is no view.
			return this.auditionView.handleBack();
		}
		return super.onBackKeyDown();
	}
}
