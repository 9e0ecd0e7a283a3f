/*
 * Hosts the singing view in immersive mode with the screen kept on and the back animation enabled,
 * and binds the volume keys to the music stream on each resume.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SwVoiceSingingView;

public class SwVoiceSingingActivity extends BaseActivity {
	private SwVoiceSingingView singingView;

	public void onCreate(Bundle savedInstanceState) {
		preCreate(SwVoiceSingingActivity.class);
		// FLAG_KEEP_SCREEN_ON
		getWindow().setFlags(128, 128);
		super.onCreate(savedInstanceState);
		setImmersive(true);
		setBackAnimation(true);
		this.singingView = SwVoiceSingingView.newInstance(this);
		setContentView(this.singingView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		if (this.singingView != null) {
			// The view's handleBack result is not used here, and the press is always reported as
			// handled while a view exists.
			this.singingView.handleBack();
			return true;
		}
		return super.onBackKeyDown();
	}

	public void onResume() {
		super.onResume();
		// AudioManager.STREAM_MUSIC
		setVolumeControlStream(3);
	}
}
