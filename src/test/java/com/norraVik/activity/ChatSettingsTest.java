package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * The chat settings through the real screens, the background service and the IM server stand-in:
 * a friend's chat settings (notices, emptying the history), the background, the roaming messages
 * and a report with chat evidence; then which settings a game friend's and a game channel's chats
 * open.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest extends ChatScreens {
	@Before
	public void bobWrites() throws Exception {
		m_bob.call(5, "{\"to\":" + m_ann + ",\"text\":\"send me the money\",\"id\":\"b-1\"}");
		// Waits until the cached history for bob holds exactly this message; the report test later
		// picks it as evidence by its id "b-1".
		waitFor(() -> CoService.instance.getMessageCache().getChatHistory().get(m_bob.key()).size() == 1);
	}

	/** Bob's chat (the chats tab lists the friends), then its settings from the header. */
	private ChatSettingActivity settings() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		// Waits until the message row is shown and the friend manager lists bob before opening
		// settings, so the settings page is built for a friend's chat.
		waitFor(() -> rows(chat, R.id.chat_list).size() == 1 && chat.getMainApp().getFriendManager().getFriends().size() == 1);
		return click(chat, R.id.chat_setting);
	}

	@Test
	public void friendSettingsOpenNoticesAndClearTheHistory() throws Exception {
		ChatSettingActivity settings = settings();
		// A friend's chat settings list five rows; the tests below use positions 0 to 4.
		assertEquals(5, pageRows(settings).size());
		tapRow(settings, R.id.chat_page_list, 0);
		Intent hint = shadowOf(settings).getNextStartedActivity();
		assertEquals(MsgHintSettingActivity.class.getName(), hint.getComponent().getClassName());
		// Row 0 starts the notice settings for bob's chat, with object type 1 and bob's hashKey as
		// the object id.
		assertEquals(1, hint.getIntExtra(MsgHintSettingActivity.OBJECT_TYPE, 0));
		assertEquals(m_bob.key(), hint.getStringExtra(MsgHintSettingActivity.OBJECT_ID));

		tapRow(settings, R.id.chat_page_list, 3);
		// Row 3 asks for confirmation; only the positive button clears the history.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(settings.getString(R.string.chat_setting_cleared));
		// The history is emptied in the cache, and a newly opened chat shows no rows.
		assertEquals(0, CoService.instance.getMessageCache().getChatHistory().get(m_bob.key()).size());
		assertEquals(0, rows(chat(m_bob.key()), R.id.chat_list).size());
	}

	@Test
	public void backgroundPickedShowsInTheChat() throws Exception {
		ChatSettingActivity settings = settings();
		ChatBackgroundSettingActivity background = pick(settings, 1);
		AssetChatBackgroundActivity assets = pick(background, 0);
		assertEquals(Arrays.asList("light blue", "light green", "light grey", "sand"), pageRows(assets));
		tapRow(assets, R.id.chat_page_list, 3);
		// Tapping the fourth asset, "sand", stores its asset path under "CHAT_BG_" plus bob's
		// hashKey.
		assertEquals("asset:chat_bg/sand.png", assets.getMainApp().getDataStore().getStringValue("CHAT_BG_" + m_bob.key()));
		// A newly opened chat reads that stored value and gives its message list a background.
		assertNotNull(chat(m_bob.key()).findViewById(R.id.chat_list).getBackground());
	}

	@Test
	public void roamingDaysAreSetOnTheServerAndBringBackTheHistory() throws Exception {
		ChatSettingActivity settings = settings();
		RoamMsgSettingActivity roaming = pick(settings, 2);
		ListView list = (ListView) roaming.findViewById(R.id.chat_page_list);
		// Waits for position 0 to be checked, the value loaded when the page opened, before
		// changing it.
		waitFor(() -> list.getCheckedItemPosition() == 0);
		tapRow(roaming, R.id.chat_page_list, 2);
		waitForToast(roaming.getString(R.string.chat_roaming_saved));
		// After the save toast, the tapped position 2 stays checked.
		assertEquals(2, list.getCheckedItemPosition());

		// Kept on the server from now on: the chat emptied here gets it back from there.
		m_bob.call(5, "{\"to\":" + m_ann + ",\"text\":\"kept\",\"id\":\"b-2\"}");
		waitFor(() -> CoService.instance.getMessageCache().getChatHistory().get(m_bob.key()).size() == 2);
		// Drops bob's history from the cache only; the chat opened next has to get both messages
		// back from the server.
		CoService.instance.getMessageCache().getChatHistory().remove(m_bob.key());
		ChatActivity chat = chat(m_bob.key());
		waitFor(() -> rows(chat, R.id.chat_list).size() == 2);
		// Row 1 is the later message, "kept".
		assertEquals("kept", rowText(chat, 1));
	}

	@Test
	public void reportWithChatEvidenceReachesTheServer() throws Exception {
		ChatSettingActivity settings = settings();
		ReportEntryActivity entry = pick(settings, 4);
		tapRow(entry, R.id.chat_page_list, 1);
		// Builds the report form from the intent the entry page started, rather than using follow,
		// so the test holds its controller and can pause and resume it.
		ActivityController<ReportChatMsgActivity> form = org.robolectric.Robolectric.buildActivity(ReportChatMsgActivity.class,
				shadowOf(entry).getNextStartedActivity()).setup();
		SelectChatEvidenceActivity evidence = pick(form.get(), 0);
		waitFor(() -> pageRows(evidence).size() == 1);
		// The only evidence row is bob's message from the setup, ending in "bob: send me the
		// money".
		assertTrue(pageRows(evidence).get(0).endsWith("bob: send me the money"));
		tapRow(evidence, R.id.chat_page_list, 0);
		evidence.findViewById(R.id.chat_page_action).performClick();
		// Pausing and resuming the form makes it show the evidence picked on the page it had
		// started; its first row then counts one message.
		form.pause().resume();
		assertEquals(form.get().getString(R.string.chat_report_evidence, 1), pageRows(form.get()).get(0));

		type(form.get(), R.id.chat_page_edit, "asks for money");
		form.get().findViewById(R.id.chat_page_action).performClick();
		waitFor(() -> m_server.getReports().size() == 1);
		Map<String, Object> report = m_server.getReports().get(0);
		// "Fraud" is the reason chosen by tapping row 1 of the entry page.
		assertEquals("Fraud", report.get("reason"));
		assertEquals(m_bob.key(), report.get("objectHashKey"));
		// Evidence is sent as the picked messages' ids, here the setup message's "b-1".
		assertEquals(Arrays.asList("b-1"), report.get("evidence"));
		waitFor(form.get()::isFinishing);
	}

	@Test
	public void gameFriendAndGameChannelChatsOpenTheirOwnSettings() throws Exception {
		RawUser carl = raw("carl");
		GameFriendChatSettingActivity friend = click(chat(carl.key()), R.id.chat_setting);
		// carl's chat opens the game friend settings, which list four rows.
		assertEquals(4, pageRows(friend).size());
		GameChannelChatSettingActivity channel = click(chat("7_1"), R.id.chat_setting);
		// The chat with key "7_1" opens the game channel settings, which list only these two rows.
		assertEquals(Arrays.asList("Chat background", "Clear chat history"), pageRows(channel));
	}
}
