package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.FactionVpFeedView;

public class FactionVpFeedActivity extends BaseActivity{
	private FactionVpFeedView vpFeedView;
	private String factionId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(FactionVpFeedActivity.class);
		super.onCreate(savedInstanceState);
		vpFeedView = FactionVpFeedView.create(this);
		// Swipe back stays off until onBack re-enables it, just before finishing with code 2.
		this.setSwipeBackEnabled(false);
		this.attachView(vpFeedView);
		Intent intent = this.getIntent();
		// The faction id is only stored. A missing extra leaves it null.
		factionId = intent.getStringExtra("faction_id");
	}
	
	@Override
	protected boolean handleBack(){
		onBack();
		return true;
	}
	
	@Override
	public void onBack(){
		this.setSwipeBackEnabled(true);
		finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}
}
