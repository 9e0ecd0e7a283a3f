/*
 * Shows FollowedPubAccountListView with swipe-back off while the page is open; the back key turns
 * swipe-back on again and returns through switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FollowedPubAccountListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 已关注的公众账号列表activity
 * */
public class FollowedPubAccountListActivity extends SwipeBackActivity{
	FollowedPubAccountListView accountListView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FollowedPubAccountListActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		
		accountListView = FollowedPubAccountListView.create(this);
		this.setContentView(accountListView);
	}

	@Override
	protected boolean onBackKeyDown(){
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity(){
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
