/*
 * Shows the blacklist each time the screen comes to the front and asks before removing a tapped
 * user. It rebuilds the rows from every successful command 23 answer, and the search action opens
 * the blacklist search.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.SearchActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

/**
 * The signed-in user's blacklist as the IM server keeps it (command 23); a user tapped is taken
 * out after confirming. The action searches the list.
 */
public class BlacklistView extends ContactBaseView {
	public BlacklistView() {
		super(R.layout.contacts_list, R.string.friends_blacklist_title);
	}

	public static BlacklistView newView(BaseActivity act) {
		BlacklistView view = new BlacklistView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.friends_search);
	}

	@Override
	public void onShow() {
		// This is asked on every show rather than once, so coming back to the screen refreshes the
		// list.
		request(23, "op", "list");
	}

	@Override
	protected void onAction() {
		ActivityNavigator.switchToSearchActivity(getActivity(), SearchActivity.SEARCH_TYPE_BLACKLIST, null);
	}

	@Override
	protected void onRowClick(final Row row) {
		BaseActivity act = getActivity();
		ConfirmDialog.show(act, act.getString(R.string.friends_blacklist_title), act.getString(R.string.friends_unblock_ask, row.text),
				act.getString(R.string.ensure), act.getString(R.string.cancel), new DialogListener() {
					@Override
					public void onConfirm() {
						// Only the row's uid is sent; the row is not removed here, and the rows
						// change when the command 23 answer arrives.
						request(23, "op", "remove", "uid", row.data.optInt("uid"));
					}

					@Override
					public void onCancel() {
					}
				}, true);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// List and remove answers share command 23, so either one replaces all rows with its users
		// array.
		if (msg.getCommand() == 23 && checkOk(msg)) {
			setRows(userRows(msg.getBody().optJSONArray("users")), R.string.friends_blacklist_empty);
		}
	}
}
