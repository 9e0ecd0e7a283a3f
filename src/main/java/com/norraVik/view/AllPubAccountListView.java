/*
 * Lists public accounts in one of two modes fixed at construction. One mode shows all accounts
 * with the followed ones marked; the other shows only the followed ones and has an action that
 * opens the all-accounts screen. The list is requested again on each show with op "all" or
 * "followed", and answers addressed to this activity rebuild the rows. Tapping a row opens that
 * account's detail by its id.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.PublicAccountProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The public accounts the server keeps (command 53), those followed marked; the followed list
 * (FollowedPubAccountListView) shows only those, and All opens all of them. A row opens the
 * account's detail.
 */
public class AllPubAccountListView extends ContactBaseView {
	/**
	 * True for the followed-only list; it picks the title, the op requested, the marking and the
	 * empty text.
	 */
	private final boolean m_followedOnly;

	public static AllPubAccountListView newInstance(BaseActivity act) {
		AllPubAccountListView view = new AllPubAccountListView(false);
		view.setActivity(act);
		return view;
	}

	/**
	 * Package-private, so only code in this package can build the followed-only list; newInstance
	 * gives the all list.
	 */
	AllPubAccountListView(boolean followedOnly) {
		super(R.layout.contacts_list, followedOnly ? R.string.public_account : R.string.pub_all_title);
		m_followedOnly = followedOnly;
	}

	@Override
	protected void onViewCreated() {
		if (m_followedOnly) {
			// Only the followed list gets the action; the all list has nothing further to open.
			setAction(R.string.pub_all);
		}
	}

	/** All. */
	@Override
	protected void onAction() {
		ActivityNavigator.switchToAllPubAccountListActivity(getActivity());
	}

	@Override
	public void onShow() {
		request(PublicAccountProtocol.CMD, "op", m_followedOnly ? "followed" : "all");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONArray accounts = msg.getBody().optJSONArray("accounts");
		// An answer without an "accounts" array is ignored, as are other commands and answers
		// addressed to other activities.
		if (msg.getCommand() != PublicAccountProtocol.CMD || !getActivity().getActivityKey().equals(msg.getTo()) || accounts == null) {
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < accounts.length(); i++) {
			// The followed mark is shown only on the all list, since on the followed list every
			// row would carry it.
			boolean followed = !m_followedOnly && accounts.optJSONObject(i).optBoolean("followed");
			String name = accounts.optJSONObject(i).optString("name");
			rows.add(new Row(followed ? getActivity().getString(R.string.pub_followed_row, name) : name, accounts.optJSONObject(i)));
		}
		setRows(rows, m_followedOnly ? R.string.pub_followed_none : R.string.pub_none);
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToPubAccountDetailActivity(getActivity(), row.data.optString("id"));
	}
}
