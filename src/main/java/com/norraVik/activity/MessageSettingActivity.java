/*
 * Shows the message settings page in a MessageSettingView with swipe-back off. The back key is
 * consumed and routed to onBackActivity, which re-enables swipe-back and then calls
 * switchToLastActivity with 0.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MessageSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MessageSettingActivity extends SwipeBackActivity {
	MessageSettingView messageSettingView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		preCreate(MessageSettingActivity.class);
		super.onCreate(savedInstanceState);

		setSwipeBackEnabled(false);
		
		messageSettingView = MessageSettingView.create(this);
		setContentView(messageSettingView);
	}
	
	@Override
	protected boolean onBackKeyDown() {	
		onBackActivity();
		return true;
	}
	

	@Override 
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {}
}
