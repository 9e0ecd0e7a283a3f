/*
 * Lists three actions for one friend once the IM server's information on them (command 70, which
 * the base asks for on every show) arrives: send their name card to chats, block or unblock, and
 * delete. The row's position picks the action. Replies to commands 23 and 17 for this activity
 * either ask for the information again, which rebuilds the rows with the new block state, or,
 * after a deletion, show a toast and open the contacts.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ObjectSelectActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The more of a friend's details: send the friend's name card to a chat (picked on
 * ObjectSelectActivity), put the friend in the blacklist or take them out (command 23), and end
 * the friendship (command 17, on both sides), which goes back to the contacts.
 */
public class FriendDetailMoreView extends FriendInfoBaseView {
	/**
	 * Null until the first info reply; onRowClick reads it, and the rows exist only after
	 * showActions has run with it set.
	 */
	private JSONObject m_info = null;

	public FriendDetailMoreView() {
		super(R.layout.contacts_list, R.string.friends_more);
	}

	public static FriendDetailMoreView create(BaseActivity act) {
		FriendDetailMoreView view = new FriendDetailMoreView();
		view.setActivity(act);
		return view;
	}

	private void showActions() {
		BaseActivity act = getActivity();
		// The block row's label and the op sent when it is tapped both follow the "blocked" flag
		// of the last info reply.
		boolean blocked = m_info.optBoolean("blocked");
		List<Row> rows = Arrays.asList(new Row(act.getString(R.string.friends_send_card), null),
				new Row(act.getString(blocked ? R.string.friends_unblock : R.string.friends_block), null),
				new Row(act.getString(R.string.friends_delete), null));
		setHint(m_info.optJSONObject("user").optString("nick"));
		setRows(rows, R.string.friends_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		// Positions follow the order of the rows in showActions: 0 sends the card, 1 toggles the
		// block, and anything else deletes.
		int position = m_rows.indexOf(row);
		int uid = getUserId();
		if (position == 0) {
			ActivityNavigator.switchToObjectSelectActivity(getActivity(),
					new SendCardHandler(m_hashKey, m_info.optJSONObject("user").optString("nick")), null, null);
		} else if (position == 1) {
			request(23, "op", m_info.optBoolean("blocked") ? "remove" : "add", "uid", uid);
		} else {
			request(17, "uid", uid);
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		// Replies to commands 23 and 17 count only when they are addressed to this activity; the
		// info reply is matched by user id instead.
		boolean mine = getActivity().getActivityKey().equals(msg.getTo());
		if (isInfo(msg) && msg.isOk()) {
			m_info = body;
			showActions();
		} else if (msg.getCommand() == 23 && mine && checkOk(msg)) {
			requestInfo();
		} else if (msg.getCommand() == 17 && mine && checkOk(msg)) {
			getActivity().showToast(getActivity().getString(R.string.friends_deleted));
			ActivityNavigator.openContacts(getActivity(), 0);
		}
	}

	/** Sends the card of a user to the chat picked. */
	public static class SendCardHandler implements ObjectSelectActivity.OperationHandler {
		private static final long serialVersionUID = 1L;
		private final String m_cardKey;
		private final String m_name;

		public SendCardHandler(String cardKey, String name) {
			m_cardKey = cardKey;
			m_name = name;
		}

		@Override
		public void onOperation(BaseActivity activity, List<String> resultList) {
			for (String chatKey : resultList) {
				sendNameCard(activity, chatKey, m_name, m_cardKey);
			}
		}
	}
}
