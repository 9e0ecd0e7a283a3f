package com.norraVik.view;

import com.norraVik.manager.audio.AudioRoomManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.VoiceProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the voice room's screens share: the room the user is in (the AudioRoomManager's) as the
 * IM server keeps it (command 1340, by "op"; every answer and push of a room carries it whole:
 * {"key", "type", "name", "owner", "members": [{"uid", "account", "nick", "speak", "role"}...]}).
 * A screen takes the room from each answer or push of its key; a change it asked for closes it.
 * The lists are of one or of many choices; a row's data is the member's (or user's) JSON with its
 * "hashKey".
 */
public abstract class AudioRoomListView extends ContactBaseView {
	protected AudioRoomListView(int resId, int titleId) {
		super(resId, titleId);
	}

	protected AudioRoomManager getRoomManager() {
		return getActivity().getMainApp().getAudioRoomManager();
	}

	protected String getRoomKey() {
		return getRoomManager().getRoomState().getKey();
	}

	/** Asks the server the room operation op of this room; keyValues are more of the body. */
	protected void roomRequest(String op, Object... keyValues) {
		Object[] body = new Object[keyValues.length + 4];
		body[0] = "op";
		body[1] = op;
		body[2] = "key";
		body[3] = getRoomKey();
		System.arraycopy(keyValues, 0, body, 4, keyValues.length);
		request(VoiceProtocol.CMD_ROOM, body);
	}

	@Override
	public void onShow() {
		roomRequest("info");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		if (msg.getCommand() != VoiceProtocol.CMD_ROOM || !body.optString("key").equals(getRoomKey()) || !checkOk(msg)) {
			onOtherMessage(msg);
			return;
		}
		if (body.optJSONObject("room") != null) {
			onRoom(body.optJSONObject("room"));
		}
		if (getActivity().getActivityKey().equals(msg.getTo()) && !"info".equals(body.optString("op"))) {
			onDone(body.optString("op"));
		}
	}

	/** The room as the server has it now. */
	protected void onRoom(JSONObject room) {
	}

	/** A change this screen asked for was made: it says so and closes. */
	protected void onDone(String op) {
		getActivity().showToast(getActivity().getString(R.string.audio_room_done));
		BaseRoleListView.pressBack(getActivity());
	}

	/** An answer of another command (or room), e.g. the users a screen lists. */
	protected void onOtherMessage(ServerRequestMessage msg) {
	}

	/** The rows of users (JSON with "uid"), each with its "hashKey"; without the user's own when withoutMe. */
	protected List<Row> rowsOf(JSONArray users, boolean withoutMe) {
		List<Row> rows = new ArrayList<Row>();
		for (Row row : userRows(users)) {
			try {
				row.data.put("hashKey", row.getHashKey());
			} catch (JSONException e) {
				continue;
			}
			if (!withoutMe || row.data.optInt("uid") != getRoomManager().getUid()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The user ids of the rows picked. */
	protected JSONArray pickedUids() {
		JSONArray uids = new JSONArray();
		for (String key : getPicked()) {
			uids.put(Integer.parseInt(key.substring(key.indexOf('_') + 1)));
		}
		return uids;
	}
}
