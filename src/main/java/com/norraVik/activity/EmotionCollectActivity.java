/*
 * Shows EmotionCollectView with swipe-back off while the page is open; the back key turns it on
 * again and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.EmotionCollectView;

public class EmotionCollectActivity extends SwipeBackActivity{
	
	private EmotionCollectView collectView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(EmotionCollectActivity.class);
		super.onCreate(savedInstanceState);
		
		// Swipe-back stays off until onBackActivity turns it on again.
		this.setSwipeBackEnabled(false);
		collectView = EmotionCollectView.create(this);
		
		this.setContentView(collectView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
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
