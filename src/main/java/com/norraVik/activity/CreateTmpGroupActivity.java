/*
 * Shows the temporary-group creation view with swipe-back off while it is open; the back key turns
 * swipe-back on again and returns through switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CreateTmpGroupView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class CreateTmpGroupActivity extends SwipeBackActivity{
	
	private CreateTmpGroupView groupView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(CreateTmpGroupActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		groupView = CreateTmpGroupView.create(this);
		
		this.setContentView(groupView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		// Hands the key to onBackActivity and returns true, so the key counts as handled.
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
