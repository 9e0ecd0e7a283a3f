/*
 * Hosts the search page: onCreate builds a MainSearchView and shows it, and onBackActivity
 * re-enables swipe-back before calling switchToLastActivity with 0.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MainSearchView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 搜索查找页的模块
 */
public class MainSearchActivity extends SwipeBackActivity {

	private MainSearchView searchView;

	public void onCreate(Bundle savedInstanceState) {
		preCreate(MainSearchActivity.class);
		// Swipe-back is turned off before super.onCreate here, while the other activities in this
		// package turn it off after.
		setSwipeBackEnabled(false);
		super.onCreate(savedInstanceState);
		searchView = MainSearchView.create(this);

		setContentView(searchView);
	}


	@Override
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {}


    @Override
    protected boolean isSwipeBackEnabled(){
        return true;
    }

}
