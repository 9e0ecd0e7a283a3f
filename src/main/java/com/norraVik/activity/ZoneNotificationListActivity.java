/*
 * Hosts a ZoneNotificationListView, which is built in onCreate and set as the whole content view.
 * The release flag stays false while the screen is open and turns true only on the way out.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneNotificationListView;

public class ZoneNotificationListActivity extends BaseActivity {
	private ZoneNotificationListView mZoneNotificationListView = null;

	public ZoneNotificationListActivity() {}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneNotificationListActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);

		mZoneNotificationListView = ZoneNotificationListView.newZoneNotificationListView(this);
		setContentView(mZoneNotificationListView);
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		// The key is consumed (true) and routed through onBackActivity, so both exits set release
		// before switchToLastActivity(2) runs.
		onBackActivity();
		return true;
	}

}
