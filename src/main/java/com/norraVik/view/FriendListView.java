/*
 * Builds the contacts tab's single list, m_items, from two sources: the friend requests in the
 * command 35 list reply, asked for on every show, and the friends FriendManager holds, rebuilt
 * whenever it reports new lists. showItems rebuilds the whole list each time, with requests first
 * and then the friends in sorted sections by first letter, and it also feeds the letter bar.
 * ItemAdapter renders m_items with the header rows pinned, and clickRow opens the details for the
 * request or friend that was tapped.
 */
package com.norraVik.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.widget.SideBar;
import com.ralvivik.pinnedheader.PinnedHeaderDecoration;
import com.ralvivik.pinnedheader.RecyclerViewForEmpty;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The contacts: the entries to search, add a friend, find a group, the role friends and the
 * blacklist; then the friend requests waiting for the user (command 35, also when the server
 * pushes them), and the friends as the background service sends them, in sections by first letter
 * ("#" for the rest) whose header stays pinned at the top; the letter bar jumps to a section. A
 * request opens the asker's details to accept or refuse it, a friend the friend's details.
 */
public class FriendListView extends ContactBaseView {
	/**
	 * The flat list that the adapter and the letter bar read: headers and rows in display order.
	 */
	private final List<Item> m_items = new ArrayList<Item>();
	private final ItemAdapter m_itemAdapter = new ItemAdapter();
	/**
	 * The last command 35 list; it stays empty until that reply, so the first showItems lists
	 * friends only.
	 */
	private JSONArray m_requests = new JSONArray();
	private RecyclerView m_recycler = null;

	public FriendListView() {
		super(R.layout.friend_list, R.string.main_tab_contacts);
	}

	public static FriendListView newFriendListView(BaseActivity act) {
		FriendListView view = new FriendListView();
		view.setActivity(act);
		return view;
	}

	/** In the main screen's tab, whose own header stands above: the list has none. */
	public void hideHead() {
		m_view.findViewById(R.id.friend_list_head).setVisibility(View.GONE);
	}

