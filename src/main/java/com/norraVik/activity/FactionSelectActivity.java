package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionSelectView;

public class FactionSelectActivity extends BaseActivity{	
	private FactionSelectView factionView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(FactionSelectActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		this.factionView = FactionSelectView.create(this);
		this.attachView(factionView);
	}
	
	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}

	/**
	 * Swipe is already enabled in onCreate, so back just finishes with code 2.
	 */
	@Override
	public void onBack() {
		finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}

}
