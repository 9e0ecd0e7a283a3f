/*
 * Shows the role detail view with swipe-back disabled. The back key turns swipe-back on again and
 * then leaves through showRoleDetail, which calls switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RoleDetailView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoleDetailActivity extends SwipeBackActivity {
	private RoleDetailView roleView;

	public void onCreate(Bundle bundle) {
		preCreate(RoleDetailActivity.class);
		super.onCreate(bundle);
		this.roleView = RoleDetailView.newInstance(this);
		setContentView(this.roleView);
		setSwipeBackEnabled(false);
	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean onBackKeyDown() {
		setSwipeBackEnabled(true);
		showRoleDetail();
		return true;
	}

	public void showRoleDetail() {
		switchToLastActivity(2);
	}
}
