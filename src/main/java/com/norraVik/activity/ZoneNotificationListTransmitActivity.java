/*
 * Hosts a ZoneNotificationListTransmitView, built in onCreate and set as the whole content view.
 * The release flag is cleared before super.onCreate and is set true only on exit.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneNotificationListTransmitView;

public class ZoneNotificationListTransmitActivity extends BaseActivity {
	private ZoneNotificationListTransmitView mZoneNotificationListTransmitView = null;

	public ZoneNotificationListTransmitActivity() {}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneNotificationListTransmitActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);

		mZoneNotificationListTransmitView = ZoneNotificationListTransmitView.newZoneNotificationListTransmitView(this);
		setContentView(mZoneNotificationListTransmitView);
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		// The key is consumed and handled by onBackActivity, which sets release and only then
		// switches to the last activity with argument 2.
		onBackActivity();
		return true;
	}

}
