package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MessageSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MessageSettingActivity extends SwipeBackActivity {
	MessageSettingView messageSettingView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setPageName(MessageSettingActivity.class);
		super.onCreate(savedInstanceState);

		setSwipeEnabled(false);
		
		messageSettingView = MessageSettingView.create(this);
		bindView(messageSettingView);
	}
	
	/**
	 * Returning true consumes the back key; onNavigateBack turns swipe back on and then finishes
	 * the page.
	 */
	@Override
	protected boolean onBackKeyPressed() {	
		onNavigateBack();
		return true;
	}
	

	@Override 
	public void onNavigateBack() {
		setSwipeEnabled(true);
		finishPage();
	}
	
	@Override
	protected void onPrepare() {}
}
