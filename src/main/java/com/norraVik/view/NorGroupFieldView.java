package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.protocol.contact.ClusterSettingProtocol;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Base of the screens that change one setting of a group (cmd 65 with the field): a text in the
 * field editId, saved by Save, or a choice among the items of a string array, saved by a tap.
 * The group's current value is shown first; the screen closes once the server took the new one,
 * or when it is unchanged. Back leaves without saving.
 */
public abstract class NorGroupFieldView extends NorGroupBaseView {
	private final String m_field;
	private final int m_arrayId;
	private final int m_editId;
	/** The value the group has, as text; null until it came. */
	protected String m_loaded = null;

	protected NorGroupFieldView(int titleId, String field, int arrayId, int editId) {
		super(titleId, arrayId == 0 ? R.string.account_save : 0);
		m_field = field;
		m_arrayId = arrayId;
		m_editId = editId;
		if (arrayId != 0) {
			setRowLayout(android.R.layout.simple_list_item_single_choice);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (m_arrayId != 0) {
			showRows(Arrays.asList(getActivity().getResources().getStringArray(m_arrayId)), 0);
		} else {
			show(m_editId);
		}
		showLoaded();
		return m_view;
	}

	@Override
	public void onShow() {
		if (m_loaded == null) {
			request(ClusterInfoProtocol.CMD);
		}
	}

	/** Shows the value the group has. */
	private void showLoaded() {
		if (m_loaded == null || m_view == null) {
			return;
		}
		if (m_arrayId == 0) {
			((EditText) m_view.findViewById(m_editId)).setText(m_loaded);
		} else if (m_loaded.matches("\\d{1,9}") && Integer.parseInt(m_loaded) < m_adapter.getCount()) {
			m_list.setItemChecked(Integer.parseInt(m_loaded), true);
		}
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			m_loaded = current(body.optJSONObject("group"));
			showLoaded();
		} else {
			toast(R.string.account_saved);
			onBackKeyDown();
		}
	}

	/** The group's value of this screen's setting. */
	protected String current(JSONObject group) {
		return group.optString(m_field);
	}

	/** Asks the server to take the new value. */
	protected void save(Object value) {
		request(ClusterSettingProtocol.CMD, m_field, value);
	}

	/** The text id of what is wrong with the trimmed text, or 0 when it may be saved. */
	protected int check(String text) {
		return 0;
	}

	@Override
	protected void onAction() {
		String text = textOf(m_editId).trim();
		if (check(text) != 0) {
			toast(check(text));
		} else if (text.equals(m_loaded)) {
			onBackKeyDown();
		} else {
			save(text);
		}
	}

	@Override
	protected void onItem(int position) {
		if (String.valueOf(position).equals(m_loaded)) {
			onBackKeyDown();
		} else {
			save(position);
		}
	}

	/** The back key: leaves without saving. */
	public void onBackKeyDown() {
		getActivity().switchToLastActivity(2);
	}
}
