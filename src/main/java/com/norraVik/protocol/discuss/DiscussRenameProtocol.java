package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 84: Renames a discussion group. Request {"id", "name"}; the reply is {"code": 0,
 * "group"} (see DiscussListProtocol) or an error code with "error" and "id". The screens ask
 * through the ActivityMessage of MessageFactory.createDisGroupRenameMessage; the result goes back
 * to them as ContactMessage SUB_DISCUSS.
 */
public class DiscussRenameProtocol extends BaseProtocol {
	public static final int CMD = 84;

	public DiscussRenameProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks the server to rename the request's group, or tells the screens why not. */
	public static void request(CoService service, ActivityMessage msg) {
		String groupKey = msg.getHashKey();
		JSONObject body = new JSONObject();
		try {
			body.put("id", HashkeyHelper.getIdText(groupKey));
			body.put("name", msg.toBundle().getString("name", ""));
		} catch (JSONException e) {
			Logger.error("DiscussRenameProtocol, request cannot be built: " + e);
			return;
		}
		if (service.getLoginState().getState() != OnlineState.ID || !send(service, CMD, body)) {
			service.sendObject(ContactMessage.createResult(ContactMessage.SUB_DISCUSS, DiscussCreateProtocol.CODE_NOT_SENT,
					service.getString(R.string.contacts_not_connected), groupKey, null));
		}
	}

	@Override
	public void handle(JSONObject body) {
		DiscussListProtocol.answer(m_service, body);
	}
}
