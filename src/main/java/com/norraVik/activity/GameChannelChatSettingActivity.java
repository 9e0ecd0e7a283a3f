package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.gamechannel.setting.GameChannelChatSettingView;

public class GameChannelChatSettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		logActivity(GameChannelChatSettingActivity.class);
		
		super.onCreate(savedInstanceState);
		
		// A view already attached is rebound to this activity. Otherwise a new one is made.
		GameChannelChatSettingView settingView = (GameChannelChatSettingView)this.getAttachedView();
		if(settingView == null){
			settingView = new GameChannelChatSettingView(); 
		}else{
			settingView.bindActivity(this);
		}
		
		this.attachView(settingView);
		this.setSwipeBackEnabled(false);
	}

	@Override
	protected void onSetupHook() {
	}

}
