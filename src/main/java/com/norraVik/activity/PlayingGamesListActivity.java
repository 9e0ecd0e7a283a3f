package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.PlayingGamesListView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class PlayingGamesListActivity extends SwipeBackActivity
{
	PlayingGamesListView playingGamesView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setActivityClass(PlayingGamesListActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		// ids is null when the extra is missing; fromWhere is -1 then.
		int[] ids = this.getIntent().getIntArrayExtra("playgamesid");
		int fromWhere = this.getIntent().getIntExtra("fromWhere", -1);
		playingGamesView = PlayingGamesListView.newInstance(this);
		playingGamesView.setGameIds(ids);
		playingGamesView.setFromWhere(fromWhere);
		this.setCurrentView(playingGamesView);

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
		// The exit flag stays false while the screen is open and is set only just before
		// finishing.
		this.setExitFlag(true);
		this.finishWithAnimation(0);
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
