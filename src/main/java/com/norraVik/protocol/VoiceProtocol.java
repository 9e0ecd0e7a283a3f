package com.norraVik.protocol;

import android.content.Intent;

import com.norraVik.activity.AudioRoomActivity;
import com.norraVik.activity.StartActivity;
import com.norraVik.core.CoService;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.message.VoipMessage;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * The voice commands the screens ask: 1340 the voice rooms, 1341 the one-to-one calls. What the
 * server pushes also becomes a notice: an invitation into a room opens the room; a call ringing
 * opens the call screen through the start screen (NotifyRTV, state 1, the caller's hash key), and
 * the screens hear that the call state changed (VoipMessage 0).
 */
public class VoiceProtocol extends RequestRelayProtocol {
	public static final int CMD_ROOM = 1340;
	public static final int CMD_CALL = 1341;
	private static final int ID_CALL = 1701;
	private static final int ID_ROOM = 1702;

	public VoiceProtocol(CoService service, int command) {
		super(service, command);
	}

	@Override
	protected void apply(JSONObject body) {
		if (!body.optBoolean("push")) {
			return;
		}
		String op = body.optString("op");
		String from = body.optString("from", body.optString("nick"));
		if (getCommand() == CMD_ROOM && op.equals("invite")) {
			Intent open = new Intent(m_service, AudioRoomActivity.class).putExtra("hashkey", body.optString("key"));
			StatusBarNotifier.showVoice(m_service, ID_ROOM, m_service.getString(R.string.audio_room_invited, from, body.optString("name")), open);
		} else if (getCommand() == CMD_CALL) {
			Intent open = new Intent(m_service, StartActivity.class).putExtra("NotifyRTV", true)
					.putExtra("NotifyHashKey", "0_" + body.optInt("uid")).putExtra("NotifyState", 1);
			StatusBarNotifier.showVoice(m_service, ID_CALL, m_service.getString(R.string.voice_call_ringing, from),
					op.equals("ring") ? open : null);
			m_service.sendObject(VoipMessage.create(0));
		}
	}
}
