/*
 * Drives each group screen through real taps against the test IM server that the base class starts
 * for every test, and checks each result both on screen and by asking the server as another user.
 * Most tests first build state through RawUser connections (ann's group, friendships, group
 * settings), then sign ann in and walk from the group list or the group page to the screen under
 * test. Rows are tapped by position, so the row order each screen shows is part of what these
 * tests fix. Toasts and dialogs are reset after each wait, so a later wait can only match a new
 * one.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group (NorGroup) screens through the background service and the IM server stand-in, each
 * opened the way the program opens it from the group list; then the rules and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends GroupScreens {
	// ---- helpers ----

	/** ann's friends, and her group "raid" (1) with the first of them, made before she signs in on the app. */
	private List<RawUser> annsGroup(String... friends) throws Exception {
		// ann is not added to the base's list of users, so stopServer would not close her; the
		// explicit close below is what ends this session before the app signs her in.
		RawUser ann = new RawUser(m_server.getPort(), "ann", "pw");
		List<RawUser> users = new ArrayList<RawUser>();
		for (String account : friends) {
			RawUser friend = raw(account);
			// Same request that friends() sends in the base, but here the reply code is not
			// checked.
			friend.call(16, "{\"account\":\"ann\"}");
			users.add(friend);
		}
		// Only the first friend becomes a member; with no friends the array is "[]" and ann is the
		// group's only member.
		String member = users.isEmpty() ? "" : String.valueOf(users.get(0).m_uid);
		// Later steps address this group as id 1 (group(bob, 1), the key "4_1"), so this assertion
		// pins the id the fresh server gave it.
		assertEquals(1, ann.call(1181, "{\"name\":\"raid\",\"members\":[" + member + "]}").getInt("id"));
		ann.close();
		return users;
	}

	/** ann signs in on the login screen and opens her groups from the main screen it goes on to. */
	private static GroupListActivity openGroupList() throws Exception {
		return click(signIn("ann"), R.id.friend_list_groups);
	}

	/** The group's page, from the group list. */
	private static NorGroupDetailActivity openDetail() throws Exception {
		GroupListActivity list = openGroupList();
		waitForRows(list, "raid");
		// Row 0 is "raid" only because the wait above required that exact single row, so this
		// helper fits only when ann has one group.
		NorGroupDetailActivity detail = tap(list, 0);
		// Waits until the page has bound its rows; tests then tap them by position, in the order
		// fixed in groupCreatedWithAFriendThenAnotherInvited (1 announcements, 2 members, 4 chat
		// settings, 5 group settings).
		waitFor(() -> rows(detail).size() > 5);
		return detail;
	}

	/** Taps the row of the group screen's list, then follows to the screen it opens. */
	private static <T extends Activity> T tap(Activity act, int position) throws Exception {
		// Every group screen uses the list id norgroup_list, so this one helper serves all of
		// them.
		return openRow(act, R.id.norgroup_list, position);
	}

	private static void tapRow(Activity act, int position) {
		tapRow(act, R.id.norgroup_list, position);
	}

	private static List<String> rows(Activity act) {
		return rows(act, R.id.norgroup_list);
	}

	private static void waitForRows(Activity act, String... rows) throws Exception {
		// Compares the whole list in order, so an extra, missing or reordered row keeps the wait
		// going.
		waitFor(() -> rows(act).equals(Arrays.asList(rows)));
	}

	private static void action(Activity act) {
		// Each group screen puts its save, search or More action on the header view
		// account_head_action.
		act.findViewById(R.id.account_head_action).performClick();
	}

	/** Types the text into the field, taps the header's action and waits for the toast it gives. */
	private static void typeAndSave(Activity act, int id, String text, int toastId) throws Exception {
		type(act, id, text);
		action(act);
		waitForToast(act, toastId);
	}

	private static void waitForToast(Activity act, int textId) throws Exception {
		waitForToast(act.getString(textId));
		// Without this reset, a second wait for the same text, such as the four account_saved
		// toasts in groupSettingsChangeNameAndChoices, would match the old toast at once.
		ShadowToast.reset();
	}

	private static void answerDialog(int button) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Cleared so the next answerDialog waits for a newly shown dialog instead of clicking the
		// old one.
		ShadowAlertDialog.reset();
	}

	private static JSONObject group(RawUser who, int id) throws Exception {
		// Reads the group as the given user; the tests ask as bob to see what the server stored,
		// not what the screens show.
		return who.call(59, "{\"id\":" + id + "}").getJSONObject("group");
	}

	// ---- one test per job ----

	@Test
	public void groupListShowsTheServersGroupsAndFollowsThem() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		// bob's only friend is ann, so entry 0 of his friend list gives her uid.
		int ann = bob.call(7, "{}").getJSONArray("friends").getJSONObject(0).getInt("uid");
		// bob's group with ann as member gets id 2, after "raid" took id 1.
		assertEquals(2, bob.call(1181, "{\"name\":\"club\",\"members\":[" + ann + "]}").getInt("id"));
		GroupListActivity list = openGroupList();
		waitForRows(list, "raid", "club");

		// bob renames group 2 on the server; the open list must show "club2" without being
		// reopened, and the service's contact store must hold the new name under "4_2".
		assertEquals(0, bob.call(65, "{\"id\":2,\"name\":\"club2\"}").getInt("code"));
		waitForRows(list, "raid", "club2");
		assertEquals("club2", CoService.instance.getContactStore().getCluster("4_2").getName());
		NorGroupDetailActivity detail = tap(list, 1);
		// startsWith because the info text goes on past the group number.
		waitFor(() -> text(detail, R.id.norgroup_info).startsWith("club2\nGroup number: 2"));
	}

	@Test
	public void findGroupSearchesTheTextTyped() throws Exception {
		// bob's group, which ann has not joined; the search row shows its name, its number in
		// brackets and its member count.
		raw("bob").call(1181, "{\"name\":\"club\"}");
		FindFriendOrNorGroupActivity find = click(signIn("ann"), R.id.friend_list_find_group);
		type(find, R.id.contacts_edit_text, "club");
		GroupSearchActivity search = click(find, R.id.contacts_edit_save);
		// The text typed on the find screen arrives in the search screen's field.
		assertEquals("club", text(search, R.id.norgroup_edit));
		waitForRows(search, "club (1), 1 members");
	}

	@Test
	public void groupFoundBySearchIsJoinedFromItsInformation() throws Exception {
		RawUser bob = raw("bob");
		bob.call(1181, "{\"name\":\"chess\"}");
		// The More action starts the functions screen; its rows, as tapped across these tests, are
		// 0 create, 1 search, 2 browse and 3 assistant.
		GroupFunctionActivity functions = follow(openGroupListAction());
		GroupSearchActivity search = tap(functions, 1);
		// "CHE" must find "chess", so the expected row relies on the search ignoring case and
		// matching part of the name.
		type(search, R.id.norgroup_edit, "CHE");
		action(search);
		waitForRows(search, "chess (1), 1 members");

		NorGroupInfoActivity info = tap(search, 0);
		// ann is not a member, so the info screen offers only the join row.
		waitForRows(info, "Ask to join");
		ApplyForGroupActivity apply = tap(info, 0);
		action(apply);
		// Without a setting that requires approval the request joins at once, the toast says so,
		// the screen goes on to the group page and the server counts two members.
		waitForToast(apply, R.string.norgroup_joined);
		assertEquals(NorGroupDetailActivity.class, follow(apply).getClass());
		assertEquals(2, group(bob, 1).getJSONArray("members").length());
	}

	/** The group list's More, with the list of ann's groups open. */
	private static GroupListActivity openGroupListAction() throws Exception {
		GroupListActivity list = openGroupList();
		action(list);
		return list;
	}

	@Test
	public void groupCreatedWithAFriendThenAnotherInvited() throws Exception {
		RawUser bob = raw("bob");
		RawUser cid = raw("cid");
		// ann's account must exist before bob and cid send friend requests naming her.
		new RawUser(m_server.getPort(), "ann", "pw").close();
		bob.call(16, "{\"account\":\"ann\"}");
		cid.call(16, "{\"account\":\"ann\"}");
		NorGroupCreateActivity create = tap(follow(openGroupListAction()), 0);
		waitForRows(create, "bob", "cid");
		action(create);
		// Saving with no name only gives a toast; the create screen stays open for the name and a
		// member.
		waitForToast(create, R.string.norgroup_name_empty);
		type(create, R.id.norgroup_edit, "raid");
		// Row 0 is bob, so the group is made with ann and bob.
		tapRow(create, 0);
		assertTrue(create.isFriendSelected(bob.key()));
		action(create);
		waitForToast(create, R.string.norgroup_created);

		NorGroupDetailActivity detail = follow(create);
		waitForRows(detail, "Send a message", "Announcements", "Members: 2", "Invite friends", "Group chat settings", "Group settings",
				"Group QR code");
		NorGroupInviteMemberActivity invite = tap(detail, 3);
		// bob is already a member, so cid is the only friend left to invite.
		waitForRows(invite, "cid");
		tapRow(invite, 0);
		action(invite);
		waitForToast(invite, R.string.norgroup_invited);
		// Read as cid, who can see the group now that he has been invited in.
		assertEquals(3, group(cid, 1).getJSONArray("members").length());
	}

	@Test
	public void announcementIsPublishedShownAndEdited() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorGroupAnnounceActivity list = tap(openDetail(), 1);
		waitFor(() -> text(list, R.id.norgroup_empty).equals("No announcements"));
		action(list);
		NorGroupAnnounceEditActivity edit = follow(list);
		action(edit);
		// An empty title is refused before anything is sent.
		waitForToast(edit, R.string.norgroup_announce_title_empty);
		type(edit, R.id.norgroup_edit, "Raid night");
		typeAndSave(edit, R.id.norgroup_edit2, "Friday at nine", R.string.norgroup_published);

		// Called by hand so the list reloads, as it would when the edit screen closes on a device.
		list.onResume();
		waitForRows(list, "Raid night");
		NorGroupAnnounceDetailActivity detail = tap(list, 0);
		// The detail text is the title, the author, a blank line, then the content.
		waitFor(() -> text(detail, R.id.norgroup_info).equals("Raid night\nann\n\nFriday at nine"));
		action(detail);
		NorGroupAnnounceEditActivity change = follow(detail);
		// The edit screen opened from the detail comes filled with the current content.
		waitFor(() -> text(change, R.id.norgroup_edit2).equals("Friday at nine"));
		typeAndSave(change, R.id.norgroup_edit2, "Saturday", R.string.norgroup_published);
		// The change is stored on the first notice, where "Friday at nine" was.
		assertEquals("Saturday", group(bob, 1).getJSONArray("notices").getJSONObject(0).getString("content"));
	}

	@Test
	public void ownerMakesAMemberAnAdministrator() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorGroupMemberActivity members = tap(openDetail(), 2);
		waitForRows(members, "ann · Owner", "bob · Member");
		NorGroupMemberIdentityActivity identity = tap(members, 1);
		// Position 0 is checked for bob's current role; tapping row 1 saves straight away, which
		// the server records as identity 1 on members entry 1 (bob).
		waitFor(() -> ((ListView) identity.findViewById(R.id.norgroup_list)).getCheckedItemPosition() == 0);
		tapRow(identity, 1);
		waitForToast(identity, R.string.account_saved);
		assertEquals(1, group(bob, 1).getJSONArray("members").getJSONObject(1).getInt("identity"));
	}

	@Test
	public void groupSettingsChangeNameAndChoices() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorGroupSettingActivity settings = tap(openDetail(), 5);
		// The category row is the sign that the settings rows are bound and can be tapped by
		// position.
		waitFor(() -> rows(settings).contains("Category: Games"));
		NorGroupModifyGroupNameActivity name = tap(settings, 0);
		waitFor(() -> text(name, R.id.norgroup_edit).equals("raid"));
		// A name of a single space counts as empty and gets the same toast as no name.
		typeAndSave(name, R.id.norgroup_edit, " ", R.string.norgroup_name_empty);
		typeAndSave(name, R.id.norgroup_edit, "raiders", R.string.account_saved);
		NorGroupIntroActivity intro = tap(settings, 1);
		typeAndSave(intro, R.id.norgroup_edit2, "Fridays at nine", R.string.account_saved);

		// category, visibility, joining: a tap on a choice saves it
		for (int row = 2; row <= 4; row++) {
			// Rows 2, 3 and 4 open the category, visibility and joining choices, each starting
			// with position 0 checked.
			Activity choice = tap(settings, row);
			waitFor(() -> ((ListView) choice.findViewById(R.id.norgroup_list)).getCheckedItemPosition() == 0);
			tapRow(choice, 1);
			waitForToast(choice, R.string.account_saved);
		}
		JSONObject group = group(bob, 1);
		assertEquals("raiders", group.getString("name"));
		assertEquals("Fridays at nine", group.getString("intro"));
		// Each tap on row 1 stored value 1 in classify, publicType and verifyType.
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(group.getInt("classify"), group.getInt("publicType"), group.getInt("verifyType")));
	}

	@Test
	public void defaultHeadIsPickedAndSavedOrGivenUp() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorGroupSettingActivity settings = tap(openDetail(), 5);
		waitFor(() -> rows(settings).contains("Default head: Blue"));
		ModifyNorgroupDefaultHeadActivity head = tap(settings, 5);
		tapRow(head, 2);
		// Going back with a pick not saved asks first; the negative answer saves nothing, so the
		// head stays 0 and the screen stays open.
		head.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, group(bob, 1).getInt("head"));
		action(head);
		waitForToast(head, R.string.account_saved);
		// The header action then saves the picked row 2 as head 2.
		assertEquals(2, group(bob, 1).getInt("head"));
	}

	@Test
	public void joinRequestIsAcceptedFromTheSettings() throws Exception {
		// A group with ann alone; bob is not yet her friend or a member.
		annsGroup();
		RawUser bob = raw("bob");
		try (RawUser ann = new RawUser(m_server.getPort(), "ann", "pw")) {
			// verifyType 1 makes joining need approval, so bob's request below stays pending
			// ("joined" false).
			ann.call(65, "{\"id\":1,\"verifyType\":1}");
		}
		assertEquals(false, bob.call(61, "{\"id\":1,\"msg\":\"let me in\"}").getBoolean("joined"));
		NorGroupSettingActivity settings = tap(openDetail(), 5);
		waitFor(() -> rows(settings).contains("Join requests: 1"));
		// Row 6 of the settings is the join requests row, counted as 1 above.
		NorGroupCheckApplyActivity check = tap(settings, 6);
		waitForRows(check, "bob: let me in");
		tapRow(check, 0);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitForToast(check, R.string.norgroup_apply_answered);
		// With its only request answered the list is hidden.
		assertEquals(View.GONE, check.findViewById(R.id.norgroup_list).getVisibility());
		// bob learns of his acceptance through a push that lists the group by name.
		assertEquals("raid", bob.nextPush().getJSONObject("body").getJSONArray("groups").getJSONObject(0).getString("name"));
	}

	@Test
	public void groupAssistantShowsAndOpensEachGroupsNotices() throws Exception {
		annsGroup();
		GroupAssistantActivity assistant = tap(follow(openGroupListAction()), 3);
		waitForRows(assistant, "raid: Notices on");
		MsgHintSettingActivity hint = tap(assistant, 0);
		assertEquals(2, hint.getIntent().getIntExtra(MsgHintSettingActivity.OBJECT_TYPE, 0));
		hint.findViewById(R.id.settings_msg_hint_no_notice).performClick();
		// Called by hand so the assistant reloads the notice setting changed on the hint screen.
		assistant.onResume();
		waitForRows(assistant, "raid: Notices off");
	}

	@Test
	public void groupsAreBrowsedByCategory() throws Exception {
		RawUser bob = raw("bob");
		// Three groups by bob, numbered 1 to 3; "secret" is id 3 and gets publicType 1 next.
		bob.call(1181, "{\"name\":\"chess\",\"classify\":0}");
		bob.call(1181, "{\"name\":\"runners\",\"classify\":3}");
		bob.call(1181, "{\"name\":\"secret\",\"classify\":3}");
		bob.call(65, "{\"id\":3,\"publicType\":1}");
		NorGroupListActivity browse = tap(follow(openGroupListAction()), 2);
		waitForRows(browse, "chess (1), 1 members");
		// The category control found by the raw view id 4 switches the list to classify 3, where
		// only "runners" shows; "secret", with publicType 1, is left out.
		browse.findViewById(4).performClick();
		waitForRows(browse, "runners (2), 1 members");
	}

	@Test
	public void groupPageOpensTheGroupsChatWhichReachesTheMembers() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		ChatActivity chat = tap(openDetail(), 0);
		type(chat, R.id.edit_msg, "raid at nine");
		// With text typed, the record button sends the text.
		chat.findViewById(R.id.record).performClick();
		JSONObject relayed = ChatScreens.relayed(bob);
		// Messages relayed to bob without text are skipped until the typed one arrives.
		while (relayed.optString("text").isEmpty()) {
			relayed = ChatScreens.relayed(bob);
		}
		assertEquals("4_1", relayed.getString("group"));
		assertEquals("raid at nine", relayed.getString("text"));
	}

	@Test
	public void chatSettingsSetMyNicknameInTheGroup() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorgroupChatSettingActivity chat = tap(openDetail(), 4);
		// The nickname row is empty until set, and the members count matches ann and bob.
		waitForRows(chat, "Members: 2", "My nick name in the group: ", "Message notices: Notices on", "Announcements");
		ModifyMemberGroupNicknameActivity nick = tap(chat, 1);
		typeAndSave(nick, R.id.norgroup_edit, "captain", R.string.account_saved);
		// Members entry 0 is ann, the owner.
		assertEquals("captain", group(bob, 1).getJSONArray("members").getJSONObject(0).getString("groupNick"));
	}

	@Test
	public void leavingTheGroupGoesBackToTheGroupList() throws Exception {
		RawUser bob = annsGroup("bob").get(0);
		NorGroupSettingActivity settings = tap(openDetail(), 5);
		// Nine rows; the last, row 8, is the one that leaves the group.
		waitFor(() -> rows(settings).size() == 9);
		tapRow(settings, 8);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitForToast(settings, R.string.norgroup_left);
		assertEquals(GroupListActivity.class, follow(settings).getClass());
		// bob has no groups left either, so ann leaving as owner removes the group for its other
		// member too.
		assertEquals(0, bob.call(58, "{}").getJSONArray("groups").length());
	}

	// ---- rules and error paths ----

	@Test
	public void searchSaysWhatIsMissingOrNotFound() throws Exception {
		new RawUser(m_server.getPort(), "ann", "pw").close();
		GroupSearchActivity search = tap(follow(openGroupListAction()), 1);
		action(search);
		// An empty search is refused with a toast; a search with no match instead shows the
		// empty-list text.
		waitForToast(search, R.string.norgroup_search_empty);
		type(search, R.id.norgroup_edit, "nothing");
		action(search);
		waitFor(() -> text(search, R.id.norgroup_empty).equals("No group found"));
	}

	@Test
	public void requestWithoutConnectionSaysWhy() throws Exception {
		new RawUser(m_server.getPort(), "ann", "pw").close();
		GroupSearchActivity search = tap(follow(openGroupListAction()), 1);
		// The server goes away while the search screen is open, so the next search fails with the
		// not-connected toast.
		loseServer();
		typeAndSave(search, R.id.norgroup_edit, "chess", R.string.contacts_not_connected);
	}
}
