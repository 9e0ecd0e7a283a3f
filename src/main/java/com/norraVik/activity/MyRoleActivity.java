/*
 * Shows a MyRoleView for the faction key from the "FactionHashKey" Intent extra. The back key goes
 * to onBackActivity, which re-enables swipe-back and calls switchToLastActivity with 0.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.MyRoleView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class MyRoleActivity extends SwipeBackActivity {
	MyRoleView roleView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MyRoleActivity.class);
		super.onCreate(savedInstanceState);

		setSwipeBackEnabled(false);
		
		roleView = MyRoleView.create(this);
		Intent intent = this.getIntent();
		String factionKey = intent.getStringExtra("FactionHashKey");
		// The key is set before setContentView, so the view already holds it when attached; a
		// missing extra passes null.
		roleView.setFactionHashKey(factionKey);
		
		setContentView(roleView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override 
	public void onBackActivity() {
		setSwipeBackEnabled(true);
		switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {}

}
