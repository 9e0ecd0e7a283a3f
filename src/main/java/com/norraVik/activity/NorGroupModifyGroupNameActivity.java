/*
 * Hosts the group-name editing view. The back key is delegated to the view's own onBackKeyDown.
 * backToLastAct is the public exit, and it returns to the previous activity with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupModifyGroupNameView;

public class NorGroupModifyGroupNameActivity extends BaseActivity {

	public static final String INTENT_KEY_GROUPID = "modify_norgroup_gid";
	private NorGroupModifyGroupNameView m_modifyNameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupModifyGroupNameActivity.class);
		super.onCreate(savedInstanceState);
		m_modifyNameView=NorGroupModifyGroupNameView.newNorGroupModifyGroupNameView(this);
		setContentView(m_modifyNameView);
		setReleaseOnSwitchOut(true);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		// True is returned whether or not the view exists.
		if(m_modifyNameView!=null){
			m_modifyNameView.onBackKeyDown();
		}
		
		return true;
	}
	
	public void backToLastAct(){
		switchToLastActivity(2);
	}
}
