/*
 * Requests the user's faction list in onShow and fills the rows from "list" replies. Each
 * faction's JSON is kept in m_factions at its row's index, so onRowClick can look it up by
 * position. m_isFromWhere decides what a tap does: return the faction as a result, or open its
 * info screen. init is shared with subclasses; it sets the activity and registers the CMD_FACTION
 * listener that feeds onReply.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FactionListActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's factions as the IM server holds them (ServerRequestMessage, faction "list"), asked each time the
 * screen comes to the front; a row is the name and the member count. A tap opens the faction's
 * information; opened from the faction zone (IS_FROM_FACTION_ZONE), it gives the faction back
 * instead (RESULT_OK with "faction_id" and "faction_name") and closes, as FactionSelectView does.
 */
public class FactionListView extends GroupListBaseView {
	public static final String KEY_FACTION_ID = "faction_id";
	public static final String KEY_FACTION_NAME = "faction_name";

	/**
	 * Runs parallel to the rows shown, so index i here is row i. It is cleared and refilled on
	 * each accepted list reply.
	 */
	private final List<JSONObject> m_factions = new ArrayList<JSONObject>();
	private int m_isFromWhere = FactionListActivity.IS_FROM_VP_FRIEND;

	protected FactionListView(int titleId) {
		super(titleId, android.R.layout.simple_list_item_1);
	}

	public static FactionListView newFactionListView(FactionListActivity act) {
		return init(new FactionListView(R.string.faction_list_title), act);
	}

	/**
	 * Generic, so a subclass factory such as FactionSelectView.create gets its own type back
	 * without a cast.
	 */
	protected static <T extends FactionListView> T init(final T view, BaseActivity act) {
		view.setActivity(act);
		ServerRequestMessage.listen(act, GuildProtocol.CMD_FACTION, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				view.onReply(msg.getBody());
			}
		});
		return view;
	}

	public void setIsFromWhere(int isFromWhere) {
		m_isFromWhere = isFromWhere;
	}

	@Override
	public void onShow() {
		ServerRequestMessage.send(getActivity(), GuildProtocol.CMD_FACTION, "op", "list");
	}

	void onReply(JSONObject body) {
		// Replies with any other op, and refused replies, leave the current rows and m_factions
		// untouched.
		if (!"list".equals(body.optString("op")) || isRefused(body)) {
			return;
		}
		m_factions.clear();
		List<String> rows = new ArrayList<String>();
		JSONArray factions = body.optJSONArray("factions");
		// The null check sits in the loop condition, so a reply without "factions" yields no rows
		// and shows the empty text.
		for (int i = 0; factions != null && i < factions.length(); i++) {
			JSONObject faction = factions.optJSONObject(i);
			m_factions.add(faction);
			rows.add(getActivity().getString(R.string.faction_list_item, faction.optString("name"),
					faction.optJSONArray("members").length()));
		}
		showRows(rows, R.string.faction_list_empty, null);
	}

	@Override
	protected void onRowClick(int position) {
		JSONObject faction = m_factions.get(position);
		// The id goes back as an int and the name as a string, under the KEY_ constants. pressBack
		// then closes the screen so the caller receives the result.
		if (m_isFromWhere == FactionListActivity.IS_FROM_FACTION_ZONE) {
			Intent data = new Intent();
			data.putExtra(KEY_FACTION_ID, faction.optInt("id"));
			data.putExtra(KEY_FACTION_NAME, faction.optString("name"));
			getActivity().setResult(Activity.RESULT_OK, data);
			BaseRoleListView.pressBack(getActivity());
		} else {
			ActivityNavigator.switchToFactionInfoActivity(getActivity(), keyOf(faction.optInt("id")), 0);
		}
	}

	/**
	 * Turns a numeric faction id into a faction-type hash key with HashkeyHelper. A tap passes
	 * this key to the faction info screen.
	 */
	static String keyOf(int factionId) {
		return HashkeyHelper.makeKey(HashkeyHelper.TYPE_FACTION, String.valueOf(factionId));
	}
}
