/*
 * Displays a ZoneNotificationListPraiseView, created by its factory in onCreate and set as the
 * content. The release flag is false while the screen is shown and flips to true only when the
 * user goes back.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneNotificationListPraiseView;

public class ZoneNotificationListPraiseActivity extends BaseActivity {
	private ZoneNotificationListPraiseView mZoneNotificationListPraiseView = null;

	public ZoneNotificationListPraiseActivity() {}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneNotificationListPraiseActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);

		mZoneNotificationListPraiseView = ZoneNotificationListPraiseView.newZoneNotificationListPraiseView(this);
		setContentView(mZoneNotificationListPraiseView);
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		// The back key is consumed and sent through onBackActivity, so release is set before the
		// switch with argument 2 on every back exit.
		onBackActivity();
		return true;
	}

}
