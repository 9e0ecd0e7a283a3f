package com.norraVik.zone.show;

import com.norraVik.zone.data.ZoneDraftController;

/** A user's zone (type 1): the feeds of the user owner (uid), or with owner "0" those of the signed-in user and friends. */
public class ZoneSingleShow extends ZoneShowBase {
	public ZoneSingleShow(String ownerId) {
		this(ZoneManager.TYPE_SINGLE, ownerId);
	}

	protected ZoneSingleShow(int type, String ownerId) {
		super(type, ownerId);
	}

	@Override
	protected String getListKey() {
		return "owner";
	}

	@Override
	protected int getListOwner() {
		return Integer.parseInt(getOwnerId());
	}

	@Override
	protected boolean holds(ZoneDraftController feed) {
		return feed.getJson().optInt("faction") == 0 && (getListOwner() == 0 || feed.getUid() == getListOwner());
	}
}
