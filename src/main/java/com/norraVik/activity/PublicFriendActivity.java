/*
 * Shows a PublicFriendView. Unlike its sibling screens, it turns the release-on-switch-out flag on
 * already in onCreate, so the flag is set however the screen is left.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.PublicFriendView;

public class PublicFriendActivity extends BaseActivity
{
	PublicFriendView publicFriendView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(PublicFriendActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(true);

		publicFriendView = PublicFriendView.newInstance(this);
		this.setContentView(publicFriendView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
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
		this.switchToLastActivity(0);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
