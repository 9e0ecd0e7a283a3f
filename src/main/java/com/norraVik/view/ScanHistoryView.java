/*
 * Stores the history as a JSON array string in the data store, under KEY suffixed with the current
 * account id, so each account has its own list. The scan screen calls add before following a code;
 * load reads the array back, and onShow turns each entry into a row with no data. Clearing writes
 * null and reloads.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes the signed-in user scanned, newest first (at most 50, each once), kept in the config
 * store; a tap follows one again, Clear forgets them all.
 */
public class ScanHistoryView extends ContactBaseView {
	private static final String KEY = "SCAN_HISTORY_";
	private static final int MAX = 50;

	private ScanHistoryView() {
		super(R.layout.contacts_list, R.string.scan_history_title);
	}

	public static ScanHistoryView newScanHistoryView(BaseActivity act) {
		ScanHistoryView view = new ScanHistoryView();
		view.setActivity(act);
		return view;
	}

	/** Puts text first in the user's history. */
	static void add(MainApp app, String text) {
		// Rebuilds the array with text first, then the old entries minus any equal to text,
		// stopping at MAX. For example, old [b, a, c] plus a gives [a, b, c]; with 50 old entries,
		// the oldest falls off.
		JSONArray old = load(app);
		JSONArray list = new JSONArray().put(text);
		for (int i = 0; i < old.length() && list.length() < MAX; i++) {
			if (!text.equals(old.optString(i))) {
				list.put(old.optString(i));
			}
		}
		app.getDataStore().setStringValue(KEY + app.getCurrentAccountId(), list.toString());
	}

	private static JSONArray load(MainApp app) {
		try {
			// A missing value reads as "[]", and stored text that fails to parse yields an empty
			// array instead of an exception.
			return new JSONArray(app.getDataStore().getStringValue(KEY + app.getCurrentAccountId(), "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.scan_history_clear);
	}

	@Override
	public void onShow() {
		JSONArray texts = load(getActivity().getMainApp());
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < texts.length(); i++) {
			rows.add(new Row(texts.optString(i), null));
		}
		setRows(rows, R.string.scan_history_empty);
	}

	@Override
	protected void onAction() {
		MainApp app = getActivity().getMainApp();
		app.getDataStore().setStringValue(KEY + app.getCurrentAccountId(), null);
		// Reloads from the store, so the list shows the cleared value.
		onShow();
	}

	@Override
	protected void onRowClick(Row row) {
		// Following a code again also moves it to the front, because handleResult adds it to the
		// history.
		ScanQrcodeView.handleResult(getActivity(), row.text);
	}
}
