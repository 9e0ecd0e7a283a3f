package com.norraVik.zone.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone (friends' feed) of the signed-in account: the feed post ids loaded so far, newest
 * first. Both MainApp and CoService build one.
 */
public class ZoneManager {
	private final Context m_context;
	private final List<String> m_feedIds = new ArrayList<String>();

	public ZoneManager(Context context) {
		m_context = context;
	}

	/** Forgets the feed loaded so far (the app went to the background); it is loaded again when shown. */
	public synchronized void clear() {
		m_feedIds.clear();
	}

	/** The account signs out or the service closes: nothing of its feed is kept. */
	public void close() {
		clear();
	}
}
