package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GroupAssistantView;

public class GroupAssistantActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(GroupAssistantActivity.class);
		super.onCreate(savedInstanceState);

		this.setSwipeBackEnabled(false);
		
		
		this.attachView(GroupAssistantView.create(this));

	}


	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}
	/**
	 * Back re-enables swipe and finishes with result code 2. Swipe stays off until then.
	 */
	@Override
	public void onBack() {
		this.setSwipeBackEnabled(true);
		this.finishWithCode(2);
	}

	@Override
	protected void onSetupHook() {
	}

}
