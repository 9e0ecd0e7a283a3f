/*
 * Hosts the group picker for audio. Release stays off while the screen is open and is turned on
 * when back leaves it.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AudioSelectGroupView;

public class AudioSelectGroupActivity extends BaseActivity {

	private AudioSelectGroupView selectGroupView;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioSelectGroupActivity.class);
		super.onCreate(arg0);

		setReleaseOnSwitchOut(false);
		selectGroupView = AudioSelectGroupView.newInstance(this);
		setContentView(selectGroupView);

	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// do nothing here
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back is always consumed through onBackActivity.
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		// Release is enabled before the switch runs.
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
}
