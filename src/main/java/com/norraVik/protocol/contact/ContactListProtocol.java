package com.norraVik.protocol.contact;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.ContactMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;
import com.norraVik.packet.ObjectSearchPacket;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.protocol.discuss.DiscussListProtocol;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Command 7: Loads the user's contact (friend) list. Request {}; the reply, and the list the
 * server pushes (seq 0) when another user adds or removes the user, is {"code": 0, "friends":
 * [{"uid", "account", "nick"}...]}. The list replaces the friends in the ContactStore, which is
 * saved, and goes to the screens (ContactMessage lists).
 * <p>
 * Each time the service comes online it loads the signed-in user's store and asks for the friend
 * list and the discuss groups (DiscussListProtocol). It also handles the screens' ContactMessage:
 * a request of the lists is answered from the store, a friend to add goes to ContactAddProtocol;
 * the ServerRequestMessage operations, each to the RequestRelayProtocol of its command; and the searches
 * of the objects it keeps (ObjectSearchPacket).
 */
public class ContactListProtocol extends BaseProtocol {
	public static final int CMD = 7;

	public ContactListProtocol(CoService service) {
		super(service, CMD);
		service.registerPmHandler(ContactMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				onScreenRequest(ContactMessage.parse(msg.getData()));
			}
		});
		service.registerPmHandler(ObjectSearchPacket.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				ObjectSearchPacket.answer(m_service, ObjectSearchPacket.fromBundle(msg.getData()));
			}
		});
		service.getLoginState().addStateListener(new LoginStateMachine.StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				if (newState == OnlineState.ID) {
					onOnline();
				}
			}
		});
	}

	private void onScreenRequest(ContactMessage msg) {
		switch (msg.getSubType()) {
			case ContactMessage.SUB_LISTS:
				ContactMessage.sendLists(m_service);
				break;
			case ContactMessage.SUB_ADD_FRIEND:
				ContactAddProtocol.request(m_service, msg.getAccount());
				break;
			default:
				Logger.warn("ContactListProtocol, ContactMessage sub-type " + msg.getSubType() + " not handled");
				break;
		}
	}

	/** Signed in: the store of the user signed in now, then the server's lists. */
	private void onOnline() {
		ContactStore store = m_service.getContactStore();
		if (store.getSyncState().isDirty()) {
			store.save();
		}
		store.load();
		request(m_service);
		DiscussListProtocol.request(m_service);
	}

	/** Asks for the friend list; false when there is no connection. */
	public static boolean request(CoService service) {
		return send(service, CMD, new JSONObject());
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) != 0) {
			super.handle(body);
			return;
		}
		ContactStore store = m_service.getContactStore();
		Set<Integer> ids = new HashSet<Integer>();
		JSONArray friends = body.optJSONArray("friends");
		for (int i = 0; friends != null && i < friends.length(); i++) {
			User user = putFriend(store, friends.optJSONObject(i));
			if (user != null) {
				ids.add(user.getId());
			}
		}
		for (User user : store.getFriends()) {
			if (!ids.contains(user.getId())) {
				user.setFriend(false);
			}
		}
		store.getReconnectState().setSynced(ContactStore.ReconnectState.LIST_FRIENDS);
		Logger.info("ContactListProtocol, " + ids.size() + " friends");
		store.save();
		ContactMessage.sendLists(m_service);
	}

	/**
	 * Marks the user of {"uid", "account", "nick", "remark", "group"} a friend, with that name,
	 * remark and friend group; null for no user.
	 */
	static User putFriend(ContactStore store, JSONObject friend) {
		User user = friend != null ? store.getUser(friend.optInt("uid", -1)) : null;
		if (user != null) {
			user.setName(friend.optString("nick", friend.optString("account", "")));
			user.setAlias(friend.optString("remark"));
			user.setFriendGroup(friend.optInt("group"));
			user.setFriend(true);
		}
		return user;
	}
}
