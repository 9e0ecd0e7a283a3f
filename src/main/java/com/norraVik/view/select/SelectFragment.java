package com.norraVik.view.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norraVik.activity.ObjectSelectActivity;
import com.norraVik.view.BaseRoleListView;
import com.zallarix.implayer.R;

/**
 * A page of ObjectSelectActivity, in its base_frame: the contacts list layout with the page's
 * title, back (as the back key does) and its list; a tapped row goes to onRowClick.
 */
public abstract class SelectFragment extends Fragment {
	protected ObjectSelectActivity m_act = null;
	protected View m_view = null;
	protected ListView m_list = null;

	public void attachActivity(ObjectSelectActivity act) {
		m_act = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (m_act == null) {
			m_act = (ObjectSelectActivity) getActivity();
		}
		m_view = inflater.inflate(R.layout.contacts_list, container, false);
		m_view.findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoleListView.pressBack(m_act);
			}
		});
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(getTitle());
		m_list = (ListView) m_view.findViewById(R.id.contacts_list);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		fill();
		return m_view;
	}

	protected abstract String getTitle();

	/** Fills the page's views. */
	protected abstract void fill();

	protected abstract void onRowClick(int position);
}
