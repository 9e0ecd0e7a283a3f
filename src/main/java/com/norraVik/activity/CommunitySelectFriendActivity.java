package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunitySelectFriendView;

/**
 * 游戏圈选择好友activity
 * */
public class CommunitySelectFriendActivity extends BaseActivity{
	private CommunitySelectFriendView friendView;
	
	
	private String selectedRoleHashKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(CommunitySelectFriendActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		friendView = CommunitySelectFriendView.create(this);
		this.attachView(friendView);
	}
	@Override
	public void onStart() {
		// Runs on every start, before super.onStart, so the view gets the role from the intent
		// each time the page starts.
		loadSelectedRole();
		super.onStart();
	}
	
	private void loadSelectedRole(){
		// A missing extra gives null, which is passed to the view as is.
		selectedRoleHashKey = getIntent().getStringExtra("selected_role_hash_key");
		
		friendView.setSelectedRole(selectedRoleHashKey);
	}
	
	
	@Override
	protected void onSetupHook() {
		
	}

}