	@Override
	protected void onViewCreated() {
		final BaseActivity act = getActivity();
		// One listener handles the six entry views; the final else is the blacklist entry.
		View.OnClickListener entries = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.friend_list_search) {
					ActivityNavigator.switchToMainSearchActivity(act);
				} else if (id == R.id.friend_list_add) {
					ActivityNavigator.switchToFindFriendActivity(act);
				} else if (id == R.id.friend_list_groups) {
					ActivityNavigator.switchToGroupListActivity(act);
				} else if (id == R.id.friend_list_find_group) {
					ActivityNavigator.switchToFindFriendOrNorGroupActivity(act, FindFriendView.FIND_GROUP);
				} else if (id == R.id.friend_list_role_friends) {
					ActivityNavigator.switchToRoleFriendListActivity(act);
				} else {
					ActivityNavigator.switchToBlacklistActivity(act, 0);
				}
			}
		};
		for (int id : new int[] { R.id.friend_list_search, R.id.friend_list_add, R.id.friend_list_groups, R.id.friend_list_find_group,
				R.id.friend_list_role_friends, R.id.friend_list_blacklist }) {
			m_view.findViewById(id).setOnClickListener(entries);
		}
		m_recycler = (RecyclerView) m_view.findViewById(R.id.friend_list_recycler);
		m_recycler.setLayoutManager(new LinearLayoutManager(act));
		m_recycler.setAdapter(m_itemAdapter);
		((RecyclerViewForEmpty) m_recycler).setEmptyView(m_view.findViewById(R.id.friend_list_empty));
		SideBar sideBar = (SideBar) m_view.findViewById(R.id.friend_list_sidebar);
		sideBar.setTextView((TextView) m_view.findViewById(R.id.friend_list_letter));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Scrolls so that the header of the letter's section sits at the top; a letter
				// with no section scrolls nowhere.
				for (int i = 0; i < m_items.size(); i++) {
					if (m_items.get(i).header && m_items.get(i).text.equals(letter)) {
						((LinearLayoutManager) m_recycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
					}
				}
			}
		});
		// Rebuilds the list whenever the friend manager reports new lists; other sub-types are
		// ignored.
		act.getMainApp().getFriendManager().attach(act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					showItems();
				}
			}
		});
		// Shows the friends already held right away, without waiting for a report or the requests
		// reply.
		showItems();
	}

	@Override
	public void onShow() {
		// Asks for the pending requests on every show; the reply calls showItems.
		request(35, "op", "list");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 35 && "list".equals(msg.getBody().optString("op")) && msg.isOk()) {
			m_requests = msg.getBody().optJSONArray("requests");
			showItems();
		} else if (msg.getCommand() == 35 && "refused".equals(msg.getBody().optString("op"))) {
			// A "refused" op only shows a toast with the nick; it is not checked for ok and leaves
			// the list as it is.
			getActivity().showToast(getActivity().getString(R.string.friends_request_refused, msg.getBody().optString("nick")));
		}
	}

	/** The requests, then the friends by letter, each section after its header. */
	private void showItems() {
		BaseActivity act = getActivity();
		// Rebuilt from scratch each time, so no earlier requests or friends are kept.
		m_items.clear();
		if (m_requests.length() > 0) {
			m_items.add(new Item(true, act.getString(R.string.friends_requests, m_requests.length()), null));
			for (int i = 0; i < m_requests.length(); i++) {
				JSONObject request = m_requests.optJSONObject(i);
				m_items.add(new Item(false, act.getString(R.string.friends_request_row, request.optString("nick"),
						request.optString("message")), request));
			}
		}
		TreeMap<String, List<Item>> sections = new TreeMap<String, List<Item>>();
		for (Map.Entry<String, String> friend : act.getMainApp().getFriendManager().getFriends().entrySet()) {
			String name = friend.getValue();
			// An empty name counts as '#'; the first character is uppercased, so "anna" and "Anna"
			// both go under 'A'.
			char first = name.length() > 0 ? Character.toUpperCase(name.charAt(0)) : '#';
			// Anything but A to Z goes under "{", which sorts after 'Z' in the TreeMap, so that
			// section comes last. Example: "3d" gives '3', key "{", shown as "#".
			String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "{";
			if (!sections.containsKey(letter)) {
				sections.put(letter, new ArrayList<Item>());
			}
			sections.get(letter).add(new Item(false, name, MainSearchView.data("hashKey", friend.getKey())));
		}
		// The letters for the bar, in section order, and only those that have friends; the "{" key
		// is shown as "#" both here and in the header.
		List<String> letters = new ArrayList<String>();
		for (Map.Entry<String, List<Item>> section : sections.entrySet()) {
			String letter = section.getKey().equals("{") ? "#" : section.getKey();
			letters.add(letter);
			m_items.add(new Item(true, letter, null));
			m_items.addAll(section.getValue());
		}
		((SideBar) m_view.findViewById(R.id.friend_list_sidebar)).setShowList(letters.toArray(new String[0]));
		m_view.findViewById(R.id.friend_list_sidebar).invalidate();
		m_itemAdapter.notifyDataSetChanged();
	}

	/** A row was tapped. */
	private void clickRow(int position) {
		Item item = m_items.get(position);
		if (item.header) {
			return;
		}
		// Friend rows carry a hashKey. Request rows carry the server's request JSON and open the
		// request page with the key "0_" plus the uid, and with the message.
		if (item.data.has("hashKey")) {
			ActivityNavigator.openFriendDetail(getActivity(), item.data.optString("hashKey"), 0);
		} else {
			ActivityNavigator.openFriendRequest(getActivity(), "0_" + item.data.optInt("uid"), item.data.optString("message"));
		}
	}

	/** A section header, or a row with the server's JSON of the request or the friend's key. */
	private static final class Item {
		final boolean header;
		final String text;
		final JSONObject data;

		Item(boolean header, String text, JSONObject data) {
			this.header = header;
			this.text = text;
			this.data = data;
		}
	}

	private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements PinnedHeaderDecoration.PinnedHeaderAdapter {
		@Override
		public int getItemCount() {
			return m_items.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is a header and 0 a row; onCreateViewHolder styles the view by it.
			return m_items.get(position).header ? 1 : 0;
		}

		@Override
		public boolean isPinnedPosition(int position) {
			// Positions past the end of the list count as not pinned.
			return position < m_items.size() && m_items.get(position).header;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			if (viewType == 1) {
				// Headers get the divider color and no minimum height, so they stand apart from
				// the rows.
				row.setBackgroundColor(getActivity().getResources().getColor(R.color.start_divider));
				row.setMinimumHeight(0);
			}
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			((TextView) holder.itemView).setText(m_items.get(position).text);
			// The position is captured at bind time and clickRow reads m_items at that index. It
			// stays in step because m_items changes only in showItems, which ends with
			// notifyDataSetChanged.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRow(position);
				}
			});
		}
	}
}
