package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CommunityCreatePostView;

public class CommunityCreateNewPostActivity extends BaseActivity{
	CommunityCreatePostView postView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(CommunityCreateNewPostActivity.class);
		super.onCreate(savedInstanceState);
		postView = CommunityCreatePostView.create(this);
		this.attachView(postView);
	}

	@Override
	protected void onSetupHook() {
		
	}
	/**
	 * Back is consumed here. The post view closes itself with false instead of the default back
	 * handling.
	 */
	@Override
	protected boolean handleBack() {
		postView.closeView(false);
		return true;
	}

}
