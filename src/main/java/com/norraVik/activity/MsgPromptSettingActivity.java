/*
 * Deprecated screen for message prompt settings. Back always goes to the setting activity with
 * argument 0, and onResume only defers to the superclass.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MsgPromptSettingView;

/**
 * 不再使用
 */
@Deprecated
public class MsgPromptSettingActivity extends BaseActivity
{
	MsgPromptSettingView m_msgPromptSettingView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(MsgPromptSettingActivity.class);
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		m_msgPromptSettingView = MsgPromptSettingView.newMsgPromptSettingView(this);
		this.setContentView(m_msgPromptSettingView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}

	@Override
	public void onBackActivity()
	{
		ActivityNavigator.switchToSettingActivity(this, 0);
	}

	@Override
	protected void onBasePause()
	{

	}

	@Override
	protected void onBaseStop()
	{

	}
}
