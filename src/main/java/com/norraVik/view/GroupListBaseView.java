package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the list screens of the groups share (factions, a faction's members, where a discussion
 * group's messages are received, recruitment locations): the account header whose back does what
 * the back key does, a line above the list, and the rows; an empty list says so. A row tapped goes
 * to onRowClick.
 */
public abstract class GroupListBaseView extends AccountBaseView {
	private final int m_titleId;
	private final int m_rowLayout;
	protected ListView m_list = null;
	private ArrayAdapter<String> m_adapter = null;

	protected GroupListBaseView(int titleId, int rowLayout) {
		setResID(R.layout.group_list);
		m_titleId = titleId;
		m_rowLayout = rowLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(m_titleId, 0);
		m_list = (ListView) m_view.findViewById(R.id.group_list_list);
		m_adapter = new ArrayAdapter<String>(getActivity(), m_rowLayout, new ArrayList<String>());
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		return m_view;
	}

	@Override
	protected void onHeadBack() {
		BaseRoleListView.pressBack(getActivity());
	}

	/** Shows the rows, or the text emptyTextId when there are none; hint is the line above (null for none). */
	protected void showRows(List<String> rows, int emptyTextId, CharSequence hint) {
		m_adapter.clear();
		m_adapter.addAll(rows);
		TextView empty = (TextView) m_view.findViewById(R.id.group_list_empty);
		empty.setText(emptyTextId);
		empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		TextView hintView = (TextView) m_view.findViewById(R.id.group_list_hint);
		hintView.setText(hint);
		hintView.setVisibility(hint != null ? View.VISIBLE : View.GONE);
	}

	/** Shows a server's refusal; true when the reply is one. */
	protected boolean isRefused(JSONObject reply) {
		if (reply.optInt("code", -1) == 0) {
			return false;
		}
		toast(reply.optString("error"));
		return true;
	}

	protected abstract void onRowClick(int position);
}
