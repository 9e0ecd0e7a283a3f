package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone list of the people whose feeds the user's zone leaves out. */
public class NoSeeTaZoneListView extends ZoneUserListView {
	public NoSeeTaZoneListView() {
		super("noSeeTa", R.string.zone_no_see_ta, R.string.zone_no_see_ta_hint);
	}

	public static NoSeeTaZoneListView create(BaseActivity act) {
		return init(new NoSeeTaZoneListView(), act);
	}
}
