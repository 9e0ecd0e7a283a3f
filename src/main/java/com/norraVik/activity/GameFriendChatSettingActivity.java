/*
 * Shows the game-friend chat settings, reusing a view from getCurrentView or constructing one. The
 * view is bound to this activity in both cases and kept in settingView, and swipe-back is off.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import com.norraVik.view.GameFriendChatSettingView;

public class GameFriendChatSettingActivity extends SwipeBackActivity {

	private GameFriendChatSettingView settingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		preCreate(GameFriendChatSettingActivity.class);
		
		super.onCreate(savedInstanceState);
		
		settingView = (GameFriendChatSettingView)this.getCurrentView();
		if(settingView == null){
			settingView = new GameFriendChatSettingView(); 
		}
		
		settingView.setActivity(this);
		this.setContentView(settingView);
		this.setSwipeBackEnabled(false);
	
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
