package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone notices of one kind: the @ of the user. */
public class ZoneNotificationListAtView extends ZoneNotifyListView {
	public ZoneNotificationListAtView() {
		super(KIND_AT, R.string.zone_notices_at);
	}

	public static ZoneNotificationListAtView newZoneNotificationListAtView(BaseActivity act) {
		return init(new ZoneNotificationListAtView(), act);
	}
}
