/*
 * Shows the join-request verification screen by building a CheckApplyView in onCreate and hosting
 * it. Both the back key and the public backToActivity return to the previous activity with the
 * value 2.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CheckApplyView;

/**
 * 验证申请页面
 */
public class NorGroupCheckApplyActivity extends BaseActivity {
	public static final String KEY_OBJKEY = "obj_key";
	
	private CheckApplyView m_view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(NorGroupCheckApplyActivity.class);
		
		super.onCreate(savedInstanceState);
		
		m_view = CheckApplyView.newCheckApplyView(this);
		setContentView(m_view);
		
		setReleaseOnSwitchOut(true);
		
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	
	/**
	 * Returning true marks the back key as consumed, so the only thing that happens is
	 * backToActivity's switch.
	 */
	@Override
	protected boolean onBackKeyDown() {
		backToActivity();
		return true;
	}
	
	public void backToActivity() {
		switchToLastActivity(2);
	}
}
