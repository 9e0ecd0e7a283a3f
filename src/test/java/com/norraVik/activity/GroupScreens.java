package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;

/**
 * Base of the screens' tests (groups, contacts, chats): the IM server stand-in and the background
 * service for each test, other users' devices, and the one set of helpers: signing in, following
 * the screens a tap opens, lists, menus, texts and toasts.
 */
abstract class GroupScreens {
	/** The tests' picture: a PNG of one red pixel (Base64). */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
	protected ImServer m_server;
	/** The stand-in's web pages, where the start points the program's web host. */
	protected String m_host;
	private final List<RawUser> m_raw = new ArrayList<RawUser>();

	@Before
	public void startServer() throws Exception {
		m_server = BackgroundServer.start();
		m_host = "http://127.0.0.1:" + m_server.getHttpPort();
	}

	@After
	public void stopServer() throws Exception {
		for (RawUser user : m_raw) {
			user.close();
		}
		CoService.instance.closeService();
		m_server.stop();
	}

	/** The server goes away (another one takes its place at another address); the service is offline. */
	protected void loseServer() throws Exception {
		m_server.stop();
		m_server = ImServer.start(0);
		waitFor(() -> CoService.instance.getLoginState().getState() != 3);
	}

	/** Another user's device, signed in; closed after the test. */
	protected RawUser raw(String account) throws Exception {
		RawUser user = new RawUser(m_server.getPort(), account, "pw");
		m_raw.add(user);
		return user;
	}

	/** Creates the accounts and makes each of the others a friend of the first (signed in elsewhere). */
	protected List<RawUser> friends(String first, String... others) throws Exception {
		raw(first).close();
		List<RawUser> users = new ArrayList<RawUser>();
		for (String account : others) {
			RawUser user = raw(account);
			assertEquals(0, code(user, 16, "{\"account\":\"" + first + "\"}"));
			users.add(user);
		}
		return users;
	}

	/** The code of the server's reply to the user's request. */
	static int code(RawUser user, int cmd, String body) throws Exception {
		return user.call(cmd, body).getInt("code");
	}

	/** Signs the account in on the login screen and opens the main screen it goes on to, online. */
	static MainActivity signIn(String account) throws Exception {
		LoginActivity login = BackgroundServer.signInAndWait(account, "pw");
		waitFor(() -> CoService.instance.getLoginState().getState() == 3);
		return follow(login);
	}

	/** The screen the tap on from opened, built from its intent as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the view, then follows to the screen it opens. */
	static <T extends Activity> T click(Activity act, int id) throws Exception {
		act.findViewById(id).performClick();
		return follow(act);
	}

	/** Gives what the picker screen set as its result back to the screen that started it for one. */
	static void returnResult(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The screen under from is brought back by the intent from started, as the system does (new intent, resumed). */
	static void broughtBack(Activity from, Activity target) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(target,
				shadowOf(from).getNextStartedActivity());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(target);
	}

	/** Picks the item of the popup menu shown last: the item of that id, else the one titled with that string. */
	static void pickMenu(int idOrTitle) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(idOrTitle);
		if (item == null) {
			String title = RuntimeEnvironment.getApplication().getString(idOrTitle);
			for (int i = 0; item == null && i < popup.getMenu().size(); i++) {
				item = popup.getMenu().getItem(i).getTitle().toString().equals(title) ? popup.getMenu().getItem(i) : null;
			}
		}
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
	}

	/** Picks the item of the main screen's more menu. */
	static void moreMenu(MainActivity main, int titleId) {
		popupItem(main, R.id.main_head_more, main.getString(titleId));
	}

	/** Taps the button that shows a popup menu, then the menu's item of that title. */
	static void popupItem(Activity act, int buttonId, String title) {
		act.findViewById(buttonId).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
			}
		}
	}

	static List<String> rows(Activity act, int listId) {
		List<String> rows = new ArrayList<String>();
		if (act.findViewById(listId) instanceof RecyclerView) {
			// a recycler's rows are texts as its adapter binds them
			RecyclerView recycler = act.findViewById(listId);
			for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
				RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
				recycler.getAdapter().bindViewHolder(holder, i);
				rows.add(((TextView) holder.itemView).getText().toString());
			}
			return rows;
		}
		ListView list = (ListView) act.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	/** The view of the row (or cell) at position, as the list or grid shows it. */
	static View rowView(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the view id in the row at position. */
	static String rowText(AbsListView list, int position, int id) {
		return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
	}

	/** Taps the row (or cell) at position of a list or grid; the row's view. */
	static View tapItem(AbsListView list, int position) {
		View row = rowView(list, position);
		list.performItemClick(row, position, position);
		return row;
	}

	/** Taps the list's row at position; the row's view. */
	static View tapRow(Activity act, int listId, int position) {
		return tapItem((AbsListView) act.findViewById(listId), position);
	}

	/** Taps the list's row, then follows to the screen it opens. */
	static <T extends Activity> T openRow(Activity act, int listId, int position) throws Exception {
		tapRow(act, listId, position);
		return follow(act);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** Waits until the toast shown last is the text. */
	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** The text of the toast shown last, once there is one. */
	static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** The device's microphone gives its samples as a device does, a buffer at a time as they come (16 kB a second). */
	static void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / 16000);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
	}

	/** Whether the view, drawn, shows the tests' picture (PNG) at its centre. */
	static boolean shown(View view) {
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) == Color.RED;
	}
}
