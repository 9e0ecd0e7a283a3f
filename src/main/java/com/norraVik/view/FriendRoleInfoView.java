package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A friend's game roles, as the IM server has them (command 70); a role opens its page. */
public class FriendRoleInfoView extends FriendInfoBaseView {

	public FriendRoleInfoView() {
		super(R.layout.contacts_list, R.string.friends_roles_title);
	}

	public static FriendRoleInfoView newFriendRoleInfoView(BaseActivity act) {
		FriendRoleInfoView view = new FriendRoleInfoView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (isInfo(msg) && checkOk(msg)) {
			setHint(msg.getBody().optJSONObject("user").optString("nick"));
			setRows(roleRows(getActivity(), msg.getBody().optJSONArray("roles"), "", getUserId()), R.string.friends_no_roles);
		}
	}

	/** Rows of game roles {"id", "name", "server", "level"} of the user ownerId (kept for their pages), each text after prefix. */
	public static List<Row> roleRows(BaseActivity act, JSONArray roles, String prefix, int ownerId) {
		act.getMainApp().getRoleManager().putRoles(roles, ownerId);
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; roles != null && i < roles.length(); i++) {
			JSONObject role = roles.optJSONObject(i);
			rows.add(new Row(prefix + role.optString("name") + " \u00b7 "
					+ act.getString(R.string.role_item_desc, role.optString("server"), role.optInt("level")), role));
		}
		return rows;
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.openRoleFriendDetail(getActivity(), row.data.optString("id"));
	}
}
