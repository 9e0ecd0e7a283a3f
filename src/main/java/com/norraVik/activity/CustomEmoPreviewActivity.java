/*
 * Shows CustomEmoPreviewView with swipe-back off while the page is open; leaving by the back key
 * turns swipe-back on and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.CustomEmoPreviewView;

public class CustomEmoPreviewActivity extends SwipeBackActivity{

	private CustomEmoPreviewView emoPreviewView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CustomEmoPreviewActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		emoPreviewView = CustomEmoPreviewView.create(this);
		
		this.setContentView(emoPreviewView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		// The back key always goes through onBackActivity and is reported as handled.
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
