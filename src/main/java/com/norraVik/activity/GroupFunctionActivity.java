/*
 * Shows a GroupFunctionView; the release flag stays off while the page is open and is turned on by
 * baceToActivity just before switching to the last activity with argument 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GroupFunctionView;

public class GroupFunctionActivity extends BaseActivity {
	private GroupFunctionView m_groupView = null ;
	@Override
	public void onCreate(Bundle savedInstanceState_) {
		 this.preCreate(GroupFunctionActivity.class);
		super.onCreate(savedInstanceState_);
		m_groupView = GroupFunctionView.newGroupFunctionView(this);
		this.setContentView(m_groupView);
		
		this.setReleaseOnSwitchOut(false);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		this.baceToActivity();
		return true;
	}
	
	public void baceToActivity(){
		this.setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
}
