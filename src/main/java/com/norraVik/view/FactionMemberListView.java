/*
 * In onShow, sends CMD_FACTION "info" for the faction id taken from the intent's hash key. From
 * each accepted info reply it builds one row per member nickname. A member whose nick equals the
 * faction's "leader" string gets the leader-formatted row. Rows do nothing when tapped, since
 * onRowClick is empty.
 */
package com.norraVik.view;

import com.norraVik.activity.FactionMemberListActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The members of a faction (the intent's "hashKey"), its leader marked, as the IM server holds them. */
public class FactionMemberListView extends GroupListBaseView {
	private int m_id = 0;

	public FactionMemberListView() {
		super(R.string.faction_member_title, android.R.layout.simple_list_item_1);
	}

	public static FactionMemberListView newFactionMemberListView(FactionMemberListActivity act) {
		final FactionMemberListView view = new FactionMemberListView();
		view.setActivity(act);
		view.m_id = HashkeyHelper.getId(act.getIntent().getStringExtra("hashKey"));
		ServerRequestMessage.listen(act, GuildProtocol.CMD_FACTION, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				JSONObject body = msg.getBody();
				// Only info replies that are not refused reach show; anything else sent on the
				// command is ignored here.
				if ("info".equals(body.optString("op")) && !view.isRefused(body)) {
					view.show(body.optJSONObject("faction"));
				}
			}
		});
		return view;
	}

	@Override
	public void onShow() {
		ServerRequestMessage.send(getActivity(), GuildProtocol.CMD_FACTION, "op", "info", "id", m_id);
	}

	private void show(JSONObject faction) {
		List<String> rows = new ArrayList<String>();
		JSONArray members = faction.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			String nick = members.optJSONObject(i).optString("nick");
			// The leader is found by comparing nicknames with the "leader" field, so every member
			// with that exact nick gets marked.
			rows.add(nick.equals(faction.optString("leader")) ? getActivity().getString(R.string.faction_member_leader, nick) : nick);
		}
		showRows(rows, R.string.faction_list_empty, null);
	}

	@Override
	protected void onRowClick(int position) {
	}
}
