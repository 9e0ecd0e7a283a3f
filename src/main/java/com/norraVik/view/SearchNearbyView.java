package com.norraVik.view;

import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.LocationProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.List;

/**
 * The people near the user, as the IM server finds them from the place the screen reports
 * (command 49), nearest first with their distance; one opens its details. Until the first
 * answer the screen says it is locating.
 */
public class SearchNearbyView extends ContactBaseView {
	public SearchNearbyView() {
		super(R.layout.contacts_list, R.string.friends_nearby_title);
	}

	@Override
	protected void onViewCreated() {
		setHint(getActivity().getString(R.string.friends_locating));
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != LocationProtocol.CMD || msg.getBody().optInt("op") != 9) {
			return;
		}
		if (!msg.isOk()) {
			getActivity().showToast(msg.getError());
			return;
		}
		JSONArray users = msg.getBody().optJSONArray("users");
		List<Row> rows = userRows(users);
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, new Row(getActivity().getString(R.string.friends_nearby_row, rows.get(i).text,
					users.optJSONObject(i).optLong("distance")), rows.get(i).data));
		}
		setHint(null);
		setRows(rows, R.string.friends_nearby_empty);
	}
}
