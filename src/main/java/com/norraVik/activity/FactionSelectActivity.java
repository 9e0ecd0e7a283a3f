/*
 * Shows FactionSelectView with swipe-back on; the back key is handled and returns through
 * switchToLastActivity(2) without changing the swipe-back setting.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FactionSelectView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FactionSelectActivity extends SwipeBackActivity{	
	private FactionSelectView factionView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FactionSelectActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		this.factionView = FactionSelectView.create(this);
		this.setContentView(factionView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
