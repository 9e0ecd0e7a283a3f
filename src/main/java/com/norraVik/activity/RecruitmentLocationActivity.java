/*
 * Hosts a location picker view on a swipe-back screen with swipe-back turned on; no background
 * message handlers are registered.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.LocationPickerView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RecruitmentLocationActivity extends SwipeBackActivity {
	private LocationPickerView locationView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(RecruitmentLocationActivity.class);
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(true);
		
		this.locationView = LocationPickerView.newInstance(this);
		setContentView(this.locationView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	/**
	 * Returning true marks the back key as handled, so leaving always goes through onBackActivity
	 * and its switchToLastActivity(2) call.
	 */
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}

}
