/*
 * Shows FeedbackPicDelView as a swipe-back page; the back key is handled and returns through
 * switchToLastActivity(2), and swipe-back stays on as set in onCreate.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import com.norraVik.view.FeedbackPicDelView;

public class FeedbackPicDelActivity extends SwipeBackActivity{
	private FeedbackPicDelView picDelView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FeedbackPicDelActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(true);
		picDelView = FeedbackPicDelView.create(this);
		
		this.setContentView(picDelView);
	}
	
	@Override
	protected boolean onBackKeyDown(){
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity(){
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
