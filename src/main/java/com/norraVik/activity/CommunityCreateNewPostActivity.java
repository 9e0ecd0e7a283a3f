/*
 * Hosts the community new-post view on a plain BaseActivity page and sends the back key to that
 * view instead of the default back handling.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunityCreatePostView;

public class CommunityCreateNewPostActivity extends BaseActivity{
	CommunityCreatePostView postView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CommunityCreateNewPostActivity.class);
		super.onCreate(savedInstanceState);
		postView = CommunityCreatePostView.create(this);
		this.setContentView(postView);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
	@Override
	protected boolean onBackKeyDown() {
		// Closes through the view with false and returns true, which marks the key as handled.
		postView.closeView(false);
		return true;
	}

}
