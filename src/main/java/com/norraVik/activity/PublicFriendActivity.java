package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.PublicFriendView;

public class PublicFriendActivity extends BaseActivity
{
	PublicFriendView publicFriendView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(PublicFriendActivity.class);
		super.onCreate(savedInstanceState);
		// Unlike the other screens here, the exit flag is set at creation and not only in goBack.
		this.setExitFlag(true);

		publicFriendView = PublicFriendView.newInstance(this);
		this.setCurrentView(publicFriendView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityShown()
	{
	}

	@Override
	protected void onActivityHidden()
	{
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
		this.finishWithAnimation(0);
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
