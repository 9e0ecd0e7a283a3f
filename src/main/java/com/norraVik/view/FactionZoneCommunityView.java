/*
 * Reuses FactionZoneNewsView unchanged, but types its show as FactionZoneCommunityShow. The parent
 * checks for this class to pick the community zone type and to hide its own community entry.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.zone.show.FactionZoneCommunityShow;

/** A faction's community (FactionZoneCommunityActivity): its feeds as the faction's zone shows them. */
public class FactionZoneCommunityView extends FactionZoneNewsView {
	public static FactionZoneCommunityView newFactionZoneCommutiyView(BaseActivity act) {
		FactionZoneCommunityView view = new FactionZoneCommunityView();
		view.setActivity(act);
		return view;
	}

	public void setZoneSingleShowFg(FactionZoneCommunityShow show) {
		// Delegates to the parent setter, which stores the show in m_show; the getter below casts
		// it back.
		super.setZoneSingleShowFg(show);
	}

	@Override
	public FactionZoneCommunityShow getZoneSingleShowFg() {
		return (FactionZoneCommunityShow) super.getZoneSingleShowFg();
	}
}
