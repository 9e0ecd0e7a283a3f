package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone list of the people whose comments, praise and @ bring the user no notice. */
public class ZoneShieldListView extends ZoneUserListView {
	public ZoneShieldListView() {
		super("shield", R.string.zone_shield, R.string.zone_shield_hint);
	}

	public static ZoneShieldListView newZoneShieldListView(BaseActivity act) {
		return init(new ZoneShieldListView(), act);
	}
}
