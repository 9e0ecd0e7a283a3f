package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.MainApp;
import com.norraVik.core.RawUser;
import com.norraVik.view.BaseRoleListView;
import com.norraVik.view.RoleDetailView;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The role screens through the real background service and the IM server stand-in: my roles, my
 * online roles, adding, switching, selecting a role and a role's detail; then their rules and
 * error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RolesTest extends GroupScreens {
	// ---- helpers ----

	/** Another device of the account adds roles on the server: {name, server, level}. */
	private void seedRoles(String account, String password, Object[]... roles) throws Exception {
		// The device logs in on its own connection, which try-with-resources closes once all roles
		// are added. Roles go in the order given, each as one add call carrying its name, server
		// and level.
		try (RawUser device = new RawUser(m_server.getPort(), account, password)) {
			for (Object[] role : roles) {
				device.call(200, "{\"op\":\"add\",\"name\":\"" + role[0] + "\",\"server\":\"" + role[1]
						+ "\",\"level\":" + role[2] + "}");
			}
		}
	}

	/** Signs the account in from the login screen, as the program does. */
	private static void signIn(String account, String password) throws Exception {
		// Blocks until the background service has signed in, so screens opened afterwards see a
		// signed-in account.
		BackgroundServer.signInAndWait(account, password);
	}

	/** Opens a screen with the intent the navigator builds for it. */
	private static <T extends Activity> T open(Class<T> cls, String extra, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// A null extra name leaves the intent bare, for screens that need no key.
		if (extra != null) {
			intent.putExtra(extra, value);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens a role list screen and waits for the server's roles. */
	private static <T extends BaseActivity> T openList(Class<T> cls, String factionHashKey) throws Exception {
		T act = open(cls, "FactionHashKey", factionHashKey);
		// Checks run only after the list view reports the server's roles loaded; without the wait
		// the adapter may still be empty.
		waitFor(() -> ((BaseRoleListView) act.getCurrentView()).isLoaded());
		return act;
	}

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.role_list_list);
	}

	private static View row(Activity act, int position) {
		// Row views come from the shared rowView helper, applied to the role list.
		return rowView(list(act), position);
	}

	private static String rowText(Activity act, int position, int id) {
		return rowText(list(act), position, id);
	}

	// ---- one test per job ----

	@Test
	public void myRolesListsTheRolesTheServerHolds() throws Exception {
		// Two roles on different servers; the first seeded one is the account's current role.
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 }, new Object[] { "Jaina", "South 2", 55 });
		signIn("ann", "pw");

		MyRoleActivity act = openList(MyRoleActivity.class, null);
		assertEquals(2, list(act).getAdapter().getCount());
		assertEquals("Arthas", rowText(act, 0, R.id.role_item_name));
		// The description joins server and level as server · Lv. level.
		assertEquals("North 1 · Lv. 60", rowText(act, 0, R.id.role_item_desc));
		// Only the current role shows the current marker.
		assertEquals(View.VISIBLE, row(act, 0).findViewById(R.id.role_item_current).getVisibility());
		assertEquals("Jaina", rowText(act, 1, R.id.role_item_name));
		assertEquals(View.GONE, row(act, 1).findViewById(R.id.role_item_current).getVisibility());
		assertEquals("Current role: Arthas", text(act, R.id.role_list_hint));
	}

	@Test
	public void myOnlineRolesTurnsARoleOnlineOnTheServer() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 }, new Object[] { "Jaina", "South 2", 55 });
		signIn("ann", "pw");

		MyOnlineRoleListActivity act = openList(MyOnlineRoleListActivity.class, null);
		// No seeded role is online at first. Tapping row 1 turns it on, and the hint counts it
		// once the server answers.
		assertEquals("0 of 2 roles shown online", text(act, R.id.role_list_hint));
		tapRow(act, R.id.role_list_list, 1);
		waitFor(() -> text(act, R.id.role_list_hint).equals("1 of 2 roles shown online"));
		assertTrue(((CheckBox) row(act, 1).findViewById(R.id.role_item_check)).isChecked());

		// Read again from the server by my roles: Jaina is online, Arthas is not.
		MyRoleActivity mine = openList(MyRoleActivity.class, null);
		// A fresh list read from the server shows the online marker on row 1 only.
		assertEquals(View.GONE, row(mine, 0).findViewById(R.id.role_item_online).getVisibility());
		assertEquals(View.VISIBLE, row(mine, 1).findViewById(R.id.role_item_online).getVisibility());
	}

	@Test
	public void addRoleSavesItOnTheServerAndListsIt() throws Exception {
		signIn("ann", "pw");

		AddRoleActivity act = open(AddRoleActivity.class, null, null);
		type(act, R.id.role_add_name, "Thrall");
		type(act, R.id.role_add_server, "East 3");
		type(act, R.id.role_add_level, "42");
		act.findViewById(R.id.role_add_save).performClick();
		// The screen closes asynchronously after saving, hence the wait.
		waitFor(act::isFinishing);
		assertEquals("Role Thrall added", ShadowToast.getTextOfLatestToast());

		MyRoleActivity mine = openList(MyRoleActivity.class, null);
		// The new role is the only one on the account, and as the first it becomes current.
		assertEquals(1, list(mine).getAdapter().getCount());
		assertEquals("East 3 · Lv. 42", rowText(mine, 0, R.id.role_item_desc));
		// The first role of an account is its current one.
		assertEquals("Current role: Thrall", text(mine, R.id.role_list_hint));
	}

	@Test
	public void switchRoleMakesTheTappedRoleCurrent() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 }, new Object[] { "Jaina", "South 2", 55 });
		signIn("ann", "pw");

		SwitchRoleActivity act = openList(SwitchRoleActivity.class, null);
		// Tapping the second role switches to it and closes the screen.
		tapRow(act, R.id.role_list_list, 1);
		waitFor(act::isFinishing);
		assertEquals("Now playing as Jaina", ShadowToast.getTextOfLatestToast());

		MyRoleActivity mine = openList(MyRoleActivity.class, null);
		assertEquals("Current role: Jaina", text(mine, R.id.role_list_hint));
	}

	@Test
	public void selectRoleReturnsTheTappedRoleToTheCaller() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 }, new Object[] { "Jaina", "South 2", 55 });
		signIn("ann", "pw");

		SelectRoleActivity act = openList(SelectRoleActivity.class, null);
		tapRow(act, R.id.role_list_list, 1);
		// Select finishes at once on the tap, with no wait. It returns the role's id and name, and
		// the second seeded role has id 2.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals("2", result.getStringExtra("select_role_id"));
		assertEquals("Jaina", result.getStringExtra("select_role_name"));
	}

	@Test
	public void roleDetailShowsTheRoleFromTheServer() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 });
		signIn("ann", "pw");

		// Role id 1 is the first seeded role.
		RoleDetailActivity act = open(RoleDetailActivity.class, RoleDetailView.KEY_ROLE_ID, "1");
		waitFor(() -> act.findViewById(R.id.role_detail_body).getVisibility() == View.VISIBLE);
		assertEquals("Arthas", text(act, R.id.role_detail_name));
		assertEquals("Role id: 1", text(act, R.id.role_detail_id));
		assertEquals("Game server: North 1", text(act, R.id.role_detail_server));
		assertEquals("Level: 60", text(act, R.id.role_detail_level));
		// Seeded roles are not online, and the only role is current, hence In use.
		assertEquals("Not shown online", text(act, R.id.role_detail_online));
		assertEquals("In use", text(act, R.id.role_detail_current));
	}

	// ---- rules and error paths ----

	@Test
	public void myRoleEntriesOpenTheOtherRoleScreens() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 });
		signIn("ann", "pw");
		// Opened with faction key f1, so the switch intent can be checked to carry it on.
		MyRoleActivity act = openList(MyRoleActivity.class, "f1");

		act.findViewById(R.id.role_my_add).performClick();
		// getNextStartedActivity takes each started intent off the queue, so each click's intent
		// is read on its own.
		assertEquals(AddRoleActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.role_my_switch).performClick();
		Intent switchIntent = shadowOf(act).getNextStartedActivity();
		assertEquals(SwitchRoleActivity.class.getName(), switchIntent.getComponent().getClassName());
		assertEquals("f1", switchIntent.getStringExtra("FactionHashKey"));
		act.findViewById(R.id.role_my_online).performClick();
		assertEquals(MyOnlineRoleListActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Tapping a row opens its detail with the role id as a string.
		tapRow(act, R.id.role_list_list, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(RoleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra(RoleDetailView.KEY_ROLE_ID));
	}

	@Test
	public void addRoleRefusesBadInputOnTheScreen() throws Exception {
		signIn("ann", "pw");
		AddRoleActivity act = open(AddRoleActivity.class, null, null);

		// Checks run in the order name, length, server, level. Each save reports only the first
		// failing field, even while later fields are still empty.
		act.findViewById(R.id.role_add_save).performClick();
		assertEquals(act.getString(R.string.role_add_name_empty), ShadowToast.getTextOfLatestToast());
		// This name is 29 characters long, past the screen's limit.
		type(act, R.id.role_add_name, "A name far longer than twenty");
		act.findViewById(R.id.role_add_save).performClick();
		assertEquals(act.getString(R.string.role_add_name_too_long), ShadowToast.getTextOfLatestToast());
		type(act, R.id.role_add_name, "Thrall");
		act.findViewById(R.id.role_add_save).performClick();
		assertEquals(act.getString(R.string.role_add_server_empty), ShadowToast.getTextOfLatestToast());
		type(act, R.id.role_add_server, "East 3");
		// An empty level, 0 and 1000 are each refused with the same message.
		for (String level : new String[] { "", "0", "1000" }) {
			type(act, R.id.role_add_level, level);
			act.findViewById(R.id.role_add_save).performClick();
			assertEquals(act.getString(R.string.role_add_level_bad), ShadowToast.getTextOfLatestToast());
		}
		// After every refusal the screen stays open.
		assertFalse(act.isFinishing());

		// Nothing reached the server: the list is empty, the empty view shows, and no role is
		// current.
		MyRoleActivity mine = openList(MyRoleActivity.class, null);
		assertEquals(0, list(mine).getAdapter().getCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.role_list_empty).getVisibility());
		assertEquals(mine.getString(R.string.role_current_none), text(mine, R.id.role_list_hint));
	}

	@Test
	public void addRoleShowsTheServersRefusalOfADuplicate() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 });
		signIn("ann", "pw");
		AddRoleActivity act = open(AddRoleActivity.class, null, null);
		// The name differs from the seeded one only in case, yet the server refuses it on the same
		// server.
		type(act, R.id.role_add_name, "arthas");
		type(act, R.id.role_add_server, "North 1");
		type(act, R.id.role_add_level, "10");
		act.findViewById(R.id.role_add_save).performClick();
		assertEquals("role arthas is already on server North 1", toast());
		assertFalse(act.isFinishing());
		// The save button is enabled again after the refusal, so saving can be retried.
		assertTrue(act.findViewById(R.id.role_add_save).isEnabled());

		// The same name on another server is another role.
		type(act, R.id.role_add_server, "North 2");
		// Changing only the server is accepted, and the screen closes.
		act.findViewById(R.id.role_add_save).performClick();
		waitFor(act::isFinishing);
	}

	@Test
	public void aFactionsCurrentRoleIsKeptApartFromTheAccounts() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 }, new Object[] { "Jaina", "South 2", 55 });
		signIn("ann", "pw");

		// Switching under faction f1 sets the current role of that faction only.
		SwitchRoleActivity act = openList(SwitchRoleActivity.class, "f1");
		tapRow(act, R.id.role_list_list, 1);
		waitFor(act::isFinishing);

		assertEquals("Current role: Jaina", text(openList(MyRoleActivity.class, "f1"), R.id.role_list_hint));
		// Without a faction key, the account's current role is still the first seeded one.
		assertEquals("Current role: Arthas", text(openList(MyRoleActivity.class, null), R.id.role_list_hint));
	}

	@Test
	public void switchingToTheRoleInUseJustCloses() throws Exception {
		seedRoles("ann", "pw", new Object[] { "Arthas", "North 1", 60 });
		signIn("ann", "pw");
		SwitchRoleActivity act = openList(SwitchRoleActivity.class, null);
		// Row 0 is already current, so the screen closes without any toast.
		tapRow(act, R.id.role_list_list, 0);
		assertTrue(act.isFinishing());
		// Robolectric clears toasts between tests, so null means this tap showed none.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rolesBelongToTheirAccount() throws Exception {
		// The role belongs to another account, so signing in as a different one must list nothing.
		seedRoles("bob", "pw", new Object[] { "Sylvanas", "West 4", 70 });
		signIn("ann", "pw");
		MyRoleActivity act = openList(MyRoleActivity.class, null);
		assertEquals(0, list(act).getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.role_list_empty).getVisibility());
	}

	@Test
	public void detailOfARoleNotOnTheAccountSaysItIsGone() throws Exception {
		seedRoles("bob", "pw", new Object[] { "Sylvanas", "West 4", 70 });
		signIn("ann", "pw");
		// Id 1 exists only on the other account, so the detail shows its missing view and hides
		// the body.
		RoleDetailActivity act = open(RoleDetailActivity.class, RoleDetailView.KEY_ROLE_ID, "1");
		waitFor(() -> act.findViewById(R.id.role_detail_missing).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.role_detail_body).getVisibility());
	}

	@Test
	public void withoutSignInTheServiceRefusesAtOnce() throws Exception {
		// No sign-in happens, so the service refuses at once with a toast and the list never
		// loads.
		MyRoleActivity act = open(MyRoleActivity.class, null, null);
		assertEquals(act.getString(R.string.role_not_signed_in), toast());
		assertFalse(((BaseRoleListView) act.getCurrentView()).isLoaded());
	}

	@Test
	public void backKeyAndTitleBackCloseTheScreens() throws Exception {
		signIn("ann", "pw");
		MyRoleActivity mine = openList(MyRoleActivity.class, null);
		// The back key finishes the screen.
		mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mine.isFinishing());

		SelectRoleActivity select = openList(SelectRoleActivity.class, null);
		select.findViewById(R.id.role_list_back).performClick();
		assertTrue(select.isFinishing());
		// Leaving select by its back button returns RESULT_CANCELED, unlike a tapped row.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());

		AddRoleActivity add = open(AddRoleActivity.class, null, null);
		add.findViewById(R.id.role_add_back).performClick();
		// Idling the main looper runs any task the click queued before the finishing check.
		ShadowLooper.idleMainLooper();
		assertTrue(add.isFinishing());
	}
}
