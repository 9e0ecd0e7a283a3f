package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MyOnlineRoleListView;

public class MyOnlineRoleListActivity extends BaseActivity {
	private MyOnlineRoleListView onlineRoleView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(MyOnlineRoleListActivity.class);
		super.onCreate(savedInstanceState);
		
		onlineRoleView = MyOnlineRoleListView.create(this);
		bindView(onlineRoleView);
		setSwipeEnabled(false);
	}
	
	@Override
	protected boolean onBackKeyPressed() {
		refreshRoleList();
		return true;
	}
	
	/**
	 * Turns swipe back on and finishes with result code 2; nothing is reloaded on this page
	 * itself.
	 */
	public void refreshRoleList() {
		setSwipeEnabled(true);
		finishWithCode(2);
	}
	
	@Override 
	protected void onPrepare() {
	}
	
}
