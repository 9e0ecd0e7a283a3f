/*
 * Shows the online role list in a MyOnlineRoleListView with swipe-back off; the back key is
 * consumed by refreshRoleList.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MyOnlineRoleListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MyOnlineRoleListActivity extends SwipeBackActivity {
	private MyOnlineRoleListView onlineRoleView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MyOnlineRoleListActivity.class);
		super.onCreate(savedInstanceState);
		
		onlineRoleView = MyOnlineRoleListView.create(this);
		setContentView(onlineRoleView);
		setSwipeBackEnabled(false);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		refreshRoleList();
		return true;
	}
	
	/**
	 * Reloads no data here: it only re-enables swipe-back and calls switchToLastActivity with 2.
	 */
	public void refreshRoleList() {
		setSwipeBackEnabled(true);
		switchToLastActivity(2);
	}
	
	@Override 
	protected void registerBackGroundMsgHandlers() {
	}
	
}
