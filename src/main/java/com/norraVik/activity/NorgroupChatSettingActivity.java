/*
 * Shows the group chat settings page in a NorgroupChatSettingView. Swipe-back is on only while the
 * view is created. Back is consumed and routed to onBackActivity, which calls switchToLastActivity
 * with 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorgroupChatSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class NorgroupChatSettingActivity  extends SwipeBackActivity {
	private NorgroupChatSettingView chatSettingView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorgroupChatSettingActivity.class);
		super.onCreate(savedInstanceState);
		
		setSwipeBackEnabled(true);
		chatSettingView = NorgroupChatSettingView.create(this);
		setContentView(chatSettingView);	
		
		setSwipeBackEnabled(false);
	}
	
	@Override
	public void onBackActivity() {
		// Unlike the other back paths here, swipe-back is not re-enabled before switching, so it
		// stays off as onCreate left it.
		switchToLastActivity(2);
	}
	
	
	 @Override  
	 protected boolean onBackKeyDown() {
		 onBackActivity();
		 return true;
	 }

	@Override
	protected void registerBackGroundMsgHandlers() {}
	 
}
