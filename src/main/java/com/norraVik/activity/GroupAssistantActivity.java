/*
 * Shows the group assistant view with swipe-back off; the back key turns swipe-back on again and
 * returns through switchToLastActivity(2); the view is not kept in a field.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.GroupAssistantView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class GroupAssistantActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(GroupAssistantActivity.class);
		super.onCreate(savedInstanceState);

		this.setSwipeBackEnabled(false);
		
		
		this.setContentView(GroupAssistantView.create(this));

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
