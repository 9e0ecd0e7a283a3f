package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.norraVik.widget.BaseFaceItem;
import com.zallarix.implayer.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;

/**
 * Base of the chat screens' tests: the stand-in started and ann signed in with her friend bob
 * (signed in elsewhere); helpers for the screen a tap opens, the rows of a list and taps on them.
 */
abstract class ChatScreens {
	static final List<RawUser> s_raw = new ArrayList<RawUser>();
	protected ImServer m_server;
	protected RawUser m_bob;
	protected int m_ann;

	@Before
	public void startServerAndSignIn() throws Exception {
		m_server = BackgroundServer.start();
		m_bob = annWithFriends(m_server, "bob").get(0);
		m_ann = CoService.instance.getUserState().uid;
	}

	@After
	public void stopServer() throws Exception {
		for (RawUser user : s_raw) {
			user.close();
		}
		s_raw.clear();
		CoService.instance.closeService();
		m_server.stop();
	}

	/** Signs ann in with the accounts as her friends (signed in elsewhere); returns them. */
	static List<RawUser> annWithFriends(ImServer server, String... accounts) throws Exception {
		new RawUser(server.getPort(), "ann", "pw").close();
		List<RawUser> friends = new ArrayList<RawUser>();
		for (String account : accounts) {
			RawUser friend = new RawUser(server.getPort(), account, "pw");
			s_raw.add(friend);
			friend.call(16, "{\"account\":\"ann\"}");
			friends.add(friend);
		}
		BackgroundServer.signInAndWait("ann", "pw");
		waitFor(() -> CoService.instance.getContactStore().getFriends().size() == accounts.length);
		return friends;
	}

	/** The chat hashKey as the recent chats or a friend's page open it. */
	static ChatActivity chat(String hashKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra(ActivityNavigator.KEY_HASHKEY, hashKey);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The screen the activity opened last, made from its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Clicks the view, then follows to the screen it opens. */
	static <T extends Activity> T click(Activity act, int id) throws Exception {
		act.findViewById(id).performClick();
		return follow(act);
	}

	/** Opens the chat's tools and taps the one named nameId, then follows to the screen it opens. */
	static <T extends Activity> T tool(ChatActivity chat, int nameId) throws Exception {
		chat.findViewById(R.id.tool).performClick();
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.function)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (chat.getString(nameId).equals(((BaseFaceItem) grid.getAdapter().getItem(i)).getLabel())) {
				grid.performItemClick(null, i, i);
			}
		}
		return follow(chat);
	}

	static List<String> rows(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	static List<String> pageRows(Activity act) {
		return rows(act, R.id.chat_page_list);
	}

	/** Taps the row of the page's list, then follows to the screen it opens. */
	static <T extends Activity> T pick(Activity act, int position) throws Exception {
		tap(act, R.id.chat_page_list, position);
		return follow(act);
	}

	static View tap(Activity act, int listId, int position) {
		ListView list = (ListView) act.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	/** Long-presses the chat's message row and picks the menu's item named by textId. */
	static void menu(ChatActivity chat, int position, int textId) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		View row = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		pickMenu(textId);
	}

	/** Picks the item of the popup menu shown last. */
	static void pickMenu(int itemId) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** The text of the chat's message row. */
	static String rowText(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.chat_item_content)).getText().toString();
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** The body of the next chat message relayed to the user. */
	static org.json.JSONObject relayed(RawUser user) throws Exception {
		return user.nextPush().getJSONObject("body");
	}
}
