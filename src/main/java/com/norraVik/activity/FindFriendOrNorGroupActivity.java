/*
 * Shows the find view set to a search type taken from the intent, with swipe-back off; the back
 * key opens the main activity with 2 instead of returning to the previous page.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.FindFriendView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class FindFriendOrNorGroupActivity extends SwipeBackActivity{
	
	private FindFriendView findView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FindFriendOrNorGroupActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		findView = FindFriendView.create(this);
		Intent intent = getIntent();
		// Defaults to -1 when "key_what_to_find" is missing; the type is set on the view before it
		// becomes content.
		int whatToFind = intent.getIntExtra("key_what_to_find", -1);
		findView.setFindType(whatToFind);
		
		this.setContentView(findView);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected boolean onBackKeyDown() {
		openFindPage();
		return true;
	}
	
	/**
	 * Public; turns swipe-back on again, since it has been off since onCreate, then opens the main
	 * activity with 2.
	 */
	public void openFindPage() {
		setSwipeBackEnabled(true);
		ActivityNavigator.switchToMainActivity(this, 2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
}
