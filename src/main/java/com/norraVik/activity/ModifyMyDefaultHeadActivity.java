/*
 * Shows a picker for choosing the user's default head image. On back the view's isChoose decides:
 * a pending choice brings up a give-up hint dialog instead of leaving. Otherwise onBackActivity
 * turns on release-on-switch-out and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ModifyMyDefaultHeadView;

public class ModifyMyDefaultHeadActivity extends BaseActivity
{
	private ModifyMyDefaultHeadView m_modifyMyDefaultHeadView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ModifyMyDefaultHeadActivity.class);
		super.onCreate(savedInstanceState);

		m_modifyMyDefaultHeadView = ModifyMyDefaultHeadView.newGroupView(this);
		setContentView(m_modifyMyDefaultHeadView);
		setReleaseOnSwitchOut(true);
	}

	@Override
	public boolean onBackKeyDown()
	{
		if (m_modifyMyDefaultHeadView.isChoose())
		{
			m_modifyMyDefaultHeadView.showGiveUpHintDialog();
		}
		else
		{
			onBackActivity();
		}
		return true;
	}

	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

}
