/*
 * Shows a NoSeeMyZoneListView, with swipe-back turned off after super.onCreate and before the view
 * is built. The back key is consumed and routed to onBackActivity, which re-enables swipe-back and
 * calls switchToLastActivity with 0.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NoSeeMyZoneListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NoSeeMyZoneListActivity extends SwipeBackActivity {

	private NoSeeMyZoneListView zoneListView = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NoSeeMyZoneListActivity.class);
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);

		zoneListView = NoSeeMyZoneListView.create(this);

		setContentView(zoneListView);

	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override 
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {}

}
