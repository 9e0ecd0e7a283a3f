package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NoSeeMyZoneListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NoSeeMyZoneListActivity extends SwipeBackActivity {

	private NoSeeMyZoneListView zoneListView = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(NoSeeMyZoneListActivity.class);
		super.onCreate(savedInstanceState);
		// Swipe stays off while open; the back key and title back both turn it on again before
		// leaving.
		setSwipeEnabled(false);

		zoneListView = NoSeeMyZoneListView.create(this);

		bindView(zoneListView);

	}
	
	@Override
	protected boolean onBackKeyPressed() {
		onNavigateBack();
		return true;
	}

	@Override 
	public void onNavigateBack() {
		setSwipeEnabled(true);
		finishPage();
	}

	@Override 
	protected void onTitleBack() {
		setSwipeEnabled(true);
		super.onTitleBack();
	}

	@Override
	protected void onPrepare() {}

}
