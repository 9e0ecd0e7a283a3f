/*
 * Shows a NoSeeTaZoneListView, with swipe-back turned off after super.onCreate and before the view
 * is built. The back key is consumed and routed to onBackActivity, which re-enables swipe-back and
 * calls switchToLastActivity with 0.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NoSeeTaZoneListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NoSeeTaZoneListActivity extends SwipeBackActivity {

	private NoSeeTaZoneListView taZoneListView = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NoSeeTaZoneListActivity.class);
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);

		taZoneListView = NoSeeTaZoneListView.create(this);

		setContentView(taZoneListView);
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
