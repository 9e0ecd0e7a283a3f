/*
 * Manages a group's member list through CoGroupMemberView. On every start it hands the view the
 * hash key read from the intent's "hashkey" extra. Release on switch-out stays off while the
 * screen is in use and is turned on only in onBackActivity, just before leaving.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.CoGroupMemberView;

/**
 * 圈子成员管理界面
 */
public class NorGroupMemberActivity extends BaseActivity {
	private String m_coGroupHashKey = "";
	private CoGroupMemberView m_viewSelf = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupMemberActivity.class);
		
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(false);

		m_viewSelf = CoGroupMemberView.newCoGroupMemberView(this);
		setContentView(m_viewSelf);
	}
	
	@Override
	public void onStart(){
		Intent intent = getIntent();
		// There is no null check here, so a missing extra sets both the field and the view's key
		// to null.
		m_coGroupHashKey = intent.getStringExtra("hashkey");
		m_viewSelf.setHashKey(m_coGroupHashKey);
		
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
	}
	
	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
        // Clears the member data held by the main application when the base stop hook runs.
        getMainApp().getCoGroupMemberData().release();
	}
	
	@Override
	protected boolean onBackKeyDown() {

		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
	
	public String getCoGroupHashKey(){
		return m_coGroupHashKey;
	}
	
	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
}
