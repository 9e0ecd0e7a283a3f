/*
 * Hosts the settings screen: onCreate registers the class, builds a CommonSettingView and shows
 * it. The back key always goes through onBackActivity to switchToLastActivity(0), and the pause,
 * stop and background-handler hooks are left empty.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommonSettingView;

/**
 * 设置
 * 
 */

public class CommonSettingActivity extends BaseActivity {
	
	CommonSettingView m_view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommonSettingActivity.class);
		super.onCreate(savedInstanceState);
		
		setReleaseOnSwitchOut(true);
		m_view = CommonSettingView.newCommonSettingView(this);
		setContentView(m_view);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		switchToLastActivity(0);
	}

}
