/*
 * Runs an online search page full screen, building the view from a search type and a query passed
 * in the intent; back turns swipe-back on again and returns through switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.MainOnlineSearchView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MainOnlineSearchActivity extends SwipeBackActivity{
	
	private MainOnlineSearchView searchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MainOnlineSearchActivity.class);
		// Turned off before super.onCreate runs and before any content is set.
		setSwipeBackEnabled(false);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to -1 when "key_what_to_find" is absent, and the query is null when
		// "key_search_string" is absent; both go straight to the factory.
		int whatToFind = intent.getIntExtra("key_what_to_find", -1);
		String searchString = intent.getStringExtra("key_search_string");
		
		searchView = MainOnlineSearchView.create(this,whatToFind, searchString);
		this.setContentView(searchView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected boolean isFullScreen() {
		// Tells the base class that this page runs full screen.
		return true;
	}
	
}
