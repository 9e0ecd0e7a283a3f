/*
 * Shows the community friend picker as a swipe-back page and hands it a role key that it reads
 * from the launching intent each time the page starts.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import com.norraVik.view.CommunitySelectFriendView;

/**
 * 游戏圈选择好友activity
 * */
public class CommunitySelectFriendActivity extends SwipeBackActivity{
	private CommunitySelectFriendView friendView;
	
	
	private String selectedRoleHashKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunitySelectFriendActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		friendView = CommunitySelectFriendView.create(this);
		this.setContentView(friendView);
	}
	@Override
	public void onStart() {
		// Runs before super.onStart on every start, not once, so the role is applied to the view
		// again when the page returns; friendView is already set by onCreate at this point.
		loadSelectedRole();
		super.onStart();
	}
	
	private void loadSelectedRole(){
		// Null when the intent has no "selected_role_hash_key" extra, and the null is passed to
		// the view unchanged.
		selectedRoleHashKey = getIntent().getStringExtra("selected_role_hash_key");
		
		friendView.setSelectedRole(selectedRoleHashKey);
	}
	
	
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

}
