package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorgroupChatSettingView;

public class NorgroupChatSettingActivity  extends BaseActivity {
	private NorgroupChatSettingView chatSettingView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName(NorgroupChatSettingActivity.class);
		super.onCreate(savedInstanceState);
		
		// Swipe is on only while the view is created and bound, then turned off.
		setSwipeEnabled(true);
		chatSettingView = NorgroupChatSettingView.create(this);
		bindView(chatSettingView);	
		
		setSwipeEnabled(false);
	}
	
	@Override
	public void onNavigateBack() {
		// Finishes with result code 2; swipe is left as onCreate set it.
		finishWithCode(2);
	}
	
	
	 @Override  
	 protected boolean onBackKeyPressed() {
		 onNavigateBack();
		 return true;
	 }

	@Override
	protected void onPrepare() {}
	 
}
