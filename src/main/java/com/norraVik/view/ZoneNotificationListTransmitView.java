package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone notices of one kind: the forwards of the user's feeds. */
public class ZoneNotificationListTransmitView extends ZoneNotifyListView {
	public ZoneNotificationListTransmitView() {
		super(KIND_TRANSMIT, R.string.zone_notices_transmit);
	}

	public static ZoneNotificationListTransmitView newZoneNotificationListTransmitView(BaseActivity act) {
		return init(new ZoneNotificationListTransmitView(), act);
	}
}
