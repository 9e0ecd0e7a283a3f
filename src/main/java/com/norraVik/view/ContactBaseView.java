package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * What the contacts screens share. Each layout includes contacts_head: back (as the back key
 * does), the title and an action. The screen asks the background service friend operations
 * (ServerRequestMessage, relayed to the IM server) and hears, in onFriendMessage, the answers meant for
 * it and what the server pushed. A list screen (contacts_list) shows rows, each a text and the
 * server's JSON of what it stands for, the empty text when there is none, and a search box when
 * the screen has one.
 */
public abstract class ContactBaseView extends BaseView {
	/** One row of a list: its text, and the server's JSON of the user or item it stands for. */
	public static class Row {
		public final String text;
		public final JSONObject data;

		public Row(String text, JSONObject data) {
			this.text = text;
			this.data = data != null ? data : new JSONObject();
		}

		/** The hash key of the user the row stands for ("uid"). */
		public String getHashKey() {
			return "0_" + data.optInt("uid");
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final int m_titleId;
	protected final List<Row> m_rows = new ArrayList<Row>();
	protected ListView m_list = null;
	private ArrayAdapter<Row> m_adapter = null;
	/** The hash keys ("hashKey") of the rows picked, in a list of many choices. */
	private final Set<String> m_picked = new LinkedHashSet<String>();
	private boolean m_multiChoice = false;

	protected ContactBaseView(int resId, int titleId) {
		setResID(resId);
		m_titleId = titleId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoleListView.pressBack(getActivity());
			}
		});
		setTitle(m_titleId != 0 ? getActivity().getString(m_titleId) : "");
		m_list = (ListView) m_view.findViewById(R.id.contacts_list);
		if (m_list != null) {
			m_adapter = new ArrayAdapter<Row>(getActivity(), android.R.layout.simple_list_item_1, m_rows);
			m_list.setAdapter(m_adapter);
			m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String key = m_rows.get(position).data.optString("hashKey");
					if (!m_multiChoice) {
						onRowClick(m_rows.get(position));
					} else if (!m_picked.remove(key)) {
						m_picked.add(key);
					}
				}
			});
		}
		View go = m_view.findViewById(R.id.contacts_search_go);
		if (go != null) {
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearch(getText(R.id.contacts_search_text));
				}
			});
		}
		ServerRequestMessage.listen(getActivity(), 0, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				onFriendMessage(msg);
			}
		});
		onViewCreated();
		return m_view;
	}

	/** The views are found; the screen fills them. */
	protected void onViewCreated() {
	}

	protected void setTitle(CharSequence title) {
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(title);
	}

	/** Shows the header's action button with that text; a tap calls onAction. */
	protected void setAction(int textId) {
		TextView action = (TextView) m_view.findViewById(R.id.contacts_action);
		action.setText(textId);
		action.setVisibility(View.VISIBLE);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
	}

	protected void onAction() {
	}

	/** Shows the search box; its button calls onSearch with the text typed. */
	protected void showSearchBar(int hintId) {
		m_view.findViewById(R.id.contacts_search_bar).setVisibility(View.VISIBLE);
		((EditText) m_view.findViewById(R.id.contacts_search_text)).setHint(hintId);
	}

	protected void onSearch(String text) {
	}

	/** The trimmed text of a text view of the layout. */
	protected String getText(int id) {
		return ((TextView) m_view.findViewById(id)).getText().toString().trim();
	}

	protected void setText(int id, CharSequence text) {
		((TextView) m_view.findViewById(id)).setText(text);
	}

	/** The line above the list; null or empty hides it. */
	protected void setHint(CharSequence hint) {
		TextView view = (TextView) m_view.findViewById(R.id.contacts_hint);
		view.setText(hint);
		view.setVisibility(hint == null || hint.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Shows the rows; with none, the text emptyId instead of the list. */
	protected void setRows(List<Row> rows, int emptyId) {
		m_rows.clear();
		m_rows.addAll(rows);
		m_adapter.notifyDataSetChanged();
		for (int i = 0; m_multiChoice && i < m_rows.size(); i++) {
			m_list.setItemChecked(i, m_picked.contains(m_rows.get(i).data.optString("hashKey")));
		}
		TextView empty = (TextView) m_view.findViewById(R.id.contacts_empty);
		if (empty != null) {
			empty.setText(emptyId);
			empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			m_list.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	/** Makes the list one of many choices: a tap picks a row ("hashKey") or drops it; picks outlive setRows. */
	protected void setMultiChoice() {
		m_multiChoice = true;
		m_adapter = new ArrayAdapter<Row>(getActivity(), android.R.layout.simple_list_item_multiple_choice, m_rows);
		m_list.setAdapter(m_adapter);
		m_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/** Picks these hash keys (before the rows are set). */
	protected void setPicked(List<String> keys) {
		m_picked.clear();
		m_picked.addAll(keys);
	}

	/** The hash keys of the rows picked, in the order picked. */
	protected ArrayList<String> getPicked() {
		return new ArrayList<String>(m_picked);
	}

	/** A tapped row of a user ("uid") opens the user's details. */
	protected void onRowClick(Row row) {
		if (row.data.has("uid")) {
			ActivityNavigator.openUserDetail(getActivity(), row.getHashKey());
		}
	}

	/** Asks the service the friend operation cmd; keyValues are the body's names and values in turn. */
	protected void request(int cmd, Object... keyValues) {
		ServerRequestMessage.send(getActivity(), cmd, keyValues);
	}

	/** An answer of the service meant for this screen, or a packet the server pushed. */
	protected void onFriendMessage(ServerRequestMessage msg) {
	}

	/** Shows a refused request's error; true when the answer is a success. */
	protected boolean checkOk(ServerRequestMessage msg) {
		if (!msg.isOk() && getActivity().getActivityKey().equals(msg.getTo())) {
			getActivity().showToast(msg.getError());
		}
		return msg.isOk();
	}

	/** The rows of the users {"uid", "account", "nick"} of a JSON array: "nick (account)". */
	protected static List<Row> userRows(JSONArray users) {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			rows.add(new Row(user.optString("nick") + " (" + user.optString("account") + ")", user));
		}
		return rows;
	}

	/** Sends the card of a user (name and hash key) into the chat chatKey, as a text message. */
	public static void sendNameCard(BaseActivity act, String chatKey, String name, String cardKey) {
		ChatMessage card = new ChatMessage(UUID.randomUUID().toString(), System.currentTimeMillis());
		card.setContent(act.getString(R.string.friends_name_card, name, cardKey));
		card.setFromSelf(true);
		card.setRead(true);
		card.setSendState(ChatMessage.SEND_PENDING);
		act.getMainApp().getChatCache().addMessage(chatKey, card);
		act.sendMessageToBackGroundProcess(ChatTextMessage.createSend(chatKey, card));
	}
}
