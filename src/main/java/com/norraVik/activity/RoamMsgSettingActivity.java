/*
 * Displays the roaming message setting view with the back animation off while shown. The back key
 * routes to onBackActivity, which turns the animation on before calling switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RoamMsgSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoamMsgSettingActivity extends SwipeBackActivity {

	RoamMsgSettingView settingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(RoamMsgSettingActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(false);
		this.settingView = RoamMsgSettingView.newInstance(this);
		setContentView(this.settingView);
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
		setBackAnimation(true);
		switchToLastActivity(0);
	}

}
