/*
 * Shows details of one public account by passing the string extra "pubAccountId" to a
 * PubAccountDetailView. Back, whether by key or by a direct call, turns the release flag on and
 * returns to the last activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.PubAccountDetailView;

/**
 * 公众号详情
 * 
 */
public class PubAccountDetailActivity extends BaseActivity
{
	PubAccountDetailView pubAccountDetailView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(PubAccountDetailActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		pubAccountDetailView = PubAccountDetailView.newInstance(this);
		String pubAccountId = this.getIntent().getStringExtra("pubAccountId");
		pubAccountDetailView.setPubAccountId(pubAccountId);
		this.setContentView(pubAccountDetailView);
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
