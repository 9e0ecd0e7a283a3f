/*
 * Each subclass names one server list, such as "shield", with its own title and hint. Every
 * request uses CMD_ZONE_PERMISSION with op "get", "add" or "remove" and that list's name. Replies
 * come to onFriendMessage, which redraws the rows from the array stored under the list's name
 * whenever an accepted reply carries it. onShow fetches the list again each time the view shows.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FriendSelectActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.viewdata.ContactItem;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import java.util.List;

/**
 * One of the user's zone lists as the server keeps them (command 1280): who may not see the
 * zone, whose zone the user does not see, or the shield list. Add picks friends to put on it; a
 * user tapped is taken off after confirming.
 */
public abstract class ZoneUserListView extends ContactBaseView {
	/**
	 * Sent as "list" in add and remove, and also used as the key read from the reply body.
	 */
	private final String m_list;
	private final int m_hintId;

	protected ZoneUserListView(String list, int titleId, int hintId) {
		super(R.layout.contacts_list, titleId);
		m_list = list;
		m_hintId = hintId;
	}

	/**
	 * Generic, so each subclass gets its own type back from its factory.
	 */
	protected static <T extends ZoneUserListView> T init(T view, BaseActivity act) {
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.zone_list_add);
		setHint(getActivity().getString(m_hintId));
	}

	@Override
	public void onShow() {
		request(RequestRelayProtocol.CMD_ZONE_PERMISSION, "op", "get");
	}

	@Override
	protected void onAction() {
		ActivityNavigator.switchToFriendSelectActivity(getActivity(), new FriendSelectActivity.FriendSelectListener() {
			@Override
			public String getKey() {
				return getViewKey();
			}

			@Override
			public void onResult(BaseActivity activity, List<ContactItem> friendList) {
				// Sends one request per friend picked: three friends make three adds, and an empty
				// pick sends none.
				for (ContactItem friend : friendList) {
					request(RequestRelayProtocol.CMD_ZONE_PERMISSION, "op", "add", "list", m_list, "uid",
							HashkeyHelper.getId(friend.getHashKey()));
				}
			}
		});
	}

	@Override
	protected void onRowClick(final Row row) {
		BaseActivity act = getActivity();
		ConfirmDialog.show(act, act.getString(R.string.zone_list_remove), act.getString(R.string.zone_list_remove_ask, row.text),
				act.getString(R.string.ensure), act.getString(R.string.cancel), new DialogListener() {
					@Override
					public void onConfirm() {
						// The uid comes from the row's data, as it was given in the server's
						// reply.
						request(RequestRelayProtocol.CMD_ZONE_PERMISSION, "op", "remove", "list", m_list, "uid", row.data.optInt("uid"));
					}

					@Override
					public void onCancel() {
					}
				}, true);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// Replies with other commands, or ones checkOk rejects, leave the rows unchanged.
		if (msg.getCommand() == RequestRelayProtocol.CMD_ZONE_PERMISSION && checkOk(msg)) {
			setRows(userRows(msg.getBody().optJSONArray(m_list)), R.string.zone_list_empty);
		}
	}
}
