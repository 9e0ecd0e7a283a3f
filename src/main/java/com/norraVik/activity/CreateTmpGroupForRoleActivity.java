/*
 * Shows the view for creating a temporary group for a role, with swipe-back off while it is open;
 * the back key turns it on again and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CreateTmpGroupForRoleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class CreateTmpGroupForRoleActivity extends SwipeBackActivity {
	private CreateTmpGroupForRoleView groupForRoleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CreateTmpGroupForRoleActivity.class);
		super.onCreate(savedInstanceState);
		
		// Swipe-back stays off until onBackActivity turns it on again.
		this.setSwipeBackEnabled(false);
		groupForRoleView = CreateTmpGroupForRoleView.create(this);
		
		this.setContentView(groupForRoleView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	@Override
	public void onBackActivity() {
		this.setSwipeBackEnabled(true);
		this.switchToLastActivity(2);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

}
