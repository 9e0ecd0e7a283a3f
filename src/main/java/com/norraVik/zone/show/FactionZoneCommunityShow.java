package com.norraVik.zone.show;

import com.norraVik.objects.ZoneKey;

/** A faction's community (type 3): the feeds the faction's members post to it, as its zone lists them. */
public class FactionZoneCommunityShow extends FactionZoneNewsShow {
	public FactionZoneCommunityShow(ZoneKey key) {
		super(ZoneManager.TYPE_FACTION_COMMUNITY, key);
	}
}
