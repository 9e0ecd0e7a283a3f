/*
 * Sends command 36 and builds one row per friend in the reply who has at least one role, labelled
 * by nick and roles. The reply arrives through onOtherMessage.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Calls friends by their game roles (command 36): each friend with roles, named by them; those picked are invited. */
public class AudioSelectRoleView extends AudioInviteView {
	public AudioSelectRoleView() {
		super(R.string.audio_room_call_roles);
	}

	public static AudioSelectRoleView newInstance(BaseActivity act) {
		AudioSelectRoleView view = new AudioSelectRoleView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void load() {
		request(36);
	}

	@Override
	protected void onOtherMessage(ServerRequestMessage msg) {
		// Replies to other commands, and failed replies to 36, leave the rows unchanged.
		if (msg.getCommand() != 36 || !checkOk(msg)) {
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (Row row : rowsOf(msg.getBody().optJSONArray("friends"), true)) {
			JSONArray roles = row.data.optJSONArray("roles");
			List<String> names = new ArrayList<String>();
			// A friend without a "roles" array gets no names, because the null check ends the loop
			// at once.
			for (int i = 0; roles != null && i < roles.length(); i++) {
				JSONObject role = roles.optJSONObject(i);
				// For roles {name "A", server "S1"} and {name "B", server "S2"}, the row reads
				// "nick: A (S1), B (S2)".
				names.add(role.optString("name") + " (" + role.optString("server") + ")");
			}
			// Friends without roles are dropped; if none remain, the no-roles text is passed to
			// setRows.
			if (!names.isEmpty()) {
				rows.add(new Row(row.data.optString("nick") + ": " + String.join(", ", names), row.data));
			}
		}
		setRows(rows, R.string.audio_room_no_roles);
	}
}
