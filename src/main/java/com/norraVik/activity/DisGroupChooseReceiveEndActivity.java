/*
 * Shows the discussion-group receive-end chooser. Release on switch-out is set to false before
 * super.onCreate and stays false while the screen is open; it becomes true only in onBackActivity,
 * just before switching back, and the back key uses that same path.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.DisGroupChooseReceiveEndView;

/**
 * @功能描述 讨论组选择接收端Activity
 */

public class DisGroupChooseReceiveEndActivity extends BaseActivity {

	/**
	 * Public extra key; nothing in this activity reads it.
	 */
	public static final String DISGROUP_ID = "DISGROUP_ID";
	
	// 讨论组选择接收端界面
	private DisGroupChooseReceiveEndView mDisGroupChooseReceiveEndView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(DisGroupChooseReceiveEndActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState);

		mDisGroupChooseReceiveEndView = DisGroupChooseReceiveEndView.newView(this);
		setContentView(mDisGroupChooseReceiveEndView);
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
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}
}
