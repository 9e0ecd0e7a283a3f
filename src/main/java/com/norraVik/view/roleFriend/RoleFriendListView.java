/*
 * Wires a pull-to-refresh list to the IM server's friend list: onViewCreated puts the adapter over
 * m_roles and makes each pull send the friend-list request. onShow starts a refresh, and
 * onFriendMessage takes only replies to that command, ends the refresh, then rebuilds m_roles from
 * every friend's roles and sets the hint line.
 */
package com.norraVik.view.roleFriend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.FriendListProtocol;
import com.norraVik.view.ContactBaseView;
import com.norraVik.view.FriendRoleInfoView;
import com.sw.library.widget.friendrefreshview.FriendRefreshView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends' game roles, as the IM server has them (command 36), in a list pulled down to
 * refresh (each time the screen shows, too); a role opens its page.
 */
public class RoleFriendListView extends ContactBaseView {
	/**
	 * The adapter is built over this list, so it is cleared and refilled in place, never replaced,
	 * for each reply to show.
	 */
	private final List<Row> m_roles = new ArrayList<Row>();
	private ArrayAdapter<Row> m_roleAdapter = null;
	private FriendRefreshView m_refresh = null;

	public RoleFriendListView() {
		super(R.layout.role_friend_list, R.string.friends_role_friends);
	}

	@Override
	protected void onViewCreated() {
		m_refresh = (FriendRefreshView) m_view.findViewById(R.id.role_friend_refresh);
		m_refresh.addHeader(R.layout.role_friend_header);
		m_roleAdapter = new ArrayAdapter<Row>(getActivity(), android.R.layout.simple_list_item_1, m_roles);
		m_refresh.setAdapter(m_roleAdapter);
		m_refresh.setOnRefreshListener(new FriendRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				request(FriendListProtocol.CMD);
			}
		});
		m_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Row) {
					// Only a Row opens a page; any other item at the tapped position is ignored.
					ActivityNavigator.openRoleFriendDetail(getActivity(), ((Row) item).data.optString("id"));
				}
			}
		});
	}

	@Override
	public void onShow() {
		m_refresh.startRefresh();
	}

	@Override
	public void onDestroy() {
		m_refresh.destroy();
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != FriendListProtocol.CMD) {
			return;
		}
		// The refresh ends before checkOk, so a failed reply still stops the pull, while the old
		// rows stay.
		m_refresh.stopRefresh();
		if (!checkOk(msg)) {
			return;
		}
		m_roles.clear();
		JSONArray friends = msg.getBody().optJSONArray("friends");
		// A body without "friends" gives null, the loop adds nothing, and the hint then says there
		// are no roles.
		for (int i = 0; friends != null && i < friends.length(); i++) {
			JSONObject friend = friends.optJSONObject(i);
			// Each friend's rows carry the prefix "nick: " and its uid; nick "Ann" gives "Ann: ".
			m_roles.addAll(FriendRoleInfoView.roleRows(getActivity(), friend.optJSONArray("roles"), friend.optString("nick") + ": ", friend.optInt("uid")));
		}
		m_roleAdapter.notifyDataSetChanged();
		setText(R.id.role_friend_hint, getActivity().getString(m_roles.isEmpty() ? R.string.friends_no_roles : R.string.friends_role_pull));
	}
}
