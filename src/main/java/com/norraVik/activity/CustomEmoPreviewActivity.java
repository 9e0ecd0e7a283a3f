package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CustomEmoPreviewView;

public class CustomEmoPreviewActivity extends BaseActivity{

	private CustomEmoPreviewView emoPreviewView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(CustomEmoPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		emoPreviewView = CustomEmoPreviewView.create(this);
		
		this.attachView(emoPreviewView);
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
