package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CreateTmpGroupForRoleView;

public class CreateTmpGroupForRoleActivity extends BaseActivity {
	private CreateTmpGroupForRoleView groupForRoleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logActivity(CreateTmpGroupForRoleActivity.class);
		super.onCreate(savedInstanceState);
		
		this.setSwipeBackEnabled(false);
		groupForRoleView = CreateTmpGroupForRoleView.create(this);
		
		this.attachView(groupForRoleView);
	}
	
	@Override
	protected boolean handleBack() {
		onBack();
		return true;
	}
	/**
	 * Every back path ends here: swipe is re-enabled, then the page finishes with result code 2.
	 */
	@Override
	public void onBack() {
		this.setSwipeBackEnabled(true);
		this.finishWithCode(2);
	}
	
	@Override
	protected void onSetupHook() {
	}

}
