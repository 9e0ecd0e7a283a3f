package com.norraVik.view.select;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.norraVik.data.SearchResultItem;
import com.norraVik.packet.ObjectSearchPacket;
import com.zallarix.implayer.R;

/**
 * The search of a pick: the friends and groups whose names hold the text, as the background
 * service finds them (ObjectSearchPacket); one tapped is confirmed as the choice.
 */
public class ObjectSearchFragment extends SelectFragment {
	private ArrayAdapter<SearchResultItem> m_adapter = null;

	@Override
	protected String getTitle() {
		return m_act.getString(R.string.friends_search_title);
	}

	@Override
	protected void fill() {
		m_view.findViewById(R.id.contacts_search_bar).setVisibility(View.VISIBLE);
		m_adapter = new ArrayAdapter<SearchResultItem>(m_act, android.R.layout.simple_list_item_1, m_act.getSearchDataList());
		m_list.setAdapter(m_adapter);
		m_view.findViewById(R.id.contacts_search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((EditText) m_view.findViewById(R.id.contacts_search_text)).getText().toString().trim();
				m_act.sendMessageToBackGroundProcess(ObjectSearchPacket.createSearch(text));
			}
		});
	}

	/** The activity's results changed. */
	public void refreshSearchResult() {
		if (m_adapter != null) {
			m_adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRowClick(int position) {
		SearchResultItem item = m_act.getSearchDataList().get(position);
		m_act.showShareConfirmDialog(item.getHashKey(), item.getName());
	}
}
