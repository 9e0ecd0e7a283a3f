/*
 * Each test arranges users on the server through raw sessions, signs ann in and opens a screen
 * directly with a hand-built intent. It then waits on that screen's list rows, its toasts or the
 * next screen it starts. The results are checked three ways: on the screen, in the background
 * service's contact store, and through other users' raw calls to the server. addFriend sends a
 * request to the background process and returns the first answer a listener sees for that request.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.norraVik.message.ContactMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Friends and discuss groups through the real screens, the background service and the IM server
 * stand-in: the friend list after sign-in, a group created and one added to from the add-member
 * screen, a friend added by another user; then the rules and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends GroupScreens {
	// ---- helpers ----

	private List<RawUser> friendsOfAnn(String... accounts) throws Exception {
		// The accounts are made friends of ann, and their raw sessions are returned in the order
		// given.
		return friends("ann", accounts);
	}

	private static SendQrcodeSelectActivity openSendQrcodeSelect() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendQrcodeSelectActivity.class);
		// setup() runs the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(SendQrcodeSelectActivity.class, intent).setup().get();
	}

	/** The add-member screen as a chat opens it: the chat's key, who is in it, create or add. */
	private static DisGroupAddMemberActivity openAddMember(String hashKey, boolean create, String... members) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisGroupAddMemberActivity.class);
		intent.putExtra(DisGroupAddMemberActivity.KEY_HASHKEY, hashKey);
		intent.putStringArrayListExtra(DisGroupAddMemberActivity.KEY_MEMBER_LIST, new ArrayList<String>(Arrays.asList(members)));
		intent.putExtra(DisGroupAddMemberActivity.KEY_IS_CREATE_MODE, create);
		// The member list holds chat keys, such as a friend's key for a one-to-one chat or "3_g1_"
		// plus a uid for a group member, and those members are left off the list offered.
		return Robolectric.buildActivity(DisGroupAddMemberActivity.class, intent).setup().get();
	}

	private static Intent waitForNextScreen(BaseActivity act) throws Exception {
		// peek waits without taking the intent; getNextStartedActivity then takes it, so a later
		// check does not see it again.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/** The service's answer to a friend ann asks for, as a screen attached to the contacts gets it. */
	private static ContactMessage addFriend(BaseActivity act, String account) throws Exception {
		List<ContactMessage> results = new ArrayList<ContactMessage>();
		// Only add-friend answers are kept, so other contact news reaching this screen is ignored.
		act.getMainApp().getFriendManager().attach(act, msg -> {
			if (msg.getSubType() == ContactMessage.SUB_ADD_FRIEND) {
				results.add(msg);
			}
		});
		act.sendMessageToBackGroundProcess(ContactMessage.createAddFriend(account));
		waitFor(() -> !results.isEmpty());
		return results.get(0);
	}

	// ---- one test per job ----

	@Test
	public void friendsAreListedOnSendQrcodeSelectAfterSignIn() throws Exception {
		friendsOfAnn("cid", "bob");
		signIn("ann");

		SendQrcodeSelectActivity act = openSendQrcodeSelect();
		// Rows read bob then cid although the friends were made cid first, so the list is not in
		// creation order, and neither are the friend manager's values.
		waitFor(() -> rows(act, R.id.send_qrcode_select_list).equals(Arrays.asList("bob", "cid")));
		assertEquals(View.GONE, act.findViewById(R.id.send_qrcode_select_empty).getVisibility());
		assertEquals(Arrays.asList("bob", "cid"), new ArrayList<String>(act.getMainApp().getFriendManager().getFriends().values()));
	}

	@Test
	public void groupCreatedFromDisGroupAddMemberIsSavedAndListed() throws Exception {
		List<RawUser> friends = friendsOfAnn("bob", "cid");
		RawUser bob = friends.get(0);
		signIn("ann");

		// From the one-to-one chat with bob: bob is in it, cid is offered.
		DisGroupAddMemberActivity act = openAddMember(bob.key(), true, bob.key());
		waitFor(() -> rows(act, R.id.disgroup_add_member_list).equals(Arrays.asList("cid")));
		tapRow(act, R.id.disgroup_add_member_list, 0);
		act.findViewById(R.id.disgroup_add_member_confirm).performClick();

		Intent chat = waitForNextScreen(act);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The new group's chat gets key "3_g1" and a name built from the members' names.
		assertEquals("3_g1", chat.getStringExtra(ActivityNavigator.KEY_HASHKEY));
		assertEquals("ann, bob, cid", chat.getStringExtra(ActivityNavigator.KEY_CHAT_NAME));
		// The server holds it and told bob.
		JSONArray groups = bob.nextPush().getJSONObject("body").getJSONArray("groups");
		assertEquals("ann, bob, cid", groups.getJSONObject(0).getString("name"));
		assertEquals(3, groups.getJSONObject(0).getJSONArray("members").length());

		SendQrcodeSelectActivity select = openSendQrcodeSelect();
		// The group is listed after the friends.
		waitFor(() -> rows(select, R.id.send_qrcode_select_list).equals(Arrays.asList("bob", "cid", "ann, bob, cid")));
	}

	@Test
	public void invitingFromDisGroupAddMemberAddsToTheGroup() throws Exception {
		List<RawUser> friends = friendsOfAnn("bob", "cid");
		RawUser bob = friends.get(0);
		RawUser cid = friends.get(1);
		signIn("ann");
		int ann = CoService.instance.getUserState().uid;
		// bob makes a group with ann; the server pushes it to ann's service.
		assertEquals(0, bob.call(10, "{\"members\":[" + ann + "],\"name\":\"raid\"}").getInt("code"));
		// The group reaches ann's service by a push, so the test waits until the store holds g1.
		waitFor(() -> CoService.instance.getContactStore().getDiscussStore().getGroup("g1") != null);

		// From the group's chat: ann and bob are in it (members' keys), cid is offered.
		DisGroupAddMemberActivity act = openAddMember("3_g1", false, "3_g1_" + ann, "3_g1_" + bob.m_uid);
		waitFor(() -> rows(act, R.id.disgroup_add_member_list).equals(Arrays.asList("cid")));
		tapRow(act, R.id.disgroup_add_member_list, 0);
		act.findViewById(R.id.disgroup_add_member_confirm).performClick();

		Intent chat = waitForNextScreen(act);
		assertEquals("3_g1", chat.getStringExtra(ActivityNavigator.KEY_HASHKEY));
		// Adding to an existing group keeps its name, "raid", rather than building one from
		// members as create mode does.
		assertEquals("raid", chat.getStringExtra(ActivityNavigator.KEY_CHAT_NAME));
		assertEquals(3, CoService.instance.getContactStore().getDiscussStore().getGroup("g1").getMemberCount());
		// Cid's own call sees the group with three members, so the server recorded the addition.
		JSONArray cidGroups = cid.call(83, "{}").getJSONArray("groups");
		assertEquals("raid", cidGroups.getJSONObject(0).getString("name"));
		assertEquals(3, cidGroups.getJSONObject(0).getJSONArray("members").length());
	}

	@Test
	public void friendAddedByAnotherUserAppearsOnTheOpenScreen() throws Exception {
		raw("ann").close();
		signIn("ann");
		SendQrcodeSelectActivity act = openSendQrcodeSelect();
		// With no friends, the empty view is shown.
		waitFor(() -> act.findViewById(R.id.send_qrcode_select_empty).getVisibility() == View.VISIBLE);

		RawUser dan = raw("dan");
		// Dan's call naming ann's account succeeds, and its reply names ann as the friend.
		JSONObject reply = dan.call(16, "{\"account\":\"ann\"}");
		assertEquals(0, reply.getInt("code"));
		assertEquals("ann", reply.getJSONObject("friend").getString("nick"));
		// Dan appears on the screen that is already open, without reopening it.
		waitFor(() -> rows(act, R.id.send_qrcode_select_list).equals(Arrays.asList("dan")));
		assertEquals(View.GONE, act.findViewById(R.id.send_qrcode_select_empty).getVisibility());
		assertTrue(CoService.instance.getContactStore().getFriend(dan.key()).isFriend());
	}

	// ---- rules and error paths ----

	@Test
	public void addingAnUnknownAccountOrOneselfIsRefused() throws Exception {
		raw("bob").close();
		signIn("ann");
		SendQrcodeSelectActivity act = openSendQrcodeSelect();

		ContactMessage unknown = addFriend(act, "nobody");
		assertFalse(unknown.isSuccess());
		assertEquals("unknown account nobody", unknown.getError());
		ContactMessage self = addFriend(act, "ann");
		assertEquals("you cannot add yourself", self.getError());
		// A blank account is answered with the program's contacts_empty_account string.
		assertEquals(act.getString(R.string.contacts_empty_account), addFriend(act, " ").getError());

		ContactMessage bob = addFriend(act, "bob");
		assertTrue(bob.isSuccess());
		assertEquals("bob", bob.getName());
		// Asking again for an existing friend is refused, and the friend list still holds bob
		// once.
		assertEquals("bob is already a friend", addFriend(act, "bob").getError());
		assertEquals(Arrays.asList("bob"), new ArrayList<String>(act.getMainApp().getFriendManager().getFriends().values()));
	}

	@Test
	public void friendWhoRemovesTheUserLeavesTheList() throws Exception {
		RawUser bob = friendsOfAnn("bob").get(0);
		signIn("ann");
		SendQrcodeSelectActivity act = openSendQrcodeSelect();
		waitFor(() -> rows(act, R.id.send_qrcode_select_list).equals(Arrays.asList("bob")));

		int ann = CoService.instance.getUserState().uid;
		// Bob's call naming ann's uid returns code 0. Ann's list then empties and her store
		// forgets bob.
		assertEquals(0, bob.call(17, "{\"uid\":" + ann + "}").getInt("code"));
		waitFor(() -> act.findViewById(R.id.send_qrcode_select_empty).getVisibility() == View.VISIBLE);
		assertNull(CoService.instance.getContactStore().getFriend(bob.key()));
	}

	@Test
	public void confirmingWithoutAPickOnlySaysSo() throws Exception {
		RawUser bob = friendsOfAnn("bob").get(0);
		signIn("ann");
		DisGroupAddMemberActivity act = openAddMember("0_1", true, "0_1");
		waitFor(() -> rows(act, R.id.disgroup_add_member_list).equals(Arrays.asList("bob")));
		act.findViewById(R.id.disgroup_add_member_confirm).performClick();
		// With no pick, confirming only shows a toast: no chat starts and bob's call shows no
		// group made on the server.
		assertEquals(act.getString(R.string.disgroup_add_member_none_selected), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).peekNextStartedActivity());
		assertEquals(0, bob.call(83, "{}").getJSONArray("groups").length());
	}

	@Test
	public void creatingAGroupWithoutAConnectionSaysWhy() throws Exception {
		friendsOfAnn("bob");
		signIn("ann");
		DisGroupAddMemberActivity act = openAddMember("0_1", true);
		waitFor(() -> rows(act, R.id.disgroup_add_member_list).equals(Arrays.asList("bob")));
		// The connection is dropped only after the list has loaded, so the pick and confirm run
		// offline.
		loseServer();

		tapRow(act, R.id.disgroup_add_member_list, 0);
		act.findViewById(R.id.disgroup_add_member_confirm).performClick();
		// Creating offline is refused with the not-connected toast, and no chat is started.
		assertEquals(act.getString(R.string.contacts_not_connected), toast());
		assertNull(shadowOf(act).peekNextStartedActivity());
	}
}
