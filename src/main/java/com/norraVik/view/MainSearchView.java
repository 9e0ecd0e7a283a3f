/*
 * Lists the friends and groups whose display names contain the typed text, and for any non-empty
 * text adds one last row that opens the all-users search for it. onSearch remembers the text and
 * builds the rows. The listener attached in onViewCreated reruns the search when a SUB_LISTS
 * contact message arrives, so the results follow list updates. A clicked row is dispatched by the
 * keys in its JSON data: "online" goes to the online search, anything else to openLocal by its
 * "hashKey".
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The search page: the friends and groups whose names hold the text (as the background service
 * sent them), and the search for it among all users (MainOnlineSearchActivity).
 */
public class MainSearchView extends ContactBaseView {
	/**
	 * Starts empty, so list updates rerun nothing until the user has typed.
	 */
	private String m_text = "";

	public MainSearchView() {
		super(R.layout.contacts_list, R.string.friends_search_title);
	}

	public static MainSearchView create(BaseActivity act) {
		MainSearchView view = new MainSearchView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		showSearchBar(R.string.friends_search_hint);
		getActivity().getMainApp().getFriendManager().attach(getActivity(), new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				// Only a non-empty remembered text is searched again; an empty one has no rows to
				// refresh.
				if (msg.getSubType() == ContactMessage.SUB_LISTS && m_text.length() > 0) {
					onSearch(m_text);
				}
			}
		});
	}

	@Override
	protected void onSearch(String text) {
		m_text = text;
		List<Row> rows = localRows(getActivity(), text);
		if (text.length() > 0) {
			// Added after the local matches, so it is always the last row; with empty text no rows
			// exist and setRows gets an empty list with the nobody-found text.
			rows.add(new Row(getActivity().getString(R.string.friends_search_online, text), data("online", text)));
		}
		setRows(rows, R.string.friends_nobody_found);
	}

	@Override
	protected void onRowClick(Row row) {
		if (row.data.has("online")) {
			ActivityNavigator.switchToMainOnlineSearchActivity(getActivity(), 0, row.data.optString("online"));
		} else {
			openLocal(getActivity(), row);
		}
	}

	/** The friends, then the groups, whose names hold the text (any case); none for no text. */
	static List<Row> localRows(BaseActivity act, String text) {
		List<Row> rows = new ArrayList<Row>();
		if (text.length() == 0) {
			return rows;
		}
		List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
		// Friends are added before groups, so friend matches are listed first; in both maps the
		// key is the hash key and the value the shown name.
		lists.add(act.getMainApp().getFriendManager().getFriends());
		lists.add(act.getMainApp().getGroupManager().getGroups());
		for (Map<String, String> list : lists) {
			for (Map.Entry<String, String> entry : list.entrySet()) {
				// Both sides are lower-cased, so the match ignores case: "an" matches "Anna" and
				// "Dan".
				if (entry.getValue().toLowerCase().contains(text.toLowerCase())) {
					// The row shows the name, and its data keeps the hash key that openLocal
					// reads.
					rows.add(new Row(entry.getValue(), data("hashKey", entry.getKey())));
				}
			}
		}
		return rows;
	}

	/** A friend of localRows opens its details, a group its chat. */
	static void openLocal(BaseActivity act, Row row) {
		String hashKey = row.data.optString("hashKey");
		// The hash key's type decides: a user opens the friend detail, and any other type opens a
		// chat titled with the row's text.
		if (HashkeyHelper.getType(hashKey) == HashkeyHelper.TYPE_USER) {
			ActivityNavigator.openFriendDetail(act, hashKey, 0);
		} else {
			ActivityNavigator.switchToChatActivity(act, hashKey, row.text);
		}
	}

	static JSONObject data(String key, String value) {
		try {
			// JSONObject.put declares JSONException, so it is caught here and null is returned
			// instead.
			return new JSONObject().put(key, value);
		} catch (JSONException e) {
			return null;
		}
	}
}
