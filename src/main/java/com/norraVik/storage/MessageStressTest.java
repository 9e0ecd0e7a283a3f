package com.norraVik.storage;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;
import com.norraVik.protocol.ChatMessageProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A debug aid: sends many numbered text messages to one user as fast as the connection takes
 * them, to try the server and the receiving client under load. It runs on its own thread and logs
 * how many messages went out.
 */
public class MessageStressTest {

	/**
	 * Sends count chat messages "stress test i/count" to the user with id toUserId (a number as
	 * text), as chat message packets {"to": id, "text": text}.
	 */
	public static void sendMessages(final CoService service, final String toUserId, final int count) {
		final int to;
		try {
			to = Integer.parseInt(toUserId);
		} catch (NumberFormatException e) {
			Logger.error("MessageStressTest, not a user id: " + toUserId);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PacketSender sender = service.getDataStore();
				int sent = 0;
				for (int i = 1; i <= count; i++) {
					JSONObject body = new JSONObject();
					try {
						body.put("to", to);
						body.put("text", "stress test " + i + "/" + count);
					} catch (JSONException e) {
						Logger.error("MessageStressTest, message " + i + ": " + e);
						continue;
					}
					if (sender.send(ChatMessageProtocol.CMD, body)) {
						sent++;
					}
				}
				Logger.info("MessageStressTest, sent " + sent + " of " + count + " messages to " + to);
			}
		}, "MessageStressTest").start();
	}
}
