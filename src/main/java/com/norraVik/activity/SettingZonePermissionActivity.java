/*
 * Shows the zone permission setting view with the back animation on from the start. A back key
 * press is consumed and, like onBackActivity, ends in switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.SettingZonePermissionView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class SettingZonePermissionActivity  extends SwipeBackActivity {
	
	private SettingZonePermissionView permissionView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(SettingZonePermissionActivity.class);		
		super.onCreate(savedInstanceState);
		setBackAnimation(true);
		this.permissionView = SettingZonePermissionView.newInstance(this);
		setContentView(this.permissionView);
	}
	
	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}
	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
	@Override
	public void onBackActivity(){
		switchToLastActivity(2);
	}

}
