/*
 * Shows one co-group's details fetched from the IM server. The factory registers a reply listener
 * for the co-group command before the view exists. Each time the screen is shown, onShow sends an
 * "info" request for the id in the stored hash key. The matching reply fills the rows through
 * show. setHashKey must be called before the screen shows, and the same key goes to the edit and
 * announcement screens.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.CoGroupInfoActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A co-group's information (a team or a temporary group), asked of the IM server each time the
 * screen comes to the front: its name, kind (a role's group names the role), a team's faction and
 * recruitment location, its members and its announcement (tap: change it). The owner of a team
 * edits it from the header's action (CreateTeamActivity with the team's key).
 */
public class CoGroupInfoView extends AccountBaseView {
	private CoGroupInfoActivity m_act = null;
	private String m_hashKey = null;
	/**
	 * The last announcement the server sent, handed to the modify screen so it opens with the
	 * current text; it stays empty until the first reply arrives.
	 */
	private String m_announcement = "";

	public static CoGroupInfoView newCoGroupInfoView(CoGroupInfoActivity act) {
		final CoGroupInfoView view = new CoGroupInfoView();
		view.setResID(R.layout.cogroup_info);
		view.setActivity(act);
		view.m_act = act;
		ServerRequestMessage.listen(act, GuildProtocol.CMD_COGROUP, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				JSONObject body = msg.getBody();
				// Replies to other co-group operations share this command and are ignored here. A
				// missing "code" reads as -1, so it counts as a failure and the reply's "error" is
				// toasted.
				if (!"info".equals(body.optString("op"))) {
					return;
				} else if (body.optInt("code", -1) != 0) {
					view.toast(body.optString("error"));
				} else {
					view.show(body.optJSONObject("group"));
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TextView edit = initHead(R.string.cogroup_info_title, R.string.cogroup_edit);
		// Hidden until a reply shows that the group is a team the user owns.
		edit.setVisibility(View.GONE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToCreateTeamActivity(m_act, m_hashKey);
			}
		});
		m_view.findViewById(R.id.cogroup_info_announcement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToModifyCoGroupAnnouncementActivity(m_act, m_hashKey, m_announcement);
			}
		});
		return m_view;
	}

	public void setHashKey(String hashKey) {
		m_hashKey = hashKey;
	}

	@Override
	public void onShow() {
		ServerRequestMessage.send(m_act, GuildProtocol.CMD_COGROUP, "op", "info", "id", HashkeyHelper.getId(m_hashKey));
	}

	private void show(JSONObject group) {
		String none = m_act.getString(R.string.cogroup_none);
		String kind = group.optString("kind");
		boolean team = kind.equals("team");
		m_announcement = group.optString("announcement");
		StringBuilder members = new StringBuilder();
		JSONArray list = group.optJSONArray("members");
		// A missing "members" array leaves the text empty, and nicks are joined with commas:
		// [{nick:"Ann"},{nick:"Bo"}] gives "Ann, Bo".
		for (int i = 0; list != null && i < list.length(); i++) {
			members.append(i > 0 ? ", " : "").append(list.optJSONObject(i).optString("nick"));
		}
		setRow(R.id.cogroup_info_name, group.optString("name"));
		// Kinds "team" and "role" pick their own texts, and the role text names the group's
		// "role". Any other kind, including a missing one, reads as temporary.
		setRow(R.id.cogroup_info_kind, team ? m_act.getString(R.string.cogroup_kind_team) : kind.equals("role")
				? m_act.getString(R.string.cogroup_kind_role, group.optString("role")) : m_act.getString(R.string.cogroup_kind_temp));
		setRow(R.id.cogroup_info_team, m_act.getString(R.string.cogroup_faction, orNone(group.optString("factionName"), none))
				+ "\n" + m_act.getString(R.string.cogroup_location, orNone(group.optString("location"), none)));
		// The faction and location row is filled for every kind but is visible only for teams.
		m_view.findViewById(R.id.cogroup_info_team).setVisibility(team ? View.VISIBLE : View.GONE);
		setRow(R.id.cogroup_info_members, m_act.getString(R.string.cogroup_members, members));
		setRow(R.id.cogroup_info_announcement, m_act.getString(R.string.cogroup_announcement, orNone(m_announcement, none)));
		// The header action shows only when the kind is "team" and "own" is true; a missing "own"
		// reads as false.
		m_view.findViewById(R.id.account_head_action).setVisibility(team && group.optBoolean("own") ? View.VISIBLE : View.GONE);
	}

	static String orNone(String text, String none) {
		// An empty text, which optString returns for a missing key, is shown as the none text
		// instead.
		return text.length() > 0 ? text : none;
	}

	private void setRow(int id, CharSequence text) {
		((TextView) m_view.findViewById(id)).setText(text);
	}
}
