package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RealityShowServerView;

public class RealityShowServerActivity extends BaseActivity
{
	private RealityShowServerView realityShowServerView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(RealityShowServerActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		realityShowServerView = RealityShowServerView.newInstance(this);
		this.setCurrentView(realityShowServerView);
	}

	@Override
	protected boolean onBackKeyPressed()
	{
		this.goBack();
		return true;
	}

	@Override
	public void goBack()
	{
		this.setExitFlag(true);
		// Exits with the same animation as RealityShowActivity.
		this.finishWithAnimation(2);
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
