package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norraVik.cache.MessageCache;
import com.norraVik.core.CoService;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The chats through the real screens, the background service and the IM server stand-in: the
 * recent chats, group chats and @, pictures and forwarding, files, the full-screen input, merged
 * messages and a voice message's words; then a group the user is not in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends ChatScreens {

	private void fromBob(String fields) throws Exception {
		assertEquals(0, m_bob.call(5, "{\"to\":" + m_ann + ",\"time\":" + System.currentTimeMillis() + "," + fields + "}").getInt("code"));
	}

	private ChatActivity bobsChat(int messages) throws Exception {
		ChatActivity chat = chat(m_bob.key());
		// Waits until the chat shows exactly the given number of message rows; 0 is allowed and
		// returns at once when the chat is empty.
		waitFor(() -> rows(chat, R.id.chat_list).size() == messages);
		return chat;
	}

	@Test
	public void recentChatsListAMessageThatCameAndKeepIt() throws Exception {
		// The main screen is built before the message arrives, so the recent chats list has to
		// update while it is open.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		fromBob("\"text\":\"hi ann\",\"id\":\"b-1\"");
		waitFor(() -> rows(main, R.id.recent_chats_list).size() == 1);
		View row = tapRow(main, R.id.recent_chats_list, 0);
		// The first line shows the sender's name with the count of 1 unread message.
		assertEquals("bob (1)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith("hi ann"));
		// Tapping the row opened bob's chat, which shows the one message.
		ChatActivity chat = follow(main);
		waitFor(() -> rows(chat, R.id.chat_list).size() == 1);

		// The list and the history are in the local store: dropped from memory, they load again.
		MessageCache cache = CoService.instance.getMessageCache();
		CoService.instance.getCacheLoader().clear();
		// Clearing the cache loader empties the recent list held in memory.
		assertEquals(0, cache.getRecentList().getItems().size());
		// the list is written on the service's worker: loaded after that
		AtomicBoolean written = new AtomicBoolean();
		// Queues a marker behind the work already posted to the client handler; once the marker
		// has run, that earlier work has finished.
		CoService.instance.getClientHandler().post(() -> written.set(true));
		waitFor(written::get);
		CoService.instance.getCacheLoader().load();
		// Loading again restores the recent list and the history from the local store.
		assertEquals("hi ann", cache.getRecentList().get(m_bob.key()).getLastText());
		assertEquals("hi ann", cache.getChatHistory().get(m_bob.key()).get(0).getContent());
	}

	/** Bob makes a group with ann; ann opens its chat from the group chats of the chats tab's menu. */
	private ChatActivity groupChat() throws Exception {
		// bob makes a group named "raid" with ann as its member.
		m_bob.call(10, "{\"members\":[" + m_ann + "],\"name\":\"raid\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_head_more).performClick();
		// Item 2 of the header's menu opens the group chats.
		pickMenu(2);
		MultiplayerChatListActivity groups = follow(main);
		// Waits until "raid" is the only group listed, since the list can fill after the screen
		// opens.
		waitFor(() -> pageRows(groups).equals(Collections.singletonList("raid")));
		return pick(groups, 0);
	}

	@Test
	public void groupChatSendsToTheMembersAndShowsWhoWrote() throws Exception {
		ChatActivity chat = groupChat();
		type(chat, R.id.edit_msg, "hello raid");
		chat.findViewById(R.id.record).performClick();
		JSONObject relayed = relayed(m_bob);
		// The message goes to the group "3_g1", not to bob.
		assertEquals("3_g1", relayed.getString("group"));
		assertEquals("hello raid", relayed.getString("text"));

		m_bob.call(5, "{\"group\":\"3_g1\",\"text\":\"hi all\",\"id\":\"b-2\"}");
		waitFor(() -> rows(chat, R.id.chat_list).size() == 2);
		View row = tapRow(chat, R.id.chat_list, 1);
		// The row of a group message names its sender.
		assertEquals("bob", ((TextView) row.findViewById(R.id.chat_item_sender)).getText().toString());
	}

	@Test
	public void atPicksAMemberIntoTheDraft() throws Exception {
		ChatActivity chat = groupChat();
		AtActivity at = tool(chat, R.string.remind);
		// The @ list shows bob only, not ann herself.
		waitFor(() -> pageRows(at).equals(Collections.singletonList("bob")));
		AtSearchActivity search = click(at, R.id.chat_page_edit);
		waitFor(() -> pageRows(search).size() == 1);
		// "x" matches no member, so the search list empties.
		type(search, R.id.chat_page_edit, "x");
		assertEquals(0, pageRows(search).size());
		// "BO" still finds bob, so the search ignores letter case.
		type(search, R.id.chat_page_edit, "BO");
		tapRow(search, R.id.chat_page_list, 0);
		ChatActivity back = follow(search);
		// Picking bob returns to the chat with "@bob " in the edit field, including the trailing
		// space.
		assertEquals("@bob ", ((TextView) back.findViewById(R.id.edit_msg)).getText().toString());
	}

	@Test
	public void atInAGroupListsItsMembers() throws Exception {
		assertEquals(0, code(m_bob, 1181, "{\"name\":\"raid\",\"members\":[" + m_ann + "]}"));
		AtActivity at = tool(chat("4_1"), R.string.remind);
		waitFor(() -> pageRows(at).equals(Collections.singletonList("bob")));
	}

	@Test
	public void chatOfAUserWhoIsNoFriendHasTheSendersName() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, code(raw("carol"), 5, "{\"to\":" + m_ann + ",\"text\":\"hi\",\"id\":\"c-1\"}"));
		waitFor(() -> rows(main, R.id.recent_chats_list).size() == 1);
		ChatActivity chat = openRow(main, R.id.recent_chats_list, 0);
		// carol is no friend of ann; the title still shows her name, taken from her message.
		assertEquals("carol", text(chat, R.id.chat_title));
	}

	@Test
	public void pictureShowsOpensAndIsForwarded() throws Exception {
		fromBob("\"image\":\"" + PNG + "\",\"id\":\"b-3\"");
		ChatActivity chat = bobsChat(1);
		View row = tapRow(chat, R.id.chat_list, 0);
		// A picture message shows its image view in the row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_image).getVisibility());
		ChatPictureActivity pictures = follow(chat);
		// Tapping the picture opens the picture screen, which lists the one picture.
		assertEquals(1, rows(pictures, R.id.chat_page_list).size());

		menu(chat, 0, R.string.chat_forward_title);
		TransponderSelectActivity forward = follow(chat);
		// The forward screen lists bob as the only target.
		assertEquals(Collections.singletonList("bob"), pageRows(forward));
		tapRow(forward, R.id.chat_page_list, 0);
		forward.findViewById(R.id.chat_page_action).performClick();
		// Forwarding relays the same picture data to bob.
		assertEquals(PNG, relayed(m_bob).getString("image"));
	}

	@Test
	public void fileFromTheFileScreenIsSent() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// Puts one file in Downloads and one in Documents, so the list shows a single file in
		// whichever folder is open.
		Files.write(new File(dir, "song.mp3").toPath(), "la".getBytes());
		dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		dir.mkdirs();
		Files.write(new File(dir, "notes.txt").toPath(), "the plan".getBytes());
		ChatActivity chat = bobsChat(0);
		SelectFileActivity files = tool(chat, R.string.chat_tool_file);
		// The screen opens on a folder holding one file.
		waitFor(() -> pageRows(files).size() == 1);
		// the other folder, picked by a tap on the folder's name
		files.findViewById(R.id.chat_page_text).performClick();
		// Item 1 of the folder dialog is Documents, as the next line checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Environment.DIRECTORY_DOCUMENTS, text(files, R.id.chat_page_text));
		files.findViewById(R.id.chat_page_action).performClick();
		// Sending with nothing picked is refused with a toast.
		assertEquals(files.getString(R.string.chat_file_none), ShadowToast.getTextOfLatestToast());
		tapRow(files, R.id.chat_page_list, 0);
		files.findViewById(R.id.chat_page_action).performClick();
		JSONObject relayed = relayed(m_bob);
		// The relayed message carries the picked file's name and its content.
		assertEquals("notes.txt", relayed.getString("name"));
		assertEquals("dGhlIHBsYW4=", relayed.getString("file"));
		// Sending the file closes the file screen.
		assertTrue(files.isFinishing());
	}

	@Test
	public void fullScreenInputSendsAndCloses() throws Exception {
		ChatActivity chat = bobsChat(0);
		ChatLiveSendActivity live = tool(chat, R.string.chat_tool_full);
		type(live, R.id.chat_page_edit, "a long story");
		live.findViewById(R.id.chat_page_action).performClick();
		assertEquals("a long story", relayed(m_bob).getString("text"));
		waitFor(live::isFinishing);
	}

	@Test
	public void mergedMessagesOpenWithTheirMessages() throws Exception {
		// The merged message carries a title and two inner messages, each with a nick and a text.
		fromBob("\"id\":\"b-4\",\"merge\":{\"title\":\"raid night\",\"messages\":[{\"nick\":\"cid\",\"text\":\"ready\"},{\"nick\":\"bob\",\"text\":\"go\"}]}");
		ChatActivity chat = bobsChat(1);
		tapRow(chat, R.id.chat_list, 0);
		MergeMsgDetailActivity detail = follow(chat);
		// Each inner message is listed as "nick: text", in the order sent.
		waitFor(() -> pageRows(detail).equals(Arrays.asList("cid: ready", "bob: go")));
		assertEquals("raid night", ((TextView) detail.findViewById(R.id.settings_head_title)).getText().toString());
	}

	@Test
	public void voiceMessageIsPutInWordsOrSaysWhyNot() throws Exception {
		// b-5 carries words with its voice; b-6 carries none.
		fromBob("\"voice\":\"AAEC\",\"duration\":\"3\",\"text\":\"see you at eight\",\"id\":\"b-5\"");
		fromBob("\"voice\":\"AAEC\",\"duration\":\"2\",\"id\":\"b-6\"");
		ChatActivity chat = bobsChat(2);
		// A voice row shows its duration: "3″" for the 3 given.
		assertEquals("[Voice] 3″", rowText(chat, 0));
		for (String expected : new String[] { "see you at eight", "No words: the voice message cannot be recognized" }) {
			// The first expected text starts with "see", so row 0 (b-5) is used; the second uses
			// row 1 (b-6), which has no words and shows the reason instead.
			menu(chat, expected.startsWith("see") ? 0 : 1, R.string.chat_translate_title);
			TranslateAudioActivity words = follow(chat);
			waitFor(() -> ((TextView) words.findViewById(R.id.chat_page_text)).getText().toString().equals(expected));
		}
	}

	@Test
	public void messageToAGroupTheUserIsNotInIsRefused() throws Exception {
		ChatActivity chat = chat("3_g9");
		type(chat, R.id.edit_msg, "anyone?");
		chat.findViewById(R.id.record).performClick();
		String expected = chat.getString(R.string.chat_send_failed, "no such group");
		waitForToast(expected);
	}
}
