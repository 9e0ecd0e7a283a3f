/*
 * Shows the game-channel chat settings, reusing the view from getCurrentView when there is one.
 * Only a reused view gets setActivity here, and swipe-back is turned off after the content is set.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

import com.norraVik.view.gamechannel.setting.GameChannelChatSettingView;

public class GameChannelChatSettingActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		preCreate(GameChannelChatSettingActivity.class);
		
		super.onCreate(savedInstanceState);
		
		GameChannelChatSettingView settingView = (GameChannelChatSettingView)this.getCurrentView();
		if(settingView == null){
			settingView = new GameChannelChatSettingView(); 
		}else{
			settingView.setActivity(this);
		}
		
		this.setContentView(settingView);
		this.setSwipeBackEnabled(false);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
