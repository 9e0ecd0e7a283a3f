package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.SystemNoticeProtocol;
import com.norraVik.util.DateUtils;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages the server keeps for the user (command 32), newest first, the unseen ones
 * marked: a friend request opens the asker's details to accept or refuse it (its message the
 * additional info), another message its additional info; Clear empties the list. One the server
 * pushes comes in on top; leaving marks them all seen.
 */
public class SystemMessageView extends ContactBaseView {
	private static final int KIND_FRIEND_REQUEST = 1;

	public static SystemMessageView newMessageView(BaseActivity act) {
		SystemMessageView view = new SystemMessageView();
		view.setActivity(act);
		return view;
	}

	private SystemMessageView() {
		super(R.layout.contacts_list, R.string.sys_msg_title);
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.sys_msg_clear);
	}

	@Override
	public void onShow() {
		request(SystemNoticeProtocol.CMD, "op", "list");
	}

	/** Clear. */
	@Override
	protected void onAction() {
		request(SystemNoticeProtocol.CMD, "op", "clear");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONArray messages = msg.getBody().optJSONArray("messages");
		if (msg.getCommand() != SystemNoticeProtocol.CMD || !checkOk(msg)) {
			return;
		} else if (messages == null) {
			onShow();
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.optJSONObject(i);
			rows.add(new Row((message.optBoolean("read") ? "" : "\u2022 ") + message.optString("text") + "  "
					+ DateUtils.format(message.optLong("time"), "MM-dd HH:mm"), message));
		}
		setRows(rows, R.string.sys_msg_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		if (row.data.optInt("kind") == KIND_FRIEND_REQUEST) {
			ActivityNavigator.openFriendRequest(getActivity(), row.getHashKey(), row.data.optString("info"));
		} else {
			ActivityNavigator.switchToSysMsgAdditionInfoActivity(getActivity(), row.data.optString("info"));
		}
	}

	/** The user leaves the list: all its messages are seen. */
	public void leaveView(int animType) {
		request(SystemNoticeProtocol.CMD, "op", "read");
	}
}
