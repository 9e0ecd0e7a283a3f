/*
 * Hosts a DisGroupAddMemberView and passes data-state queries on to it; the back key calls
 * backToActivity, which calls switchToLastActivity(2). The view's finish is called from both
 * finish and onDestroy, each time before the superclass method, so the view is told to finish on
 * either path.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.DisGroupAddMemberView;

public class DisGroupAddMemberActivity extends BaseActivity {

	public final static String KEY_MEMBER_LIST = "member_list";
	public final static String KEY_HASHKEY = "hashkey";
	public final static String KEY_IS_CREATE_MODE = "is_create_mode";
	
	private DisGroupAddMemberView m_addMemberView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DisGroupAddMemberActivity.class);
		
		super.onCreate(savedInstanceState);
		
		
		m_addMemberView = DisGroupAddMemberView.newDisGroupAddMemberView(this);
		setContentView(m_addMemberView);
		
		setReleaseOnSwitchOut(true);
	}
	
	public void backToActivity() {
		this.switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}
	
	/**
	 * Passes the result hash key to the view and returns its int state unchanged.
	 */
	public int getViewDataState(String resultHashKey){
		return m_addMemberView.getViewDataState(resultHashKey);
	}

	@Override
	public void finish() {
		m_addMemberView.finish();
		super.finish();
	}

	@Override
	public void onDestroy() {
		m_addMemberView.finish();
		super.onDestroy();
	}
	
	
}
