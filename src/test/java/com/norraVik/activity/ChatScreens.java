package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.norraVik.core.BackgroundServer;
import com.norraVik.core.CoService;
import com.norraVik.core.RawUser;
import com.norraVik.widget.BaseFaceItem;
import com.zallarix.implayer.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Base of the chat screens' tests: ann signed in with her friend bob (signed in elsewhere);
 * helpers for the chat, its pages' lists and its messages' menu.
 */
abstract class ChatScreens extends GroupScreens {
	protected RawUser m_bob;
	protected int m_ann;

	@Before
	public void signInWithBob() throws Exception {
		m_bob = annWithFriends("bob").get(0);
		m_ann = CoService.instance.getUserState().uid;
	}

	/** Signs ann in with the accounts as her friends (signed in elsewhere); returns them. */
	List<RawUser> annWithFriends(String... accounts) throws Exception {
		List<RawUser> friends = friends("ann", accounts);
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

	static List<String> pageRows(Activity act) {
		return rows(act, R.id.chat_page_list);
	}

	/** Taps the row of the page's list, then follows to the screen it opens. */
	static <T extends Activity> T pick(Activity act, int position) throws Exception {
		return openRow(act, R.id.chat_page_list, position);
	}

	/** Long-presses the chat's message row and picks the menu's item named by textId. */
	static void menu(ChatActivity chat, int position, int textId) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, position), position, position);
		pickMenu(textId);
	}

	/** The text of the chat's message row. */
	static String rowText(ChatActivity chat, int position) {
		return rowText((ListView) chat.findViewById(R.id.chat_list), position, R.id.chat_item_content);
	}

	/** The body of the next chat message relayed to the user. */
	static org.json.JSONObject relayed(RawUser user) throws Exception {
		return user.nextPush().getJSONObject("body");
	}
}
