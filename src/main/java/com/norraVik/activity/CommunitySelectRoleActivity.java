/*
 * Shows the community role picker as a swipe-back page; the back key goes through the inherited
 * onBackActivity and is reported as handled.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import com.norraVik.view.CommunitySelectRoleView;

/**
 * 游戏圈选择角色activity
 * */
public class CommunitySelectRoleActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunitySelectRoleActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		this.setContentView(CommunitySelectRoleView.create(this));
	}
	
	@Override
	protected boolean onBackKeyDown(){
		onBackActivity();
		return true;
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
}
