/*
 * Shows one faction's details from replies to a CMD_FACTION "info" request, which onShow sends
 * with the id taken from the intent's hash key. A single listener, registered in
 * genFactionInfoView, routes every CMD_FACTION reply to onReply. There, a push for this faction,
 * an info error and an info answer are told apart and handled differently. Row taps open the
 * related screens with the hash key, and the purpose row also passes the last purpose received.
 * The note window is released in onDestroy.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.FactionInfoActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.norraVik.widget.FactionNoteFloatingWindow;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A faction's information (the intent's "hashKey"), asked of the IM server each time the screen
 * comes to the front: its leader, its members (tap: the list), its purpose (tap: change it), its
 * newest news (tap: the feed) and the user's role in it (MyRoleActivity for the faction). The
 * header's action sends news. A news item another member sends while the screen is open shows
 * in the note window on top; a tap on it opens the feed.
 */
public class FactionInfoView extends AccountBaseView {
	private FactionInfoActivity m_act = null;
	private String m_hashKey = null;
	private int m_id = 0;
	/**
	 * Holds the last purpose from an info reply, and stays "" until one arrives. It is handed to
	 * the purpose screen, so that screen opens with the text as last shown here.
	 */
	private String m_purpose = "";
	private FactionNoteFloatingWindow m_note = null;

	public static FactionInfoView genFactionInfoView(FactionInfoActivity act) {
		final FactionInfoView view = new FactionInfoView();
		view.setResID(R.layout.faction_info);
		view.setActivity(act);
		view.m_act = act;
		view.m_hashKey = act.getIntent().getStringExtra("hashKey");
		// Numeric id used both in requests and to match pushes. It is derived once from the hash
		// key at creation.
		view.m_id = HashkeyHelper.getId(view.m_hashKey);
		ServerRequestMessage.listen(act, GuildProtocol.CMD_FACTION, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				view.onReply(msg.getBody());
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.faction_list_title, R.string.faction_info_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToFactionSendNewsActivity(m_act, m_hashKey);
			}
		});
		View.OnClickListener rows = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.faction_info_members) {
					ActivityNavigator.switchToFactionMemberListActivity(m_act, m_hashKey);
				} else if (v.getId() == R.id.faction_info_purpose) {
					ActivityNavigator.switchToFactionPurposeActivity(m_act, m_hashKey, m_purpose);
				} else if (v.getId() == R.id.faction_info_feed) {
					openFeed();
				} else if (v.getId() == R.id.faction_info_voice_room) {
					ActivityNavigator.switchToAudioRoomActivity(m_act, m_hashKey);
				} else {
					ActivityNavigator.switchToMyRoleActivity(m_act, m_hashKey);
				}
			}
		};
		for (int id : new int[] { R.id.faction_info_members, R.id.faction_info_purpose, R.id.faction_info_feed, R.id.faction_info_role, R.id.faction_info_voice_room }) {
			m_view.findViewById(id).setOnClickListener(rows);
		}
		m_note = (FactionNoteFloatingWindow) m_view.findViewById(R.id.faction_info_note);
		return m_view;
	}

	@Override
	protected void onHeadBack() {
		BaseRoleListView.pressBack(m_act);
	}

	@Override
	public void onShow() {
		ServerRequestMessage.send(m_act, GuildProtocol.CMD_FACTION, "op", "info", "id", m_id);
	}

	private void openFeed() {
		ActivityNavigator.switchToFactionVpFeedActivity(m_act, String.valueOf(m_id));
	}

	private void onReply(JSONObject body) {
		String op = body.optString("op");
		// A push counts only when its id equals this faction's. optInt gives 0 when "id" is
		// absent, so such a push matches only when m_id is 0. The news goes to the note window,
		// then onShow asks for the info again so the feed row shows the new item.
		if (body.optBoolean("push") && body.optInt("id") == m_id) {
			JSONObject news = body.optJSONObject("news");
			m_note.setTvTime(news.optInt("time"));
			m_note.setTvFactionNoteContent(m_act.getString(R.string.faction_feed_item, news.optString("from"), news.optString("text")));
			m_note.show(new FactionNoteFloatingWindow.OnNoteClickListener() {
				@Override
				public void onClicked() {
					openFeed();
				}
			});
			onShow();
		} else if ("info".equals(op) && body.optInt("code", -1) != 0) {
			toast(body.optString("error"));
		} else if ("info".equals(op)) {
			show(body.optJSONObject("faction"));
		}
	}

	private void show(JSONObject faction) {
		m_purpose = faction.optString("purpose");
		JSONArray news = faction.optJSONArray("news");
		// The first element of the news array is taken as the newest. With an empty or missing
		// array, the "none" text stands in its place.
		String latest = news != null && news.length() > 0 ? news.optJSONObject(0).optString("text") : m_act.getString(R.string.cogroup_none);
		((TextView) m_view.findViewById(R.id.account_head_title)).setText(faction.optString("name"));
		setRow(R.id.faction_info_leader, m_act.getString(R.string.faction_info_leader, faction.optString("leader")));
		// The member count is simply the length of the "members" array.
		setRow(R.id.faction_info_members, m_act.getString(R.string.faction_info_members, faction.optJSONArray("members").length()));
		setRow(R.id.faction_info_purpose, m_act.getString(R.string.faction_info_purpose, m_purpose));
		setRow(R.id.faction_info_feed, m_act.getString(R.string.faction_info_feed, latest));
	}

	private void setRow(int id, String text) {
		((TextView) m_view.findViewById(id)).setText(text);
	}

	@Override
	public void onDestroy() {
		if (m_note != null) {
			m_note.release();
		}
	}
}
