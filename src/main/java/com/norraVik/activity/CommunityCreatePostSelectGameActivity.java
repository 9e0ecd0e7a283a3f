/*
 * Hosts the community game-selection view, built by its static factory, on a plain BaseActivity
 * page with no background message handlers.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunitySelectGameView;

public class CommunityCreatePostSelectGameActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunityCreatePostSelectGameActivity.class);
		super.onCreate(savedInstanceState);
		this.setContentView(CommunitySelectGameView.create(this));
	}
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

}
