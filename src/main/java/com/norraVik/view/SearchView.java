/*
 * The owning activity sets the search type and chat key before searches run, and onSearch branches
 * on the type. Main and chat-message searches answer at once from local data. The blacklist search
 * sends command 23 and finishes in onFriendMessage, which filters the server's full list by the
 * text kept in m_text. Taps on rows that hold a hashKey open local results through MainSearchView;
 * other rows go to the base class.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.SearchActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A search of one kind (SearchActivity.SEARCH_TYPE_...): the friends and groups (main), the
 * blacklist as the IM server keeps it, or the messages of the chat objHashKey this device holds.
 * Group members are the groups' screens' to give: that kind finds nothing here.
 */
public class SearchView extends ContactBaseView {
	private int m_searchType = SearchActivity.SEARCH_TYPE_MAIN;
	private String m_objHashKey = null;
	/**
	 * Kept for the blacklist answer, which arrives after onSearch has returned.
	 */
	private String m_text = "";

	public SearchView() {
		super(R.layout.contacts_list, R.string.friends_search_title);
	}

	public static SearchView newSearchView(BaseActivity act) {
		SearchView view = new SearchView();
		view.setActivity(act);
		return view;
	}

	public void setSearchType(int searchType) {
		m_searchType = searchType;
	}

	public void setObjHashkey(String objHashKey) {
		m_objHashKey = objHashKey;
	}

	@Override
	protected void onViewCreated() {
		showSearchBar(R.string.friends_search_hint);
	}

	@Override
	protected void onSearch(String text) {
		m_text = text;
		// Types other than the three handled, and an empty chat-message query, fall through with
		// this empty list and show the nobody-found text.
		List<Row> rows = new ArrayList<Row>();
		if (m_searchType == SearchActivity.SEARCH_TYPE_MAIN) {
			rows = MainSearchView.localRows(getActivity(), text);
		} else if (m_searchType == SearchActivity.SEARCH_TYPE_BLACKLIST) {
			// The server sends the whole blacklist; filtering by text waits for the answer.
			request(23, "op", "list");
			return;
		} else if (m_searchType == SearchActivity.SEARCH_TYPE_CHAT_MSG && text.length() > 0) {
			for (ChatMessage message : getActivity().getMainApp().getChatCache().getMessages(m_objHashKey)) {
				// A case-insensitive substring match, lower-cased with the default locale.
				if (message.getContent().toLowerCase().contains(text.toLowerCase())) {
					rows.add(new Row(message.getContent(), null));
				}
			}
		}
		setRows(rows, R.string.friends_nobody_found);
	}

	@Override
	protected void onRowClick(Row row) {
		// Rows with a hashKey in their data came from the local main search.
		if (row.data.has("hashKey")) {
			MainSearchView.openLocal(getActivity(), row);
		} else {
			super.onRowClick(row);
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 23 && checkOk(msg)) {
			List<Row> rows = new ArrayList<Row>();
			for (Row row : userRows(msg.getBody().optJSONArray("users"))) {
				// An empty query keeps no blacklist rows.
				if (m_text.length() > 0 && row.text.toLowerCase().contains(m_text.toLowerCase())) {
					rows.add(row);
				}
			}
			setRows(rows, R.string.friends_nobody_found);
		}
	}
}
