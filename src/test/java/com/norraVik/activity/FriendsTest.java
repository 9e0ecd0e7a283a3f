/*
 * Tests the contacts features end to end. ann signs in through the app's screens while other users
 * act over RawUser connections. Each test checks the screen rows and also state: the local
 * CoService contact store, the server's record through m_server.userInfoOf, or pushes that the
 * other user receives. Two kinds of list are read. rows and tapRow serve the ListView screens
 * under R.id.contacts_list. contactRow and contactRows serve the main contacts tab's RecyclerView,
 * whose rows mix headers (a letter or the request count) with names. Server answers arrive
 * asynchronously, so checks on loaded data sit inside waitFor.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.sw.library.widget.friendrefreshview.FriendRefreshView;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts through the real screens, the background service and the IM server stand-in: the
 * friend list, friend requests sent, accepted and refused, a friend's details and their pages,
 * remarks, groups, the blacklist, the searches and the picks; other users act through RawUser.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends GroupScreens {
	/** Signs ann in from the login screen; the main screen it goes on to, on the contacts tab. */
	private static MainActivity signInAnn() throws Exception {
		MainActivity main = signIn("ann");
		// Switching to the contacts tab shows the friend_list views that the tests click and read.
		main.findViewById(R.id.main_tab_contacts).performClick();
		return main;
	}

	/** The rows of a contacts screen's list. */
	static List<String> rows(Activity act) {
		// Every contacts list screen here uses the same list id, so this one helper reads them
		// all.
		return rows(act, R.id.contacts_list);
	}

	static void tapRow(Activity act, int position) {
		tapRow(act, R.id.contacts_list, position);
	}

	/** The row at position of the contacts tab, as the list binds it (headers too). */
	@SuppressWarnings("unchecked")
	static TextView contactRow(Activity main, int position) {
		RecyclerView list = (RecyclerView) main.findViewById(R.id.friend_list_recycler);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		// A fresh holder is created and bound for the position, so the text comes from the adapter
		// whether or not that row is laid out on screen. Every row type, headers included, is cast
		// to TextView.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return (TextView) holder.itemView;
	}

	static List<String> contactRows(Activity main) {
		List<String> rows = new ArrayList<String>();
		// The item count is re-read on each pass, so it follows the adapter as it stands.
		for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.friend_list_recycler)).getAdapter().getItemCount(); i++) {
			rows.add(contactRow(main, i).getText().toString());
		}
		return rows;
	}

	// ---- one test per job ----

	@Test
	public void roleFriendsListTheFriendsRoles() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		bob.call(200, "{\"op\":\"add\",\"name\":\"Knight\",\"server\":\"S1\",\"level\":10}");
		MainActivity main = signInAnn();
		Activity roles = click(main, R.id.friend_list_role_friends);
		ListView list = ((FriendRefreshView) roles.findViewById(R.id.role_friend_refresh)).getList();
		// The list holds two items, and bob's role is at index 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("bob: Knight \u00b7 S1 \u00b7 Lv. 10", String.valueOf(list.getAdapter().getItem(1)));
	}

	@Test
	public void nearbyAndSuggestedPeopleAreFound() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		RawUser dan = raw("dan");
		// dan links with bob, which gives ann one common friend with dan. dan then reports a
		// location at longitude 121.001, latitude 31.0.
		dan.call(16, "{\"account\":\"bob\"}");
		dan.call(49, "{\"op\":9,\"longitude\":121.001,\"latitude\":31.0}");
		MainActivity main = signInAnn();
		FindFriendActivity find = click(main, R.id.friend_list_add);
		// Row 1 of the find screen opens suggested people, and row 0 opens people nearby.
		tapRow(find, 1);
		Activity suggested = follow(find);
		waitFor(() -> rows(suggested).equals(Arrays.asList("dan (dan) \u00b7 1 common friends")));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.0);
		here.setLatitude(31.0);
		here.setTime(System.currentTimeMillis());
		// ann is at longitude 121.0, latitude 31.0. A longitude gap of 0.001° at latitude 31 is
		// about 111320 m × cos 31° × 0.001 ≈ 95.4 m, which is shown as "95 m".
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		tapRow(find, 0);
		Activity nearby = follow(find);
		waitFor(() -> rows(nearby).equals(Arrays.asList("dan (dan) \u00b7 95 m")));
	}

	@Test
	public void searchFindsFriendsThenAllUsers() throws Exception {
		friends("ann", "bob", "cid");
		raw("bobby");
		MainActivity main = signInAnn();
		Activity search = click(main, R.id.friend_list_search);
		type(search, R.id.contacts_search_text, "bo");
		waitFor(() -> {
			// The search button is clicked inside the wait, so the search repeats until the friend
			// list has loaded. Matching friends come first, then the offer to search all users.
			search.findViewById(R.id.contacts_search_go).performClick();
			return rows(search).equals(Arrays.asList("bob", "Search all users for \"bo\""));
		});
		tapRow(search, 1);
		Activity online = follow(search);
		// The search over all users matches every account starting with "bo", so both bob and
		// bobby appear.
		waitFor(() -> rows(online).equals(Arrays.asList("bob (bob)", "bobby (bobby)")));
		tapRow(online, 1);
		// bobby is not ann's friend, so his row opens the guest detail.
		assertEquals(com.norraVik.activity.guest.GuestDetailActivity.class.getName(),
				shadowOf(online).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void picksGoBackToTheScreenThatAsked() throws Exception {
		friends("ann", "bob", "cid");
		MainActivity main = signInAnn();
		// The picker lists from the friend manager, so the test waits until it holds both friends.
		waitFor(() -> main.getMainApp().getFriendManager().getFriends().size() == 2);
		List<String> picked = new ArrayList<String>();
		ActivityNavigator.switchToFriendSelectActivity(main, new FriendSelectActivity.FriendSelectListener() {
			public String getKey() {
				return "test";
			}

			public void onResult(BaseActivity activity, List<com.norraVik.viewdata.ContactItem> friends) {
				for (com.norraVik.viewdata.ContactItem friend : friends) {
					picked.add(friend.getName());
				}
			}
		});
		Activity select = follow(main);
		assertEquals(Arrays.asList("bob", "cid"), rows(select));
		tapRow(select, 1);
		// Only row 1, cid, is ticked, so the confirm action hands the listener just cid.
		select.findViewById(R.id.contacts_action).performClick();
		assertEquals(Arrays.asList("cid"), picked);

		ActivityNavigator.switchToSelectMemberActivity(main, new ArrayList<String>(Arrays.asList("0_1", "0_2")),
				new ArrayList<String>(Arrays.asList("eve", "fay")), 7);
		Activity members = follow(main);
		type(members, R.id.contacts_search_text, "fa");
		members.findViewById(R.id.contacts_search_go).performClick();
		assertEquals(Arrays.asList("fay"), rows(members));
		tapRow(members, 0);
		members.findViewById(R.id.contacts_action).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		// Searching "fa" leaves only fay, so after confirming, the result intent carries her key
		// "0_2" under selected_keys.
		assertEquals(Arrays.asList("0_2"), shadowOf(members).getResultIntent().getStringArrayListExtra("selected_keys"));
	}

	@Test
	public void nameCardIsSentToTheChatPicked() throws Exception {
		List<RawUser> friends = friends("ann", "bob", "cid");
		RawUser cid = friends.get(1);
		FriendDetailActivity detail = openBob(signInAnn());
		FriendDetailMoreActivity more = click(detail, R.id.contacts_action);
		waitFor(() -> rows(more).contains("Send name card"));
		// On the more screen, row 0 sends a name card, row 1 toggles the blacklist and row 2
		// deletes the friend.
		tapRow(more, 0);
		ObjectSelectActivity select = follow(more);
		// The chat picker starts with six rows. Row 0 opens the friends, headed "Friends", so cid
		// is at index 2.
		waitFor(() -> rows(select).size() == 6);
		tapRow(select, 0);
		waitFor(() -> rows(select).equals(Arrays.asList("Friends", "bob", "cid")));
		tapRow(select, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		JSONObject card = cid.nextPush().getJSONObject("body");
		// The card is pushed to cid as text holding bob's name and key.
		assertEquals("[Name card] bob (" + friends.get(0).key() + ")", card.getString("text"));
	}

	/** bob's details, opened from the contacts tab, once the server's answer shows. */
	private static FriendDetailActivity openBob(MainActivity main) throws Exception {
		waitFor(() -> contactRows(main).contains("bob"));
		// The index is taken over all rows, letter headers included, so it matches the adapter
		// position that contactRow binds.
		contactRow(main, contactRows(main).indexOf("bob")).performClick();
		FriendDetailActivity detail = follow(main);
		// The chat button becomes visible only once the server's answer for bob has arrived.
		waitFor(() -> detail.findViewById(R.id.friend_detail_chat).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void remarkIsKeptByTheServerAndShownForTheFriend() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signInAnn();
		FriendDetailActivity detail = openBob(main);
		ModifyFriendRemarkActivity remark = click(detail, R.id.friend_detail_remark);
		type(remark, R.id.contacts_edit_text, "Bobby");
		remark.findViewById(R.id.contacts_edit_save).performClick();

		assertEquals("Saved", toast());
		assertEquals("Bobby", CoService.instance.getContactStore().getFriend(bob.key()).getAlias());
		// The remark replaces the name in the list and is filed under its own first letter, "B".
		waitFor(() -> contactRows(main).equals(Arrays.asList("B", "Bobby")));
		// The server keeps the remark on ann's record for bob's uid.
		assertEquals("Bobby", m_server.userInfoOf("ann", bob.m_uid).get("remark"));
	}

	@Test
	public void friendMovesToANewGroup() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		FriendDetailActivity detail = openBob(signInAnn());
		AddFriendMamagerActivity groups = click(detail, R.id.friend_detail_group);
		// The check mark shows the group bob is in.
		waitFor(() -> rows(groups).equals(Arrays.asList("My friends \u2713")));
		ChangeFriendSpActivity name = click(groups, R.id.contacts_action);
		type(name, R.id.contacts_edit_text, "Raid");
		// Saving the new group's name returns to the group screen, which now lists "Raid" after
		// "My friends".
		AddFriendMamagerActivity back = click(name, R.id.contacts_edit_save);
		waitFor(() -> rows(back).equals(Arrays.asList("My friends \u2713", "Raid")));
		tapRow(back, 1);

		waitFor(() -> rows(back).equals(Arrays.asList("My friends", "Raid \u2713")));
		// "Raid" is group 1, after "My friends" at 0, in both the local store and the server
		// record.
		assertEquals(1, CoService.instance.getContactStore().getFriend(bob.key()).getFriendGroup());
		assertEquals(1, m_server.userInfoOf("ann", bob.m_uid).get("group"));
	}

	@Test
	public void blacklistedUserCannotAskAndIsTakenOutFromTheBlacklist() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signInAnn();
		FriendDetailActivity detail = openBob(main);
		FriendDetailMoreActivity more = click(detail, R.id.contacts_action);
		waitFor(() -> rows(more).contains("Add to blacklist"));
		tapRow(more, 1);
		waitFor(() -> rows(more).contains("Remove from blacklist"));
		assertTrue(CoService.instance.getContactStore().getFriend(bob.key()).isBlocked());
		// Users are created in order, so ann's uid is bob's minus 1. The server answers bob's
		// request to her with code 5.
		assertEquals(5, bob.call(35, "{\"op\":\"send\",\"uid\":" + (bob.m_uid - 1) + "}").getInt("code"));

		BlacklistActivity blacklist = click(main, R.id.friend_list_blacklist);
		waitFor(() -> rows(blacklist).equals(Arrays.asList("bob (bob)")));
		SearchActivity search = click(blacklist, R.id.contacts_action);
		// The upper-case query "BO" still finds bob.
		type(search, R.id.contacts_search_text, "BO");
		search.findViewById(R.id.contacts_search_go).performClick();
		waitFor(() -> rows(search).equals(Arrays.asList("bob (bob)")));
		// The row tapped is on the blacklist screen, not in the search results. The dialog
		// confirms the removal.
		tapRow(blacklist, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(blacklist).isEmpty());
		assertEquals(View.VISIBLE, blacklist.findViewById(R.id.contacts_empty).getVisibility());
		assertFalse(CoService.instance.getContactStore().getFriend(bob.key()).isBlocked());
	}

	@Test
	public void deletedFriendLeavesBothLists() throws Exception {
		RawUser bob = friends("ann", "bob").get(0);
		MainActivity main = signInAnn();
		FriendDetailActivity detail = openBob(main);
		FriendDetailMoreActivity more = click(detail, R.id.contacts_action);
		waitFor(() -> rows(more).contains("Delete friend"));
		tapRow(more, 2);

		assertEquals("Friend deleted", toast());
		// bob's push lists no friends, and the local store no longer returns him.
		assertEquals(0, bob.nextPush().getJSONObject("body").getJSONArray("friends").length());
		waitFor(() -> contactRows(main).isEmpty());
		assertNull(CoService.instance.getContactStore().getFriend(bob.key()));
	}

	@Test
	public void detailShowsSignatureRolesAndCommonFriends() throws Exception {
		List<RawUser> friends = friends("ann", "bob", "cid");
		RawUser bob = friends.get(0);
		bob.call(16, "{\"account\":\"cid\"}");
		bob.call(25, "{\"signature\":\"gg\"}");
		// bob befriends cid to make a common friend, sets his signature with command 25 and adds a
		// role with command 200.
		bob.call(200, "{\"op\":\"add\",\"name\":\"Knight\",\"server\":\"S1\",\"level\":10}");
		FriendDetailActivity detail = openBob(signInAnn());
		assertEquals("Signature: gg", ((TextView) detail.findViewById(R.id.friend_detail_signature)).getText().toString());

		detail.findViewById(R.id.friend_detail_signature).performClick();
		// Tapping the signature opens a screen that shows its full text.
		assertEquals("gg", ((TextView) follow(detail).findViewById(R.id.contacts_hint)).getText().toString());
		Activity roles = click(detail, R.id.friend_detail_roles);
		waitFor(() -> rows(roles).equals(Arrays.asList("Knight \u00b7 S1 \u00b7 Lv. 10")));
		Activity common = click(detail, R.id.friend_detail_common);
		waitFor(() -> rows(common).equals(Arrays.asList("cid (cid)")));
	}

	@Test
	public void acceptingARequestMakesBothFriends() throws Exception {
		// ann is created and closed first, so dan's uid minus 1 is ann's.
		raw("ann").close();
		RawUser dan = raw("dan");
		dan.call(35, "{\"op\":\"send\",\"uid\":" + (dan.m_uid - 1) + ",\"message\":\"hi\"}");
		MainActivity main = signInAnn();
		waitFor(() -> contactRows(main).contains("dan: hi"));
		// Row 1 is dan's request; row 0 is the "Friend requests" header.
		contactRow(main, 1).performClick();
		FriendDetailActivity detail = follow(main);
		assertEquals("Request: hi", ((TextView) detail.findViewById(R.id.friend_detail_message)).getText().toString());
		waitFor(() -> detail.findViewById(R.id.friend_detail_accept).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.friend_detail_accept).performClick();

		assertEquals("Friend request accepted", toast());
		// dan hears of ann as a friend; the detail now offers the chat.
		assertEquals("ann", dan.nextPush().getJSONObject("body").getJSONArray("friends").getJSONObject(0).getString("account"));
		waitFor(() -> detail.findViewById(R.id.friend_detail_chat).getVisibility() == View.VISIBLE);
		// Once the request is accepted, the requests header goes away and dan is listed under "D".
		waitFor(() -> contactRows(main).equals(Arrays.asList("D", "dan")));
		assertTrue(CoService.instance.getContactStore().getFriend(dan.key()).isFriend());
	}

	@Test
	public void refusingARequestTellsTheAsker() throws Exception {
		raw("ann").close();
		RawUser dan = raw("dan");
		dan.call(35, "{\"op\":\"send\",\"uid\":" + (dan.m_uid - 1) + ",\"message\":\"hi\"}");
		MainActivity main = signInAnn();
		waitFor(() -> contactRows(main).contains("dan: hi"));
		contactRow(main, 1).performClick();
		FriendDetailActivity detail = follow(main);
		waitFor(() -> detail.findViewById(R.id.friend_detail_refuse).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.friend_detail_refuse).performClick();

		JSONObject refused = dan.nextPush().getJSONObject("body");
		assertEquals("refused", refused.getString("op"));
		assertEquals("ann", refused.getString("nick"));
		waitFor(() -> contactRows(main).isEmpty());
		// Command 7 returns dan's friends, which stays empty after the refusal.
		assertEquals(0, dan.call(7, "{}").getJSONArray("friends").length());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void friendFoundBySearchIsAskedWithAMessage() throws Exception {
		raw("ann").close();
		RawUser bob = raw("bob");
		MainActivity main = signInAnn();
		FindFriendActivity find = click(main, R.id.friend_list_add);
		type(find, R.id.contacts_edit_text, "bo");
		FindFriendSearchListActivity results = click(find, R.id.contacts_edit_save);
		// The results are checked without a wait, as they are already shown when the screen opens.
		assertEquals(Arrays.asList("bob (bob)"), rows(results));
		tapRow(results, 0);
		com.norraVik.activity.guest.GuestDetailActivity guest = follow(results);
		waitFor(() -> guest.findViewById(R.id.friend_detail_add).getVisibility() == View.VISIBLE);
		AddFriendMessageActivity message = click(guest, R.id.friend_detail_add);
		type(message, R.id.contacts_edit_text, "hello");
		message.findViewById(R.id.contacts_edit_save).performClick();

		assertEquals("Friend request sent", toast());
		JSONObject request = bob.nextPush().getJSONObject("body").getJSONArray("requests").getJSONObject(0);
		assertEquals("ann", request.getString("account"));
		assertEquals("hello", request.getString("message"));
	}

	@Test
	public void contactsTabListsRequestsAndFriendsByLetter() throws Exception {
		friends("ann", "cid", "bob", "Al");
		RawUser dan = raw("dan");
		// Users are created as ann, cid, bob, Al, dan, so dan's uid minus 4 is ann's.
		assertEquals(0, dan.call(35, "{\"op\":\"send\",\"uid\":" + (dan.m_uid - 4) + ",\"message\":\"hi\"}").getInt("code"));
		MainActivity main = signInAnn();
		// The request header with its count and the request come first. Then friends follow under
		// letter headers; Al, bob and cid sort by first letter, with case ignored.
		waitFor(() -> contactRows(main).equals(Arrays.asList("Friend requests (1)", "dan: hi", "A", "Al", "B", "bob", "C", "cid")));
	}

	@Test
	public void nameCardPickedFromAChatGoesIntoIt() throws Exception {
		List<RawUser> friends = friends("ann", "bob", "cid");
		MainActivity main = signInAnn();
		waitFor(() -> main.getMainApp().getFriendManager().getFriends().size() == 2);
		// friends.get(1) is cid, so the picked card goes into the chat with cid.
		ActivityNavigator.switchToGetNameCardActivity(main, friends.get(1).key());
		GetNameCardActivity cards = follow(main);
		type(cards, R.id.contacts_search_text, "b");
		cards.findViewById(R.id.contacts_search_go).performClick();
		assertTrue(cards.getView().isSearchPage());
		// After the search for "b", row 0 of the results is bob, and tapping it sends his card at
		// once.
		tapRow(cards, 0);
		assertEquals("Name card sent", toast());
		assertEquals("[Name card] bob (" + friends.get(0).key() + ")", friends.get(1).nextPush().getJSONObject("body").getString("text"));
	}

	// ---- rules and error paths ----

	@Test
	public void screensShowWhyARequestFailed() throws Exception {
		friends("ann", "bob");
		MainActivity main = signInAnn();
		FindFriendActivity find = click(main, R.id.friend_list_add);
		find.findViewById(R.id.contacts_edit_save).performClick();
		// An empty query shows a toast and starts no screen.
		assertEquals("empty search", toast());
		assertNull(shadowOf(find).peekNextStartedActivity());

		FriendDetailActivity detail = openBob(main);
		ModifyFriendRemarkActivity remark = click(detail, R.id.friend_detail_remark);
		// The connection is cut after the remark screen has opened. Saving then reports it, and
		// the screen stays open.
		loseServer();
		remark.findViewById(R.id.contacts_edit_save).performClick();
		waitForToast("Not connected to the server");
		assertFalse(remark.isFinishing());
	}

	@Test
	public void nearbyWithoutTheLocationPermissionSaysWhy() throws Exception {
		friends("ann");
		MainActivity main = signInAnn();
		ActivityNavigator.switchToAddFriendSearchNearbyActivity(main);
		AddFriendSearchNearbyActivity nearby = follow(main);
		// The denial is delivered straight to the screen under the helper's request code. The
		// screen answers with the permission tip, and its negative button closes the screen.
		nearby.onRequestPermissionsResult(SearchNearbyPermissionHelper.REQUEST_CODE,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(nearby.getString(R.string.permission_location_fail_tip), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(nearby::isFinishing);
	}
}
