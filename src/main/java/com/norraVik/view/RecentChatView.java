/*
 * Keeps a local copy of the recent-chat rows in m_items, which the anonymous adapter and the click
 * listener both read by position. onCreateView wires the list to that adapter, registers a handler
 * for ChatTextMessage answers, then asks the background process for the SUB_RECENT list. Each
 * SUB_RECENT answer replaces the whole copy and toggles the empty-state view. Row titles and the
 * name passed to the chat screen both come from getName, so they agree.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.cache.RecentList;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.util.DateUtils;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats, the main screen's first tab: one row per chat, newest first, with its name,
 * the number of unread messages, the last message and its time, as the background service sends
 * them (at sign-in from the local store, and on each change). A tap opens the chat.
 */
public class RecentChatView extends BaseView {
	/**
	 * Read by position from the adapter and the click listener, so it should change only together
	 * with notifyDataSetChanged; otherwise a tap can land on a stale index.
	 */
	private final List<RecentList.Item> m_items = new ArrayList<RecentList.Item>();
	private final BaseAdapter m_adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return m_items.size();
		}

		@Override
		public RecentList.Item getItem(int position) {
			return m_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, not chat identities; a click finds the chat again by
			// position in m_items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one; otherwise it inflates the platform
			// two-line layout, whose text1 and text2 the next lines fill.
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			RecentList.Item item = getItem(position);
			// The unread count is appended only when positive: a chat named Ann with 3 unread
			// shows "Ann (3)", and with 0 just "Ann". The second line is the time as MM-dd HH:mm,
			// two spaces, then the last text.
			String name = getName(item);
			((TextView) row.findViewById(android.R.id.text1)).setText(item.getUnread() > 0 ? name + " (" + item.getUnread() + ")" : name);
			((TextView) row.findViewById(android.R.id.text2)).setText(DateUtils.format(item.getTime(), "MM-dd HH:mm") + "  " + item.getLastText());
			return row;
		}
	};

	public RecentChatView(BaseActivity act) {
		setResID(R.layout.recent_chats);
		setActivity(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) m_view.findViewById(R.id.recent_chats_list);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecentList.Item item = m_items.get(position);
				ActivityNavigator.switchToChatActivity(getActivity(), item.getHashKey(), getName(item));
			}
		});
		// Registered before the request below is sent, so the first SUB_RECENT answer already has
		// a handler.
		getActivity().registerBackGroundMsgHandler(ChatTextMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				ChatTextMessage chatMsg = ChatTextMessage.parse(msg.getData());
				// Other ChatTextMessage sub-types reach this same handler and are ignored here.
				if (chatMsg.getSubType() == ChatTextMessage.SUB_RECENT) {
					// Clear, then addAll: each answer is the complete list, not a change to merge.
					m_items.clear();
					m_items.addAll(chatMsg.getRecent());
					m_adapter.notifyDataSetChanged();
					m_view.findViewById(R.id.recent_chats_empty).setVisibility(m_items.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
		// The null key means the request is not tied to one chat.
		getActivity().sendMessageToBackGroundProcess(ChatTextMessage.create(ChatTextMessage.SUB_RECENT, null));
		return m_view;
	}

	/** The chat's name, else the friend's or group's the screens know, else its key. */
	private String getName(RecentList.Item item) {
		return AudioView.getChatName(getActivity(), item.getHashKey(), item.getName());
	}
}
