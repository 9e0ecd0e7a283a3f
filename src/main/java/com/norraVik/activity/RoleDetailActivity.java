package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RoleDetailView;

public class RoleDetailActivity extends BaseActivity {
	private RoleDetailView roleView;

	public void onCreate(Bundle bundle) {
		setActivityClass(RoleDetailActivity.class);
		super.onCreate(bundle);
		this.roleView = RoleDetailView.newInstance(this);
		setMainView(this.roleView);
		setBackAnimation(false);
	}

	protected void registerHandlers() {

	}

	protected boolean onBackKeyPressed() {
		setBackAnimation(true);
		showRoleDetail();
		return true;
	}

	/**
	 * Closes the screen with animation mode 2; onBackKeyPressed turns on the back animation before
	 * calling it.
	 */
	public void showRoleDetail() {
		finishWithAnimation(2);
	}
}
