package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone notices of one kind: the praise of the user's feeds. */
public class ZoneNotificationListPraiseView extends ZoneNotifyListView {
	public ZoneNotificationListPraiseView() {
		super(KIND_PRAISE, R.string.zone_notices_praise);
	}

	public static ZoneNotificationListPraiseView newZoneNotificationListPraiseView(BaseActivity act) {
		return init(new ZoneNotificationListPraiseView(), act);
	}
}
