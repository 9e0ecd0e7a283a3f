package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.RoamMsgSettingView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RoamMsgSettingActivity extends SwipeBackActivity {

	RoamMsgSettingView settingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(RoamMsgSettingActivity.class);
		super.onCreate(savedInstanceState);
		setBackAnimation(false);
		this.settingView = RoamMsgSettingView.newInstance(this);
		setMainView(this.settingView);
	}

	@Override
	protected void registerHandlers() {

	}

	@Override
	protected boolean onBackKeyPressed() {
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		// The back animation stays off during normal use and is turned on only when leaving, so
		// only the exit animates.
		setBackAnimation(true);
		finishWithAnimation(0);
	}

}
