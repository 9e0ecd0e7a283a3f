package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 16: Adds a contact (friend). Request {"account"}; the reply is {"code": 0, "friend":
 * {"uid", "account", "nick"}} or an error code with "error" (an unknown account, the user's own,
 * already a friend). The server makes the friendship mutual and pushes the other user's new list.
 * A success is kept in the ContactStore and the screens get the new lists; either way they get
 * the result (ContactMessage SUB_ADD_FRIEND).
 */
public class ContactAddProtocol extends BaseProtocol {
	public static final int CMD = 16;

	/** Error code of a request the service could not send (empty, not online, no connection). */
	public static final int CODE_NOT_SENT = -1;

	public ContactAddProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks the server to add the account as a friend, or tells the screens at once why not. */
	public static void request(CoService service, String account) {
		String name = account != null ? account.trim() : "";
		if (name.length() == 0) {
			refuse(service, R.string.contacts_empty_account);
			return;
		}
		if (service.getLoginState().getState() != OnlineState.ID) {
			refuse(service, R.string.contacts_not_connected);
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("account", name);
		} catch (JSONException e) {
			Logger.error("ContactAddProtocol, request cannot be built: " + e);
			return;
		}
		Logger.info("ContactAddProtocol, adding " + name);
		if (!send(service, CMD, body)) {
			refuse(service, R.string.contacts_not_connected);
		}
	}

	private static void refuse(CoService service, int textId) {
		service.sendObject(ContactMessage.createResult(ContactMessage.SUB_ADD_FRIEND, CODE_NOT_SENT,
				service.getString(textId), null, null));
	}

	@Override
	public void handle(JSONObject body) {
		int code = body.optInt("code", -1);
		if (code != 0) {
			String error = body.optString("error", "friend not added (" + code + ")");
			Logger.warn("ContactAddProtocol, refused: " + error);
			m_service.sendObject(ContactMessage.createResult(ContactMessage.SUB_ADD_FRIEND, code, error, null, null));
			return;
		}
		ContactStore store = m_service.getContactStore();
		User friend = ContactListProtocol.putFriend(store, body.optJSONObject("friend"));
		if (friend == null) {
			super.handle(body);
			return;
		}
		store.save();
		ContactMessage.sendLists(m_service);
		m_service.sendObject(ContactMessage.createResult(ContactMessage.SUB_ADD_FRIEND, 0, null,
				friend.getHashKey(), friend.getDisplayName()));
	}
}
