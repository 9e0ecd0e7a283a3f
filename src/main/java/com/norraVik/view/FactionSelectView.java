package com.norraVik.view;

import com.norraVik.activity.FactionListActivity;
import com.norraVik.activity.FactionSelectActivity;
import com.zallarix.implayer.R;

/** Selects one of the user's factions (for a team): a tap gives it back to the screen that asked and closes. */
public class FactionSelectView extends FactionListView {
	public FactionSelectView() {
		super(R.string.faction_select_title);
		setIsFromWhere(FactionListActivity.IS_FROM_FACTION_ZONE);
	}

	public static FactionSelectView create(FactionSelectActivity act) {
		return init(new FactionSelectView(), act);
	}
}
