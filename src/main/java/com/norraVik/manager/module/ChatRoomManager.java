package com.norraVik.manager.module;

import java.util.HashSet;
import java.util.Set;

/**
 * The voice/chat rooms the signed-in account is in, by room id; reset() leaves them all on
 * account teardown.
 */
public class ChatRoomManager {
	private final Set<String> m_rooms = new HashSet<String>();

	public synchronized void reset() {
		m_rooms.clear();
	}
}
