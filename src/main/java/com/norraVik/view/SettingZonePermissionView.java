/*
 * Asks the server for the zone permission state each time the screen shows. On an OK reply to that
 * command it rebuilds six rows: the scope, three list counts, the invisible feeds and video
 * playback. Taps are dispatched by row position. The scope row sends a change request instead of
 * opening a screen, and the remembered m_scope decides which value is sent.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.RequestRelayProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone's permission settings (command 1280): who may see the user's zone (a tap switches
 * between friends and everyone), then the lists (who may not see it, whose zone the user does not
 * see, the shield list) with how many are on each, the invisible feeds and video playback.
 */
public class SettingZonePermissionView extends ContactBaseView {
	/**
	 * LISTS and LIST_NAMES are paired by index and must stay the same length, since the row loop
	 * walks LISTS.length entries of both.
	 */
	private static final String[] LISTS = { "noSeeMy", "noSeeTa", "shield" };
	private static final int[] LIST_NAMES = { R.string.zone_no_see_my, R.string.zone_no_see_ta, R.string.zone_shield };

	private String m_scope = "friends";

	public SettingZonePermissionView() {
		super(R.layout.contacts_list, R.string.zone_settings);
	}

	public static SettingZonePermissionView newInstance(BaseActivity act) {
		SettingZonePermissionView view = new SettingZonePermissionView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(RequestRelayProtocol.CMD_ZONE_PERMISSION, "op", "get");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != RequestRelayProtocol.CMD_ZONE_PERMISSION || !checkOk(msg)) {
			return;
		}
		JSONObject body = msg.getBody();
		BaseActivity act = getActivity();
		// optString yields "" when the field is absent; any value other than "all" is shown as
		// friends.
		m_scope = body.optString("scope");
		List<Row> rows = new ArrayList<Row>();
		rows.add(new Row(act.getString(R.string.zone_scope, act.getString(m_scope.equals("all") ? R.string.zone_scope_all
				: R.string.zone_scope_friends)), null));
		for (int i = 0; i < LISTS.length; i++) {
			// Each count is the length of that list's array in the reply, so an array of 3 keys
			// shows 3.
			rows.add(new Row(act.getString(R.string.zone_list_count, act.getString(LIST_NAMES[i]), body.optJSONArray(LISTS[i]).length()), null));
		}
		rows.add(new Row(act.getString(R.string.zone_invisible), null));
		rows.add(new Row(act.getString(R.string.zone_video_setting), null));
		setRows(rows, R.string.zone_list_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		BaseActivity act = getActivity();
		// Row 0 is the scope, rows 1 to 3 follow LISTS order, and row 4 is the invisible feeds;
		// any other index, including -1 for a row not found, opens the video settings.
		switch (m_rows.indexOf(row)) {
			case 0:
				// Sends the opposite of the remembered scope: "all" becomes "friends", while
				// "friends" or "" becomes "all".
				request(RequestRelayProtocol.CMD_ZONE_PERMISSION, "op", "scope", "scope", m_scope.equals("all") ? "friends" : "all");
				break;
			case 1:
				ActivityNavigator.switchToZoneScreen(act, com.norraVik.activity.NoSeeMyZoneListActivity.class);
				break;
			case 2:
				ActivityNavigator.switchToZoneScreen(act, com.norraVik.activity.NoSeeTaZoneListActivity.class);
				break;
			case 3:
				ActivityNavigator.switchToZoneScreen(act, com.norraVik.activity.ZoneShieldListActivity.class);
				break;
			case 4:
				ActivityNavigator.switchToZoneScreen(act, com.norraVik.activity.zone.ZoneFeedInvisibleListActivity.class);
				break;
			default:
				ActivityNavigator.switchToZoneScreen(act, com.norraVik.activity.zone.ZoneVideoSettingActivity.class);
		}
	}
}
