/*
 * Hosts the member identity view. Release on switch-out is off while the screen is open.
 * backToActivity, which the back key calls, switches it on before returning to the previous
 * activity with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MemberIdentityView;

public class NorGroupMemberIdentityActivity extends BaseActivity {
	public static final String INTENT_KEY_GROUP_ID = "group_id";
	public static final String INTENT_KEY_MEMBER_ID = "member_id";
	

	private MemberIdentityView m_identityView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupMemberIdentityActivity.class);
		super.onCreate(savedInstanceState);
		
		m_identityView = MemberIdentityView.newMemberIdentityView(this);
		setContentView(m_identityView);
		setReleaseOnSwitchOut(false);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}
	
	public void backToActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}
}
