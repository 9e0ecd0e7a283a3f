/*
 * Hosts the message hint settings view. Release-on-switch-out starts false and becomes true only
 * on the way out through onBackActivity, which the back key also calls before returning through
 * switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MsgHintSettingView;

public class MsgHintSettingActivity extends BaseActivity
{

	private MsgHintSettingView m_msgHintSettingView;

	public static final String OBJECT_TYPE = "objectType";
	public static final String OBJECT_ID = "objectID";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(MsgHintSettingActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState);

		m_msgHintSettingView = MsgHintSettingView.newNorGroupSettingMsgHintView(this);
		setContentView(m_msgHintSettingView);

	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();
		return true;
	}
}
