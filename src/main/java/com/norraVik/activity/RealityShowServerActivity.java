/*
 * Hosts a RealityShowServerView; back turns the release flag on and returns to the last activity
 * with argument 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RealityShowServerView;

public class RealityShowServerActivity extends BaseActivity
{
	private RealityShowServerView realityShowServerView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(RealityShowServerActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		realityShowServerView = RealityShowServerView.newInstance(this);
		this.setContentView(realityShowServerView);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity()
	{
		this.setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
