/*
 * Hosts the view for changing a group's verification type, with release on switch-out enabled once
 * the view is set. The back key goes through onBackActivity, which returns to the previous
 * activity with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorgroupModifyVerifyTypeView;

public class NorgroupModifyVetifyTypeActivity extends BaseActivity {
	/**
	 * Extra name for the group id, kept public for code that launches this screen.
	 */
	public static final String NORGROUP_ID = "norgroup_id";
	
	private NorgroupModifyVerifyTypeView m_norgroupModifyVetifyTypeView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorgroupModifyVetifyTypeActivity.class);
		super.onCreate(savedInstanceState);
		
		m_norgroupModifyVetifyTypeView = NorgroupModifyVerifyTypeView.newNorgroupModifyVetifyTypeView(this);
		setContentView(m_norgroupModifyVetifyTypeView);
		setReleaseOnSwitchOut(true);
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

}
