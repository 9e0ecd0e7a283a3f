/*
 * Hosts the forum new-post view on a plain BaseActivity page; the back key closes the view with
 * false and is reported as handled.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ForumCreateNewPostView;

public class ForumCreateNewPostActivity extends BaseActivity{
	ForumCreateNewPostView postView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ForumCreateNewPostActivity.class);
		super.onCreate(savedInstanceState);
		postView = ForumCreateNewPostView.create(this);
		this.setContentView(postView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		postView.closeView(false);
		return true;
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
}
