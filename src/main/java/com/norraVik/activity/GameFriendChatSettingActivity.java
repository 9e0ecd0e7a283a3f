package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GameFriendChatSettingView;

public class GameFriendChatSettingActivity extends BaseActivity {

	private GameFriendChatSettingView settingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		logActivity(GameFriendChatSettingActivity.class);
		
		super.onCreate(savedInstanceState);
		
		// New or reused, the view is bound to this activity before attaching.
		settingView = (GameFriendChatSettingView)this.getAttachedView();
		if(settingView == null){
			settingView = new GameFriendChatSettingView(); 
		}
		
		settingView.bindActivity(this);
		this.attachView(settingView);
		this.setSwipeBackEnabled(false);
	
	}

	@Override
	protected void onSetupHook() {
	}

}
