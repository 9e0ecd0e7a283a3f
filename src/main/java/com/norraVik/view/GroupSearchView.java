/*
 * Sends the typed keyword as a cluster-search request. The answer's "groups" array is kept in
 * m_found and turned into one row per group, built from its name, id and "count". A tap takes the
 * group at the same position in m_found and opens its information screen by the hash key made from
 * its id. When the screen is opened with a "key_search_string" extra, that text fills the box and
 * is searched at once.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.NorGroupInfoActivity;
import com.norraVik.protocol.contact.ClusterSearchProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the public groups whose name holds the text typed, or whose number it is; a tap on one
 * opens its information, where the user may ask to join.
 */
public class GroupSearchView extends NorGroupBaseView {
	/**
	 * Holds the groups of the last answer in row order; onItem reads it by the tapped position, so
	 * it must be replaced together with the rows.
	 */
	private JSONArray m_found = new JSONArray();

	protected GroupSearchView(int titleId, int actionId) {
		super(titleId, actionId);
	}

	public static GroupSearchView newGroupSearchView(BaseActivity act) {
		GroupSearchView view = new GroupSearchView(R.string.norgroup_search_title, R.string.norgroup_search);
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		EditText edit = (EditText) show(R.id.norgroup_edit);
		edit.setHint(R.string.norgroup_search_hint);
		// the text typed in Find group is searched at once
		String text = getActivity().getIntent().getStringExtra("key_search_string");
		if (text != null && !text.isEmpty()) {
			edit.setText(text);
			onAction();
		}
		return m_view;
	}

	@Override
	protected void onAction() {
		// Surrounding spaces are trimmed, so a keyword of only spaces counts as empty and gives
		// the toast instead of a request.
		String keyword = textOf(R.id.norgroup_edit).trim();
		if (keyword.isEmpty()) {
			toast(R.string.norgroup_search_empty);
			return;
		}
		request(ClusterSearchProtocol.CMD, "keyword", keyword);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		// Answers to other commands leave the list and m_found as they are.
		if (cmd != ClusterSearchProtocol.CMD) {
			return;
		}
		m_found = body.optJSONArray("groups");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < m_found.length(); i++) {
			JSONObject group = m_found.optJSONObject(i);
			rows.add(getActivity().getString(R.string.norgroup_found_row, group.optString("name"),
					group.optInt("id"), group.optInt("count")));
		}
		showRows(rows, R.string.norgroup_search_none);
	}

	@Override
	protected void onItem(int position) {
		ActivityNavigator.switchToNorGroupActivity(getActivity(), NorGroupInfoActivity.class,
				NorGroupInfoActivity.KEY_HASHKEY, hashKeyOf(m_found.optJSONObject(position).optInt("id")));
	}
}
