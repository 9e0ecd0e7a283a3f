/*
 * Lists the signed-in user's friend groups and marks the group that holds the friend named by
 * m_friendHashKey. onShow sends two requests: the group list (command 8) and the friend's current
 * group (command 70). Each answer, and each successful move (command 21), updates m_groups or
 * m_spHashKey, and showGroups then redraws from both values. Because of this the two first answers
 * may arrive in either order. Tapping a row moves the friend, holding a row opens the rename
 * screen for that group, and the header action opens the same screen to make a new group.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.AdapterView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend groups of the signed-in user (command 8), the friend's marked: tapping one moves the
 * friend there (command 21), holding one renames it, and the action makes a new group.
 */
public class AddFriendManagerView extends FriendSpBaseView {
	/**
	 * Starts empty, so showGroups draws no rows until command 8 answers.
	 */
	private JSONArray m_groups = new JSONArray();

	public AddFriendManagerView() {
		super(R.layout.contacts_list, R.string.friends_group_title);
	}

	public static AddFriendManagerView newAddFriendManagerView(BaseActivity act) {
		AddFriendManagerView view = new AddFriendManagerView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.friends_group_new);
		m_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject group = m_rows.get(position).data;
				ActivityNavigator.switchToChangeFriendSpActivity(getActivity(), m_friendHashKey,
						String.valueOf(group.optInt("id")), group.optString("name"), true);
				return true;
			}
		});
	}

	@Override
	public void onShow() {
		request(8, "op", "list");
		request(70, "userId", HashkeyHelper.getId(m_friendHashKey));
	}

	@Override
	protected void onAction() {
		// A null id, a null name and false ask the same screen to make a new group.
		ActivityNavigator.switchToChangeFriendSpActivity(getActivity(), m_friendHashKey, null, null, false);
	}

	@Override
	protected void onRowClick(Row row) {
		// The mark moves only once command 21 answers with success.
		request(21, "uid", HashkeyHelper.getId(m_friendHashKey), "group", row.data.optInt("id"));
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		if (msg.getCommand() == 8 && msg.isOk()) {
			JSONArray groups = body.optJSONArray("groups");
			m_groups = groups != null ? groups : new JSONArray();
		} else if (msg.getCommand() == 70 && body.optInt("userId") == HashkeyHelper.getId(m_friendHashKey) && msg.isOk()) {
			// Kept as text to match String.valueOf(id) in showGroups: group 5 becomes "5".
			m_spHashKey = String.valueOf(body.optInt("group"));
		} else if (msg.getCommand() == 21 && checkOk(msg)) {
			m_spHashKey = String.valueOf(body.optInt("group"));
			getActivity().showToast(getActivity().getString(R.string.friends_saved));
		} else {
			// Failed answers and other commands leave the list as it is.
			return;
		}
		showGroups();
	}

	/** The groups, the friend's marked. */
	private void showGroups() {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < m_groups.length(); i++) {
			JSONObject group = m_groups.optJSONObject(i);
			boolean current = String.valueOf(group.optInt("id")).equals(m_spHashKey);
			if (current) {
				// When no group matches, m_spName keeps its earlier value.
				m_spName = group.optString("name");
			}
			rows.add(new Row(group.optString("name") + (current ? " \u2713" : ""), group));
		}
		// Shows an empty name until a matching group is found.
		setHint(getActivity().getString(R.string.friends_group, m_spName != null ? m_spName : ""));
		setRows(rows, R.string.friends_empty);
	}
}
