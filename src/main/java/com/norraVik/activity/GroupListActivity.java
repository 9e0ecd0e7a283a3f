/*
 * Shows a GroupView; on back it turns the release flag on and switches to the last activity with
 * argument 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GroupView;

public class GroupListActivity extends BaseActivity{

	private GroupView m_groupView ;
	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(GroupListActivity.class);
		super.onCreate(savedInstanceState_);
		this.m_groupView = GroupView.newGroupView(this);
		this.setContentView(m_groupView);
		this.setReleaseOnSwitchOut(false);
		
	}
	
	@Override
	protected boolean onBackKeyDown() {
		this.setReleaseOnSwitchOut(true);
		this.backToActivity();
		return true;
	}
	
	/**
	 * Does not set the release flag itself; only the back-key path does, so other callers leave it
	 * as it was.
	 */
	public void backToActivity(){
		this.switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}

}
