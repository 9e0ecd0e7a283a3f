/*
 * Holds a faction's zone as three fixed ints (game, game server and faction), set once through the
 * static factory and only read back afterwards.
 */
package com.norraVik.objects;

/** Names a faction's zone: the game, its server and the faction. */
public final class ZoneKey {
	private final int m_gameId;
	private final int m_gameServerId;
	private final int m_factionId;

	private ZoneKey(int gameId, int gameServerId, int factionId) {
		m_gameId = gameId;
		m_gameServerId = gameServerId;
		m_factionId = factionId;
	}

	/**
	 * The constructor is private, so outside callers make keys only here.
	 */
	public static ZoneKey of(int gameId, int gameServerId, int factionId) {
		return new ZoneKey(gameId, gameServerId, factionId);
	}

	public int getGameId() {
		return m_gameId;
	}

	public int getGameServerId() {
		return m_gameServerId;
	}

	public int getFactionId() {
		return m_factionId;
	}
}
