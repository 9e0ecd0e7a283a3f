/*
 * Lists the kinds of chats by name; a tapped row makes the activity show that kind's objects, and
 * the action text opens the search.
 */
package com.norraVik.view.select;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallarix.implayer.R;

/** The first page of a pick: the kinds of chats to pick from, and the search among them. */
public class ObjectSelectHomeFragment extends SelectFragment {
	/** The kinds (ObjectSelectActivity.showObjectView types) and their names. */
	private static final int[] TYPES = { 0, 1, 2, 3, 5, 24 };
	/**
	 * Parallel to TYPES: the rows come from NAMES, so row i opens TYPES[i]. The fifth row (index
	 * 4) opens kind 5, not 4. Any kind added or moved needs both arrays changed in step.
	 */
	private static final int[] NAMES = { R.string.friend, R.string.group, R.string.disgroup, R.string.faction,
			R.string.public_account, R.string.group_assistant };

	@Override
	protected String getTitle() {
		return m_act.getString(R.string.friends_select_chat);
	}

	@Override
	protected void fill() {
		String[] names = new String[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			names[i] = m_act.getString(NAMES[i]);
		}
		m_list.setAdapter(new ArrayAdapter<String>(m_act, android.R.layout.simple_list_item_1, names));
		TextView search = (TextView) m_view.findViewById(R.id.contacts_action);
		search.setText(R.string.friends_search);
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_act.showSearchView();
			}
		});
	}

	@Override
	protected void onRowClick(int position) {
		// The position indexes TYPES directly, so it holds only while the list has no header row.
		m_act.showObjectView(TYPES[position]);
	}
}
