/*
 * Previews HeadPreviewView as a page; the back key calls finishWithResult, which returns through
 * switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.HeadPreviewView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class HeadPreviewActivity extends SwipeBackActivity {

	private HeadPreviewView headView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(HeadPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(true);
		headView = HeadPreviewView.create(this);
		this.setContentView(headView);

	}

	@Override
	protected boolean onBackKeyDown() {
		finishWithResult();
		return true;
	}
	
	/**
	 * Sets no activity result here; it only calls switchToLastActivity(2).
	 */
	public void finishWithResult() {
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}
}
