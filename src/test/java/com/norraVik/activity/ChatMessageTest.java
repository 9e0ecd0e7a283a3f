package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.cache.RecentList;
import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat messages through the real chat screen, background service and IM server stand-in: a text
 * sent from the screen reaches another user, another user's message shows in the open chat, the
 * messages kept while the user was offline come at sign-in; then the messages that cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest extends GroupScreens {
	// ---- helpers ----

	/** Signs the account in from the login screen, as the program does. */
	private static int signInUid(String account) throws Exception {
		BackgroundServer.signInAndWait(account, "pw");
		return CoService.instance.getUserState().uid;
	}

	/** Opens the chat with the user uid with the intent ActivityNavigator.switchToChatActivity builds. */
	private static ChatActivity openChat(int uid, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra(ActivityNavigator.KEY_HASHKEY, "0_" + uid);
		intent.putExtra(ActivityNavigator.KEY_CHAT_NAME, name);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static void sendText(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_msg)).setText(text);
		chat.findViewById(R.id.record).performClick();
	}

	private static ListView list(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chat_list);
	}

	private static ChatMessage shown(ChatActivity chat, int position) {
		return (ChatMessage) list(chat).getAdapter().getItem(position);
	}

	/** The send state text of the row at position, null when the row shows none. */
	private static String stateText(ChatActivity chat, int position) {
		ListView list = list(chat);
		TextView state = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_item_state);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : null;
	}

	private static RecentList.Item recent(int uid) {
		return CoService.instance.getMessageCache().getRecentList().get("0_" + uid);
	}

	// ---- the jobs ----

	@Test
	public void textSentFromTheChatReachesTheOtherUser() throws Exception {
		try (RawUser bob = new RawUser(m_server.getPort(), "bob", "pw")) {
			int ann = signInUid("ann");
			ChatActivity chat = openChat(bob.m_uid, "bob");
			sendText(chat, "hello bob");

			JSONObject relayed = bob.nextPush();
			assertEquals(0, relayed.getInt("seq"));
			assertEquals("hello bob", relayed.getJSONObject("body").getString("text"));
			assertEquals(ann, relayed.getJSONObject("body").getInt("from"));
			// The server's ack: the row stops saying "Sending", the recent list has the chat.
			waitFor(() -> shown(chat, 0).getSendState() == ChatMessage.SEND_OK);
			assertEquals(null, stateText(chat, 0));
			assertEquals("hello bob", recent(bob.m_uid).getLastText());
		}
	}

	@Test
	public void messageOfAnotherUserShowsInTheOpenChat() throws Exception {
		try (RawUser bob = new RawUser(m_server.getPort(), "bob", "pw")) {
			int ann = signInUid("ann");
			ChatActivity chat = openChat(bob.m_uid, "bob");
			JSONObject ack = bob.call(5, "{\"to\":" + ann + ",\"text\":\"hi ann\",\"time\":" + System.currentTimeMillis() + ",\"id\":\"b-1\"}");
			assertEquals(0, ack.getInt("code"));
			assertEquals("b-1", ack.getString("id"));

			waitFor(() -> list(chat).getAdapter().getCount() == 1);
			assertEquals("hi ann", shown(chat, 0).getContent());
			assertFalse(shown(chat, 0).isFromSelf());
			assertEquals("hi ann", recent(bob.m_uid).getLastText());
			// Seen as it came: the recent chats count it read.
			waitFor(() -> recent(bob.m_uid).getUnread() == 0);
			// The client acknowledged it: the server keeps it no longer.
			waitFor(() -> m_server.getQueuedMessageCount(ann) == 0);
		}
	}

	@Test
	public void messagesKeptWhileOfflineComeAtSignIn() throws Exception {
		int ann;
		try (RawUser annElsewhere = new RawUser(m_server.getPort(), "ann", "pw")) {
			ann = annElsewhere.m_uid;
		}
		try (RawUser bob = new RawUser(m_server.getPort(), "bob", "pw")) {
			assertEquals(0, bob.call(5, "{\"to\":" + ann + ",\"text\":\"while you were away\",\"time\":1000,\"id\":\"b-2\"}").getInt("code"));
			assertEquals(1, m_server.getQueuedMessageCount(ann));

			signInUid("ann");
			waitFor(() -> recent(bob.m_uid) != null);
			assertEquals("while you were away", recent(bob.m_uid).getLastText());
			assertEquals(1, recent(bob.m_uid).getUnread());
			waitFor(() -> m_server.getQueuedMessageCount(ann) == 0);

			// No chat screen was open: opening the chat shows it.
			ChatActivity chat = openChat(bob.m_uid, "bob");
			waitFor(() -> list(chat).getAdapter().getCount() == 1);
			assertEquals("while you were away", shown(chat, 0).getContent());
		}
	}

	// ---- messages that cannot be sent ----

	private static void assertNotSent(ChatActivity chat, int reason) throws Exception {
		String expected = chat.getString(R.string.chat_send_failed, chat.getString(reason));
		waitForToast(expected);
		assertEquals(chat.getString(R.string.chat_state_failed), stateText(chat, 0));
	}

	@Test
	public void notSignedInTheMessageIsNotSent() throws Exception {
		ChatActivity chat = openChat(10001, "bob");
		sendText(chat, "anyone?");
		assertNotSent(chat, R.string.chat_not_signed_in);
	}

	@Test
	public void serverDownTheMessageIsNotSent() throws Exception {
		try (RawUser bob = new RawUser(m_server.getPort(), "bob", "pw")) {
			signInUid("ann");
			ChatActivity chat = openChat(bob.m_uid, "bob");
			loseServer();
			sendText(chat, "are you there?");
			assertNotSent(chat, R.string.chat_not_connected);
		}
	}

	@Test
	public void serverRefusesAMessageToNoUser() throws Exception {
		signInUid("ann");
		ChatActivity chat = openChat(99999, "nobody");
		sendText(chat, "hello?");
		String expected = chat.getString(R.string.chat_send_failed, "no such user");
		waitForToast(expected);
		assertEquals(chat.getString(R.string.chat_state_failed), stateText(chat, 0));
	}
}
