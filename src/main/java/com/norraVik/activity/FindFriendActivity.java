/*
 * Shows the friend search screen and attaches this activity to the app's FriendManager with a null
 * second argument. Back calls switchout, which turns release on, returns to the main activity and
 * then clears the view.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FindFriendView;

/**
 * 
 *显示朋友搜索界面
 */
public class FindFriendActivity extends BaseActivity {

	private FindFriendView m_findFriendView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(FindFriendActivity.class);
		
		super.onCreate(savedInstanceState);
		
		setReleaseOnSwitchOut(false);
		m_findFriendView = FindFriendView.findFriendView(this);
		setContentView(m_findFriendView);
		
		getMainApp().getFriendManager().attach(FindFriendActivity.this, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	@Override
	protected boolean onBackKeyDown() {
		switchout();
		return true;
	}

	@Override
	protected void onBasePause() {
		
	}
	
	@Override
	protected void onBaseStop() {
		
	}
	
	public void switchout() {
		setReleaseOnSwitchOut(true);
		// The view is cleared only after the switch to the main activity has been requested.
		ActivityNavigator.switchToMainActivity(this, 2);
		m_findFriendView.clear();
	}
	
}
