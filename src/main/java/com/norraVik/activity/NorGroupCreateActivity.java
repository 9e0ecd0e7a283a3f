/*
 * Hosts the group-creation view. onCreate builds the view, the back key is passed to the view's
 * onBack, and member-selection queries and shutdown are forwarded to the same view. backToActivity
 * is the public exit, and it returns with the value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.NorGroupCreateView;

public class NorGroupCreateActivity extends BaseActivity {
	private NorGroupCreateView m_view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupCreateActivity.class);
		super.onCreate(savedInstanceState);
		m_view=NorGroupCreateView.newNorGroupCreateView(this);
		setContentView(m_view);
		setReleaseOnSwitchOut(true);
	}
	
	public void backToActivity(){
		switchToLastActivity(2);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		m_view.onBack();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	public boolean isFriendSelected(String keyId){
		return m_view.isMemberSelected(keyId);
	}
	
	/**
	 * Both finish and onDestroy call the view's onFinish before the base method. The view's
	 * cleanup therefore runs whether the activity is closed in code or torn down by the system.
	 */
	@Override
	public void finish(){
		m_view.onFinish();
		super.finish();
	}
	
	@Override
	public void onDestroy(){
		m_view.onFinish();
		super.onDestroy();
	}
	
	
}
