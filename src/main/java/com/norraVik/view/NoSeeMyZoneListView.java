package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone list of the people who may not see the user's zone. */
public class NoSeeMyZoneListView extends ZoneUserListView {
	public NoSeeMyZoneListView() {
		super("noSeeMy", R.string.zone_no_see_my, R.string.zone_no_see_my_hint);
	}

	public static NoSeeMyZoneListView create(BaseActivity act) {
		return init(new NoSeeMyZoneListView(), act);
	}
}
