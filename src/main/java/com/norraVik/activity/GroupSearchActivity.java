/*
 * Shows a GroupSearchView; backToActivity, also reached from the back key, turns the release flag
 * on itself before switching to the last activity with argument 2, so every caller gets the same
 * behavior.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GroupSearchView;

public class GroupSearchActivity extends BaseActivity{
	private GroupSearchView m_groupSearchView;

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(GroupSearchActivity.class);
		super.onCreate(savedInstanceState_);
		this.m_groupSearchView = GroupSearchView.newGroupSearchView(this);
		this.setContentView(m_groupSearchView);
		this.setReleaseOnSwitchOut(false);
	}

	public void backToActivity() {
		this.setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		this.backToActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
