/*
 * Hosts the group introduction view. The back key is passed to the view's own onBackKeyDown, and
 * the view can call backToLastAct to leave with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupIntroView;

public class NorGroupIntroActivity extends BaseActivity {

	public static final String INTENT_KEY_GROUPID = "intro_gid";
	public static final String INTENT_KEY_HASHKEY = "intro_hashKey";
	private NorGroupIntroView m_introView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupIntroActivity.class);
		super.onCreate(savedInstanceState);
		m_introView=NorGroupIntroView.newNorGroupIntroView(this);
		setContentView(m_introView);
		setReleaseOnSwitchOut(true);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		// The key is reported as consumed whether or not the view exists.
		if(m_introView!=null){
			m_introView.onBackKeyDown();
		}
		
		return true;
	}
	
	public void backToLastAct(){
		switchToLastActivity(2);
	}
}
