package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.viewdata.faction.FactionCategory;

import java.util.ArrayList;
import java.util.List;

/** The factions of the user: the background service sends the screens none yet, so the pool offers none. */
public class FactionListPool extends ListPool<FactionCategory> {
	public FactionListPool(MainApp app) {
		super(app);
	}

	@Override
	protected List<FactionCategory> load() {
		return new ArrayList<FactionCategory>();
	}
}
