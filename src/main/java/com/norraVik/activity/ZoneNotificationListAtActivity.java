/*
 * Shows a ZoneNotificationListAtView as the entire content view, created once in onCreate. Release
 * is cleared before super.onCreate and set again only when leaving.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneNotificationListAtView;

public class ZoneNotificationListAtActivity extends BaseActivity {
	private ZoneNotificationListAtView mZoneNotificationListAtView = null;

	public ZoneNotificationListAtActivity() {}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneNotificationListAtActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);

		mZoneNotificationListAtView = ZoneNotificationListAtView.newZoneNotificationListAtView(this);
		setContentView(mZoneNotificationListAtView);
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back is always consumed and funnels into onBackActivity, so release is set to true
		// before switching away with argument 2.
		onBackActivity();
		return true;
	}

}
