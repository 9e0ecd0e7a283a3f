/*
 * Shows more detail for a friend, found by a hash key from the launching intent, with swipe-back
 * off until back returns through switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.FriendDetailMoreView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FriendDetailMoreActivity extends SwipeBackActivity{
	
	/**
	 * Intent extra name under which callers put the friend's hash key.
	 */
	public static String hashKeyExtra = "friend_detail_hashkey";
	
	FriendDetailMoreView detailView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FriendDetailMoreActivity.class);
		// Passes null instead of savedInstanceState, so the superclass never gets saved state,
		// even when the activity is recreated.
		super.onCreate(null);
		
		this.setSwipeBackEnabled(false);
		
		Intent intent = getIntent();
		// Null when the extra is absent, and it is still passed to the view.
		String hashKey = intent.getStringExtra(hashKeyExtra);
		detailView = FriendDetailMoreView.create(this);
		detailView.setHashKey(hashKey);
		
		this.setContentView(detailView);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity(){
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
}
