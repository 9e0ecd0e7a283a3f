/*
 * Shows a faction's feed list: requests name it by "faction" and the faction id, that id also keys
 * the list, and a pushed feed not yet listed is added only when its "faction" field equals the id.
 */
package com.norraVik.zone.show;

import com.norraVik.objects.ZoneKey;
import com.norraVik.zone.data.ZoneDraftController;

/** A faction's zone (type 2): the feeds posted to the faction, which its members see. */
public class FactionZoneNewsShow extends ZoneSingleShow {
	private final ZoneKey m_key;
	private String m_title = "";

	public FactionZoneNewsShow(ZoneKey key) {
		super(ZoneManager.TYPE_FACTION, String.valueOf(key.getFactionId()));
		m_key = key;
	}

	/**
	 * Lets a subclass keep this faction logic under another list type, so its hash key differs
	 * from type 2's.
	 */
	protected FactionZoneNewsShow(int type, ZoneKey key) {
		super(type, String.valueOf(key.getFactionId()));
		m_key = key;
	}

	public int getGameId() {
		return m_key.getGameId();
	}

	public int getGameServerId() {
		return m_key.getGameServerId();
	}

	public int getFactionId() {
		return m_key.getFactionId();
	}

	/** The faction's name. */
	@Override
	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	@Override
	protected String getListKey() {
		return "faction";
	}

	@Override
	protected int getListOwner() {
		return m_key.getFactionId();
	}

	@Override
	protected boolean holds(ZoneDraftController feed) {
		// A feed without a "faction" field reads as 0.
		return feed.getJson().optInt("faction") == getListOwner();
	}
}
