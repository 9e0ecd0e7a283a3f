package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.EmotionCollectView;

public class EmotionCollectActivity extends BaseActivity{
	
	private EmotionCollectView collectView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(EmotionCollectActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		collectView = EmotionCollectView.create(this);
		
		this.attachView(collectView);
	}
	
	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}
	
	/**
	 * Back always ends here: swipe is re-enabled, then the page finishes with code 2.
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
