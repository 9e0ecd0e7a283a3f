/*
 * Shows the role picker with swipe-back enabled. The back key is consumed and routed to
 * onBackActivity, which calls switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SelectRoleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class SelectRoleActivity extends SwipeBackActivity {
	SelectRoleView roleView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SelectRoleActivity.class);
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(true);
		this.roleView = SelectRoleView.newInstance(this);
		setContentView(this.roleView);
	}
	@Override
	protected void registerBackGroundMsgHandlers() {		
	}
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	@Override
	public void onBackActivity(){
		switchToLastActivity(0);
	}

}
