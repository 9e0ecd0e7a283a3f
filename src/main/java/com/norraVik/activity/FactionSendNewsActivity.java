package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionSendNewsView;

public class FactionSendNewsActivity extends BaseActivity{
	private FactionSendNewsView sendNewsView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(FactionSendNewsActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		sendNewsView = FactionSendNewsView.create(this);
		this.attachView(sendNewsView);
	}
	
	/**
	 * Back sends the news through the view. onBack runs only if the view was never created.
	 */
	@Override
	protected boolean handleBack() {
		if(sendNewsView != null){
			sendNewsView.sendNews();
		}else{
			onBack();
		}
		return true;
	}
	
	@Override
	public void onBack(){
		finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}

}
