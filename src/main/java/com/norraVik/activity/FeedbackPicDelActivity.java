package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FeedbackPicDelView;

public class FeedbackPicDelActivity extends BaseActivity{
	private FeedbackPicDelView picDelView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(FeedbackPicDelActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(true);
		picDelView = FeedbackPicDelView.create(this);
		
		this.attachView(picDelView);
	}
	
	@Override
	protected boolean handleBack(){
		onBack();
		return true;
	}
	
	/**
	 * Back always finishes with result code 2. Swipe is already enabled in onCreate.
	 */
	@Override
	public void onBack(){
		finishWithCode(2);
	}

	@Override
	protected void onSetupHook() {
	}
}
