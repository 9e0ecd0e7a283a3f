/*
 * One DisGroupCreateOrAddMemberView serves two modes chosen by intent extras: creating a
 * discussion group, optionally pre-filled with one member when opened from a friend's detail, or
 * adding members to an existing group. onResume reads the mode on every resume, and switchout
 * later uses the same flags to decide where to go.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.DisGroupCreateOrAddMemberView;

public class DisGroupCreateOrAddMemeberActivity extends BaseActivity {

	private DisGroupCreateOrAddMemberView m_disGroupCreateOrAddmemeberView = null;
	private boolean m_iscreate;
	private String m_hashKey,m_memberHashkey;
	private boolean m_isFromFriendDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DisGroupCreateOrAddMemeberActivity.class);
		
		super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);
		m_disGroupCreateOrAddmemeberView = DisGroupCreateOrAddMemberView.newmemberSelectView(this);
		setContentView(m_disGroupCreateOrAddmemeberView);
	}

	@Override
	public void onResume(){
		// A missing extra defaults to create mode. Create mode clears the view's group key, while
		// add mode passes the "dishashkey" extra as the key.
		m_iscreate = getIntent().getBooleanExtra("iscreatedisgroup", true);
		m_disGroupCreateOrAddmemeberView.setIsCreateDisgroup(m_iscreate);
		if(m_iscreate){
			m_disGroupCreateOrAddmemeberView.setHashkey("");
			m_isFromFriendDetail = getIntent().getBooleanExtra("isaddmember", false);
			if(m_isFromFriendDetail){
				m_memberHashkey = getIntent().getStringExtra("addmemeberhashkey");
				m_disGroupCreateOrAddmemeberView.addMemberTOAddList(m_memberHashkey);
			}
		}else{
			m_hashKey = getIntent().getStringExtra("dishashkey");
			m_disGroupCreateOrAddmemeberView.setHashkey(m_hashKey);
		}
		super.onResume();
		
	}
	
	@Override
	protected boolean onBackKeyDown() {
		
		m_disGroupCreateOrAddmemeberView.onKeyBackDown();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected void onBasePause() {

	}
	
	@Override
	protected void onBaseStop() {
		
	}
	
	public void switchout(){
		finishFadeOut();
		// Exit targets: create mode opened from a friend's detail goes back to that friend, plain
		// create mode returns to the previous activity, and add mode opens the group's detail with
		// its key.
		if(m_iscreate){
			if(m_isFromFriendDetail){
				ActivityNavigator.openFriendDetail(this, m_memberHashkey, 2);
			}else{
				switchToLastActivity(2);
			}	
		}else{
			ActivityNavigator.openDisGroupDetail(this, m_hashKey, 2);
		}
	}
	
	public DisGroupCreateOrAddMemberView getView(){
		return m_disGroupCreateOrAddmemeberView;
	}

}
