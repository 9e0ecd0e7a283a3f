/*
 * Tests co-groups and factions through real screens, using the GroupScreens helpers (signIn,
 * click, follow, type, tapRow, rows, text, returnResult). Server answers arrive asynchronously, so
 * every check on loaded data sits inside waitFor, which polls until the condition holds. State is
 * seeded and read back through RawUser calls: 1200 for factions, 1201 for co-groups and 200 for
 * roles. setUp makes ann and bob friends and keeps bob's connection. The tests then use that
 * connection to create state as a second member and to see from bob's side what ann's screens
 * saved.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import imserver.ImServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Co-groups (temporary groups, a role's group, teams) and factions from the program's start:
 * made from the main screen's more menu, their information and announcement; a faction's list,
 * information, members, purpose, news and feed; then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class FactionsTest extends GroupScreens {
	/**
	 * bob's own connection stays open for the whole test. It reads server records and receives
	 * pushes from the other member's side.
	 */
	private RawUser m_bob;

	@Before
	public void setUp() throws Exception {
		// friends makes the listed users friends, and its first element is used as bob.
		m_bob = friends("ann", "bob").get(0);
	}

	/** ann makes the faction Wolves (as the game would), bob joins it. */
	private void seedWolves() throws Exception {
		RawUser ann = raw("ann");
		// A code of 0 means success. bob joins by id 1, and later info calls read the faction back
		// under that same id.
		assertEquals(0, ann.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\",\"purpose\":\"hunt\"}").getInt("code"));
		assertEquals(0, m_bob.call(1200, "{\"op\":\"join\",\"id\":1}").getInt("code"));
		// ann's raw connection is closed once seeding is done; ann then signs in through the app's
		// screens.
		ann.close();
	}

	/** The Wolves; ann signs in and opens its information from the contacts. */
	private FactionInfoActivity wolves() throws Exception {
		seedWolves();
		MainActivity main = signIn("ann");
		FactionListActivity list = click(main, R.id.main_contacts_factions);
		// The list loads from the server. The wait holds until exactly one row reads "Wolves (2
		// members)", which counts ann and bob.
		waitFor(() -> rows(list, R.id.group_list_list).equals(Arrays.asList("Wolves (2 members)")));
		tapRow(list, R.id.group_list_list, 0);
		FactionInfoActivity info = follow(list);
		// Callers read the screen's other fields right after this returns, relying on this wait
		// for the leader line.
		waitFor(() -> text(info, R.id.faction_info_leader).equals("Leader: ann"));
		return info;
	}

	private CreateTmpGroupActivity tmpGroup() throws Exception {
		MainActivity main = signIn("ann");
		moreMenu(main, R.string.main_more_tmp_group);
		CreateTmpGroupActivity create = follow(main);
		// bob is ann's only friend, so the friend picker must show exactly that one row.
		waitFor(() -> rows(create, R.id.cogroup_create_friends).equals(Arrays.asList("bob")));
		return create;
	}

	@Test
	public void temporaryGroupMadeFromTheMenuShowsItsInformation() throws Exception {
		CreateTmpGroupActivity create = tmpGroup();
		type(create, R.id.cogroup_create_name, "night run");
		tapRow(create, R.id.cogroup_create_friends, 0);
		// The header action creates the group and opens its information screen, where members fill
		// in once the server answers.
		CoGroupInfoActivity info = click(create, R.id.account_head_action);
		waitFor(() -> text(info, R.id.cogroup_info_members).equals("Members: ann, bob"));
		assertEquals("night run", text(info, R.id.cogroup_info_name));
		assertEquals("Temporary group", text(info, R.id.cogroup_info_kind));
		// On a temporary group's information screen the header action is hidden. On a team's, at
		// 266, it opens the editor.
		assertEquals(View.GONE, info.findViewById(R.id.account_head_action).getVisibility());

		ModifyCoGroupAnnouncementActivity modify = click(info, R.id.cogroup_info_announcement);
		type(modify, R.id.group_text_edit, "meet at 8");
		CoGroupInfoActivity back = click(modify, R.id.account_head_action);
		// Saving the announcement returns to the information screen, which shows the text after
		// the "Announcement: " prefix.
		waitFor(() -> text(back, R.id.cogroup_info_announcement).equals("Announcement: meet at 8"));
	}

	@Test
	public void roleGroupTakesTheRolePicked() throws Exception {
		// The role is added over the raw connection before signing in, so the role list has
		// exactly one entry.
		raw("ann").call(200, "{\"op\":\"add\",\"name\":\"Arthas\",\"server\":\"North\",\"level\":60}");
		MainActivity main = signIn("ann");
		moreMenu(main, R.string.main_more_role_group);
		CreateTmpGroupForRoleActivity create = follow(main);
		SelectRoleActivity select = click(create, R.id.cogroup_create_role);
		waitFor(() -> ((ListView) select.findViewById(R.id.role_list_list)).getAdapter().getCount() == 1);
		tapRow(select, R.id.role_list_list, 0);
		// returnResult hands the picker's result back to the creating screen, which then labels
		// the picked role.
		returnResult(create, select);
		assertEquals("Role: Arthas", text(create, R.id.cogroup_create_role));

		type(create, R.id.cogroup_create_name, "raid");
		// The friend list loads asynchronously, so the test waits for its one row before tapping
		// it.
		waitFor(() -> rows(create, R.id.cogroup_create_friends).size() == 1);
		tapRow(create, R.id.cogroup_create_friends, 0);
		CoGroupInfoActivity info = click(create, R.id.account_head_action);
		waitFor(() -> text(info, R.id.cogroup_info_kind).equals("Temporary group of the role Arthas"));
	}

	@Test
	public void teamTakesItsFactionAndLocationAndItsOwnerEditsIt() throws Exception {
		seedWolves();
		MainActivity main = signIn("ann");
		moreMenu(main, R.string.main_more_team);
		CreateTeamActivity team = follow(main);
		type(team, R.id.cogroup_create_name, "Alpha");
		FactionSelectActivity select = click(team, R.id.cogroup_create_faction);
		waitFor(() -> rows(select, R.id.group_list_list).size() == 1);
		tapRow(select, R.id.group_list_list, 0);
		returnResult(team, select);
		RecruitmentLocationActivity location = click(team, R.id.cogroup_create_location);
		// The text of location row 1 is kept and compared later, so it does not matter which place
		// that row names.
		String place = rows(location, R.id.group_list_list).get(1);
		tapRow(location, R.id.group_list_list, 1);
		returnResult(team, location);
		waitFor(() -> rows(team, R.id.cogroup_create_friends).size() == 1);
		tapRow(team, R.id.cogroup_create_friends, 0);
		CoGroupInfoActivity info = click(team, R.id.account_head_action);
		// The team line joins the faction and the location on two lines.
		waitFor(() -> text(info, R.id.cogroup_info_team).equals("Faction: Wolves\nRecruitment location: " + place));

		CreateTeamActivity edit = click(info, R.id.account_head_action);
		// The editor reuses the creation screen and is filled from the server, so the test waits
		// for the stored name.
		waitFor(() -> text(edit, R.id.cogroup_create_name).equals("Alpha"));
		type(edit, R.id.cogroup_create_name, "Alpha Two");
		edit.findViewById(R.id.account_head_action).performClick();
		waitFor(edit::isFinishing);
		// bob reads the group back with command 1201. The name has changed, while the location is
		// still the one picked at creation.
		JSONObject group = m_bob.call(1201, "{\"op\":\"info\",\"id\":1}").getJSONObject("group");
		assertEquals("Alpha Two", group.getString("name"));
		assertEquals(place, group.getString("location"));
	}

	@Test
	public void factionListOpensTheInformationAndItsMembers() throws Exception {
		FactionInfoActivity info = wolves();
		assertEquals("Members (2)", text(info, R.id.faction_info_members));
		assertEquals("Purpose: hunt", text(info, R.id.faction_info_purpose));
		assertEquals("News: none", text(info, R.id.faction_info_feed));
		FactionMemberListActivity members = click(info, R.id.faction_info_members);
		// Members are listed with the leader first and marked "(leader)".
		waitFor(() -> rows(members, R.id.group_list_list).equals(Arrays.asList("ann (leader)", "bob")));
	}

	@Test
	public void theLeaderChangesThePurpose() throws Exception {
		FactionInfoActivity info = wolves();
		FactionPurposeActivity purpose = click(info, R.id.faction_info_purpose);
		// The purpose editor opens already filled with the current purpose, so typing replaces
		// "hunt".
		assertEquals("hunt", text(purpose, R.id.group_text_edit));
		type(purpose, R.id.group_text_edit, "hunt together");
		purpose.findViewById(R.id.account_head_action).performClick();
		waitFor(purpose::isFinishing);
		assertEquals("hunt together", m_bob.call(1200, "{\"op\":\"info\",\"id\":1}").getJSONObject("faction").getString("purpose"));
	}

	@Test
	public void newsSentOnBackReachesTheMembersAndTheFeed() throws Exception {
		FactionInfoActivity info = wolves();
		FactionSendNewsActivity send = click(info, R.id.account_head_action);
		type(send, R.id.group_text_edit, "war at nine");
		// The news is sent by the back key rather than by a button, so onKeyDown is called
		// directly with a back key-down event.
		send.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(send::isFinishing);
		// bob's next push carries the news that ann sent.
		assertEquals("war at nine", m_bob.nextPush().getJSONObject("body").getJSONObject("news").getString("text"));

		FactionVpFeedActivity feed = click(info, R.id.faction_info_feed);
		waitFor(() -> rows(feed, R.id.faction_feed_list).size() == 1);
		// Only the end of the feed row is checked, "ann: war at nine"; whatever comes before it is
		// not.
		assertTrue(rows(feed, R.id.faction_feed_list).get(0).endsWith("ann: war at nine"));
		assertEquals("war at nine", text(feed, R.id.tv_faction_announcement_content));
		assertEquals("Just now", text(feed, R.id.tv_faction_announcement_time));
	}

	@Test
	public void newsOfAnotherMemberShowsInTheNoteWindow() throws Exception {
		FactionInfoActivity info = wolves();
		// bob posts news while ann's information screen is open. This should pop the note window
		// with the sender and also update the feed line.
		m_bob.call(1200, "{\"op\":\"news\",\"id\":1,\"text\":\"come online\"}");
		waitFor(() -> info.findViewById(R.id.faction_info_note).getVisibility() == View.VISIBLE);
		assertEquals("bob: come online", text(info, R.id.tv_faction_note_content));
		waitFor(() -> text(info, R.id.faction_info_feed).equals("News: come online"));
		// Tapping the root view hides the note and opens the feed.
		info.findViewById(R.id.rl_root).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.faction_info_note).getVisibility());
		assertEquals(FactionVpFeedActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- rules and error paths ----

	@Test
	public void creatingAGroupSaysWhatIsMissing() throws Exception {
		CreateTmpGroupActivity create = tmpGroup();
		// With nothing entered, the name is reported first. With a name but no friend, the friend
		// is reported, and no screen is ever started.
		create.findViewById(R.id.account_head_action).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		type(create, R.id.cogroup_create_name, "x");
		create.findViewById(R.id.account_head_action).performClick();
		assertEquals("Choose at least one friend", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(create).peekNextStartedActivity());
	}
}
