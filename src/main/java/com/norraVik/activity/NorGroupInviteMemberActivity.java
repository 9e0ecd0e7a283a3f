/*
 * Hosts the view for inviting members into a group and only forwards to it. isFriendSelected asks
 * the invite view whether a contact key is selected. Both the back key and backToActivity return
 * to the previous activity with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupInviteMemberView;

public class NorGroupInviteMemberActivity extends BaseActivity {
	
	public static final String KEY_HASHKEY = "hashKey";
	public static final String KEY_MEMBER_LIST = "member_list";
	
	private NorGroupInviteMemberView m_inviteMemberView = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupInviteMemberActivity.class);
		super.onCreate(savedInstanceState);
		
		m_inviteMemberView = NorGroupInviteMemberView.newNorGroupInviteMemberView(this);
		setContentView(m_inviteMemberView);
		
		setReleaseOnSwitchOut(true);
		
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
	 * Lets other code query the view's selection state by contact key without holding the view.
	 */
	public boolean isFriendSelected(String keyId){
		return m_inviteMemberView.isFriendSelected(keyId);
	}
	
	public void backToActivity(){
		switchToLastActivity(2);
	}

}
