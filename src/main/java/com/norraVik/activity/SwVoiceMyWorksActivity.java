/*
 * Shows the 'my works' view with the back animation off, without keeping the view in a field or
 * overriding back-key handling.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SwVoiceMyWorksView;

public class SwVoiceMyWorksActivity extends BaseActivity {
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SwVoiceMyWorksActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(false);
		setContentView(SwVoiceMyWorksView.newInstance(this));
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
}
