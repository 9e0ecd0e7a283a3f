/*
 * Builds a ZoneNotificationListCommentView in onCreate and makes it the content view. The release
 * flag is false for the screen's life and is set true only inside onBackActivity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ZoneNotificationListCommentView;

public class ZoneNotificationListCommentActivity extends BaseActivity {
	private ZoneNotificationListCommentView mZoneNotificationListCommentView = null;

	public ZoneNotificationListCommentActivity() {}

	@Override
	protected void registerBackGroundMsgHandlers() {}

	@Override
	public void onCreate(Bundle bundle) {
		preCreate(ZoneNotificationListCommentActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(bundle);

		mZoneNotificationListCommentView = ZoneNotificationListCommentView.newZoneNotificationListCommentView(this);
		setContentView(mZoneNotificationListCommentView);
	}

	@Override
	public void onBackActivity() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	protected boolean onBackKeyDown() {
		// Returning true consumes the key; onBackActivity sets release first and then calls
		// switchToLastActivity with 2, and that order is the same for both exits.
		onBackActivity();
		return true;
	}

}
