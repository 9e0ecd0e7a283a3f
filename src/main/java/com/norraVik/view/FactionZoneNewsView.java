/*
 * Sets up the shared zone layout for a faction zone once the view exists: drafts, notices and
 * settings are hidden, and the faction picker and community entry are wired. The picker launches
 * FactionListActivity in faction-zone mode through an activity-result launcher. On RESULT_OK, a
 * ZoneKey is built from the current show's game and server ids plus the picked faction id. m_show
 * is then replaced with the zone manager's show for that key, and the show is reattached.
 * showTitle reads m_show on every call, so it runs after each swap.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FactionListActivity;
import com.norraVik.objects.ZoneKey;
import com.norraVik.zone.show.FactionZoneNewsShow;
import com.norraVik.zone.show.ZoneManager;
import com.zallarix.implayer.R;

/**
 * A faction's zone: the feeds posted to the faction, which its members see; the header posts one.
 * The entry picks another of the user's factions (FactionListActivity from the faction zone).
 */
public class FactionZoneNewsView extends ZoneFeedNewsView {
	private ActivityResultLauncher<Intent> m_pickFaction = null;

	public static FactionZoneNewsView newFactionZoneNewsView(BaseActivity act) {
		FactionZoneNewsView view = new FactionZoneNewsView();
		view.setActivity(act);
		return view;
	}

	public void setZoneSingleShowFg(FactionZoneNewsShow show) {
		m_show = show;
	}

	@Override
	public FactionZoneNewsShow getZoneSingleShowFg() {
		return (FactionZoneNewsShow) m_show;
	}

	@Override
	protected void onViewCreated() {
		final BaseActivity act = getActivity();
		showTitle();
		m_view.findViewById(R.id.zone_tools).setVisibility(android.view.View.VISIBLE);
		for (int id : new int[] { R.id.zone_drafts, R.id.zone_notices, R.id.zone_settings }) {
			m_view.findViewById(id).setVisibility(android.view.View.GONE);
		}
		TextView pick = (TextView) m_view.findViewById(R.id.zone_faction);
		pick.setText(R.string.zone_faction_pick);
		m_pickFaction = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// A cancelled pick, or a result without data, keeps the current faction.
			if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
				FactionZoneNewsShow old = getZoneSingleShowFg();
				ZoneKey key = ZoneKey.of(old.getGameId(), old.getGameServerId(),
						result.getData().getIntExtra(FactionListView.KEY_FACTION_ID, -1));
				// The zone type follows the runtime class, so the community screen keeps picking
				// community zones.
				FactionZoneNewsShow show = (FactionZoneNewsShow) act.getMainApp().getZoneManager().getZoneShow(
						this instanceof FactionZoneCommunityView ? ZoneManager.TYPE_FACTION_COMMUNITY : ZoneManager.TYPE_FACTION, key);
				// The returned name is set as the title before showTitle reads it below.
				show.setTitle(result.getData().getStringExtra(FactionListView.KEY_FACTION_NAME));
				m_show = show;
				showTitle();
				attachShow();
			}
		});
		pick.setOnClickListener(v -> m_pickFaction.launch(new Intent(act, FactionListActivity.class)
				.putExtra(FactionListActivity.IS_FROM_WHERE, FactionListActivity.IS_FROM_FACTION_ZONE)));
		// the faction's community
		m_view.findViewById(R.id.zone_community).setOnClickListener(v -> {
			FactionZoneNewsShow zone = getZoneSingleShowFg();
			// The community key reuses the current show's game, server and faction ids. The
			// community show gets the same title before its screen opens.
			ZoneKey key = ZoneKey.of(zone.getGameId(), zone.getGameServerId(), zone.getFactionId());
			((FactionZoneNewsShow) act.getMainApp().getZoneManager().getZoneShow(ZoneManager.TYPE_FACTION_COMMUNITY, key)).setTitle(zone.getTitle());
			com.norraVik.activity.ActivityNavigator.switchToFactionZoneCommunityActivity(act, key);
		});
	}

	private void showTitle() {
		// A negative faction id means no faction chosen. That gives the generic title, the "none"
		// empty text, a hidden action and community entry, and no post action.
		boolean none = getZoneSingleShowFg().getFactionId() < 0;
		setTitle(none ? getActivity().getString(R.string.zone_faction) : getZoneSingleShowFg().getTitle());
		((TextView) m_view.findViewById(R.id.zone_empty)).setText(none ? R.string.zone_faction_none : R.string.zone_empty);
		m_view.findViewById(R.id.contacts_action).setVisibility(none ? android.view.View.GONE : android.view.View.VISIBLE);
		// Also hidden on the community screen itself, so that screen does not offer a link to
		// itself.
		m_view.findViewById(R.id.zone_community).setVisibility(none || this instanceof FactionZoneCommunityView ? android.view.View.GONE
				: android.view.View.VISIBLE);
		if (!none) {
			showAction(R.string.zone_post);
		}
	}
}
