package com.norraVik.view.select;

import com.norraVik.activity.ObjectSelectActivity;
import com.norraVik.adapter.select.ObjectListAdapter;
import com.norraVik.model.UserInfo;
import com.norraVik.viewdata.FactionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat objects of one kind, under their categories' names, but those the pick's filter takes
 * out; one tapped is confirmed as the choice. While it shows, the kind's pool knows its list.
 */
public class ObjectListFragment extends SelectFragment {
	private final List<ObjectListAdapter.Item<?>> m_items = new ArrayList<ObjectListAdapter.Item<?>>();
	private ObjectListAdapter m_adapter = null;
	private ObjectSelectActivity.ObjectSelectListener m_listener = null;
	private String m_title = "";

	public void setObjectSelectListener(ObjectSelectActivity.ObjectSelectListener listener) {
		m_listener = listener;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	/** The rows to show; id and hashKey name the list (the signed-in user's, or a role's). */
	public void setObjectList(List<ObjectListAdapter.Item<?>> list, int id, String hashKey) {
		m_items.clear();
		for (ObjectListAdapter.Item<?> item : list) {
			if (item.type == 0 || !(item.object instanceof FactionListener) || !m_act.isObjectAccepted((FactionListener) item.object)) {
				m_items.add(item);
			}
		}
		if (m_adapter != null) {
			m_adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getTitle() {
		return m_title;
	}

	@Override
	protected void fill() {
		m_adapter = new ObjectListAdapter(m_act, m_items);
		m_list.setAdapter(m_adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_listener != null) {
			m_listener.onObjectSelected(m_adapter);
		}
	}

	@Override
	public void onPause() {
		if (m_listener != null) {
			m_listener.onObjectDeselected(m_adapter);
		}
		super.onPause();
	}

	@Override
	protected void onRowClick(int position) {
		Object object = m_items.get(position).object;
		if (object instanceof UserInfo) {
			m_act.showShareConfirmDialog(((UserInfo) object).getHashKey(), ((UserInfo) object).getName());
		}
	}
}
