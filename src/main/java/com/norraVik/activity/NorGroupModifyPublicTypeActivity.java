/*
 * Hosts the view for changing a group's public type, with release on switch-out enabled from
 * onCreate onward. The back key and backToActivity both return to the previous activity with the
 * value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ModifyPublicTypeView;

public class NorGroupModifyPublicTypeActivity extends BaseActivity {
	
	/**
	 * Extra name shared with launching code for passing the group id.
	 */
	public static final String INTENT_KEY_GROUPID="public_type_groupid";

	private ModifyPublicTypeView m_publicTypeView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupModifyPublicTypeActivity.class);
		super.onCreate(savedInstanceState);
		m_publicTypeView=ModifyPublicTypeView.newModifyPublicTypeView(this);
		setContentView(m_publicTypeView);
		setReleaseOnSwitchOut(true);
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}

	public void backToActivity(){
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
