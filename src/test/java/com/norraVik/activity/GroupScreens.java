package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;

/**
 * Base of the group screens' tests: the IM server stand-in and the background service for each
 * test, other users' devices, following the screens a tap opens, lists, texts and the main
 * screen's menu.
 */
abstract class GroupScreens {
	protected ImServer m_server;
	private final List<RawUser> m_raw = new ArrayList<RawUser>();

	@Before
	public void startServer() throws Exception {
		m_server = BackgroundServer.start();
	}

	@After
	public void stopServer() throws Exception {
		for (RawUser user : m_raw) {
			user.close();
		}
		CoService.instance.closeService();
		m_server.stop();
	}

	/** Another user's device, signed in; closed after the test. */
	protected RawUser raw(String account) throws Exception {
		RawUser user = new RawUser(m_server.getPort(), account, "pw");
		m_raw.add(user);
		return user;
	}

	/** Creates the accounts and makes each of the others a friend of the first. */
	protected List<RawUser> friends(String first, String... others) throws Exception {
		raw(first).close();
		List<RawUser> users = new ArrayList<RawUser>();
		for (String account : others) {
			RawUser user = raw(account);
			user.call(16, "{\"account\":\"" + first + "\"}");
			users.add(user);
		}
		return users;
	}

	/** The screen the tap on from opened, built from its intent as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Gives what the picker screen set as its result back to the screen that started it for one. */
	static void returnResult(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Signs the account in on the login screen and opens the main screen it goes on to. */
	static MainActivity signIn(String account) throws Exception {
		return follow(BackgroundServer.signInAndWait(account, "pw"));
	}

	/** Picks the item of the main screen's more menu. */
	static void moreMenu(MainActivity main, int titleId) {
		popupItem(main, com.zallarix.implayer.R.id.main_head_more, main.getString(titleId));
	}

	/** Taps the button that shows a popup menu, then the menu's item of that title. */
	static void popupItem(Activity act, int buttonId, String title) {
		act.findViewById(buttonId).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < menu.getMenu().size(); i++) {
			MenuItem item = menu.getMenu().getItem(i);
			if (item.getTitle().toString().equals(title)) {
				shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
			}
		}
	}

	static List<String> rows(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	static void tapRow(Activity act, int listId, int position) {
		ListView list = (ListView) act.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}
}
