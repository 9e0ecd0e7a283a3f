package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ForumCreateNewPostView;

public class ForumCreateNewPostActivity extends BaseActivity{
	ForumCreateNewPostView postView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(ForumCreateNewPostActivity.class);
		super.onCreate(savedInstanceState);
		postView = ForumCreateNewPostView.create(this);
		this.attachView(postView);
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
	
	@Override
	protected void onSetupHook() {
	}
}
