/*
 * Shows a list of played games on a PlayingGamesListView, built from the int array extra
 * "playgamesid" and the int extra "fromWhere" (-1 when absent). The release-on-switch-out flag
 * stays off while the screen is open and is turned on only when leaving by back, just before
 * returning to the last activity.
 */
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
		super.preCreate(PlayingGamesListActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		int[] ids = this.getIntent().getIntArrayExtra("playgamesid");
		int fromWhere = this.getIntent().getIntExtra("fromWhere", -1);
		playingGamesView = PlayingGamesListView.newInstance(this);
		playingGamesView.setGameIds(ids);
		playingGamesView.setFromWhere(fromWhere);
		this.setContentView(playingGamesView);

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * These overrides are empty and call no super, so no base pause or stop work runs for this
	 * screen.
	 */
	@Override
	protected void onBasePause()
	{
	}

	@Override
	protected void onBaseStop()
	{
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
