/*
 * Shows the team-creation view with swipe-back off and passes it a team hash key from the
 * launching intent; back turns swipe-back on again and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.CreateTeamView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 创建战队
 * */
public class CreateTeamActivity extends SwipeBackActivity {
	private CreateTeamView teamView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CreateTeamActivity.class);
		super.onCreate(savedInstanceState);

		this.setSwipeBackEnabled(false);
		teamView = CreateTeamView.create(this);

		this.setContentView(teamView);
		Intent intent = getIntent();
		// Null when the extra is missing; the view receives it after it has already been set as
		// content.
		String teamHashKey = intent.getStringExtra("team_hash_key");
		teamView.setTeamHashKey(teamHashKey);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	@Override
	public void onBackActivity() {
		// Undoes the setSwipeBackEnabled(false) from onCreate before leaving.
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
