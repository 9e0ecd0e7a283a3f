package com.norraVik.view;

import com.norraVik.message.ServerRequestMessage;
import com.norraVik.message.ContactMessage;
import com.norraVik.manager.module.FriendManager;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/**
 * Brings people into the voice room: the users listed (the screen's own: friends, a group's or a
 * faction's members, role friends, a search) are picked and invited (op "invite", "uids"); the
 * server tells each of them. Picking none says so.
 */
public abstract class AudioInviteView extends AudioRoomListView {
	protected AudioInviteView(int titleId) {
		super(R.layout.contacts_list, titleId);
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(R.string.audio_room_invite);
		load();
	}

	/** Asks for the users to list. */
	protected abstract void load();

	@Override
	public void onShow() {
	}

	/** Lists the members of a group (its hash key) the server gives (op "members"). */
	protected void loadGroup(String groupKey) {
		roomRequest("members", "group", groupKey);
	}

	/** Lists the user's friends, as the service keeps them. */
	protected void loadFriends() {
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					setRows(FriendSelectView.friendRows(getActivity().getMainApp().getFriendManager().getFriends(), ""), R.string.friends_empty);
				}
			}
		});
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONArray users = msg.getBody().optJSONArray("users");
		if (users != null && msg.isOk() && getActivity().getActivityKey().equals(msg.getTo())) {
			setRows(rowsOf(users, true), R.string.audio_room_no_users);
		} else {
			super.onFriendMessage(msg);
		}
	}

	@Override
	protected void onAction() {
		if (getPicked().isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.audio_room_pick_none));
		} else {
			roomRequest("invite", "uids", pickedUids());
		}
	}
}
