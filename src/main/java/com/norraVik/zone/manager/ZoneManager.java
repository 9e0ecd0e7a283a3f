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
}
