package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SettingZonePermissionView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class SettingZonePermissionActivity  extends SwipeBackActivity {
	
	private SettingZonePermissionView permissionView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActivityClass(SettingZonePermissionActivity.class);		
		super.onCreate(savedInstanceState);
		// The back animation is on from the start, so goBack only needs to finish with mode 2.
		setBackAnimation(true);
		this.permissionView = SettingZonePermissionView.newInstance(this);
		setMainView(this.permissionView);
	}
	
	@Override
	protected boolean onBackKeyPressed() {
		goBack();
		return true;
	}
	@Override
	protected void registerHandlers() {
		
	}
	@Override
	public void goBack(){
		finishWithAnimation(2);
	}

}
