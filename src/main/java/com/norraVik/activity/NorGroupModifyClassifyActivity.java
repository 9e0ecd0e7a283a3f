/*
 * Hosts the view for changing a group's classification, with release on switch-out enabled from
 * onCreate onward. The back key goes through backtoActivity to the previous activity with the
 * value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupModifyClassifyView;

public class NorGroupModifyClassifyActivity extends BaseActivity{
	
	/**
	 * Public so launching code can use the same extra name for the group id.
	 */
	public static final String INTENT_KEY_GROUPID="classify_groupid";

	private NorGroupModifyClassifyView m_classifyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupModifyClassifyActivity.class);
		super.onCreate(savedInstanceState);
		m_classifyView=NorGroupModifyClassifyView.newNorGroupModifyClassifyView(this);
		setContentView(m_classifyView);
		setReleaseOnSwitchOut(true);
	}

	@Override
	protected boolean onBackKeyDown() {
		backtoActivity();
		return true;
	}

	public void backtoActivity(){
		switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

}
