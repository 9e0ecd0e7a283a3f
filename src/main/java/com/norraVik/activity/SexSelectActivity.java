/*
 * Shows the sex selection view in a plain BaseActivity without swipe-back. The back key is
 * consumed and handled by onBackActivity, which calls switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SexSelectView;

public class SexSelectActivity extends BaseActivity {
	private SexSelectView sexView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SexSelectActivity.class);		
		super.onCreate(savedInstanceState);
		this.sexView = SexSelectView.newInstance(this);
		setContentView(this.sexView);
	}
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
	@Override
	public void onBackActivity(){
		switchToLastActivity(2);
	}
}
