package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunitySelectRoleView;

/**
 * 游戏圈选择角色activity
 * */
public class CommunitySelectRoleActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(SwitchRoleActivity.class);
		super.onCreate(savedInstanceState);
		this.setSwipeBackEnabled(true);
		this.attachView(CommunitySelectRoleView.create(this));
	}
	
	/**
	 * Back is consumed here and always delegated to onBack.
	 */
	@Override
	protected boolean handleBack(){
		onBack();
		return true;
	}
	
	@Override
	protected void onSetupHook() {
		
	}
}
