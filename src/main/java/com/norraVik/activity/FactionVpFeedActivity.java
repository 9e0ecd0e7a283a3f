/*
 * Shows FactionVpFeedView with swipe-back off and stores the "faction_id" extra from the launching
 * intent; back turns swipe-back on again and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.FactionVpFeedView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FactionVpFeedActivity extends SwipeBackActivity{
	private FactionVpFeedView vpFeedView;
	private String factionId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionVpFeedActivity.class);
		super.onCreate(savedInstanceState);
		vpFeedView = FactionVpFeedView.create(this);
		this.setSwipeBackEnabled(false);
		this.setContentView(vpFeedView);
		Intent intent = this.getIntent();
		// Null when the intent has no "faction_id" extra.
		factionId = intent.getStringExtra("faction_id");
	}
	
	@Override
	protected boolean onBackKeyDown(){
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity(){
		this.setSwipeBackEnabled(true);
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
