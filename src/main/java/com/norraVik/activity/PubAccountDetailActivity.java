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
		super.setActivityClass(PubAccountDetailActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		pubAccountDetailView = PubAccountDetailView.newInstance(this);
		// pubAccountId is null when the intent carries no such extra.
		String pubAccountId = this.getIntent().getStringExtra("pubAccountId");
		pubAccountDetailView.setPubAccountId(pubAccountId);
		this.setCurrentView(pubAccountDetailView);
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
		// The exit flag is set before the activity closes.
		this.setExitFlag(true);
		this.closeActivity();
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
