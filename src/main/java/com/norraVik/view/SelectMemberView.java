/*
 * Builds a multi-choice list of members from two parallel string lists in the launching intent,
 * filtered by the search text, and returns the picked keys as the activity result. Every search
 * and clearSearch rebuild the rows from the intent rather than from the rows already shown.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks some of the members the caller gives (KEY_MEMBERS hash keys, KEY_NAMES their names); the
 * search box narrows the list. Done returns the keys picked (KEY_SELECTED) to the caller's
 * onActivityResult.
 */
public class SelectMemberView extends ContactBaseView {
	public static final String KEY_MEMBERS = "member_keys";
	public static final String KEY_NAMES = "member_names";
	public static final String KEY_SELECTED = "selected_keys";

	private boolean m_searching = false;

	public SelectMemberView() {
		super(R.layout.contacts_list, R.string.friends_select_title);
	}

	public static SelectMemberView newInstance(BaseActivity act) {
		SelectMemberView view = new SelectMemberView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(R.string.friends_done);
		showSearchBar(R.string.friends_search_hint);
		showMembers("");
	}

	private void showMembers(String text) {
		Intent intent = getActivity().getIntent();
		List<String> keys = intent.getStringArrayListExtra(KEY_MEMBERS);
		List<String> names = intent.getStringArrayListExtra(KEY_NAMES);
		List<Row> rows = new ArrayList<Row>();
		// Pairs key i with name i and stops at the shorter list, so 3 keys with 2 names give at
		// most 2 rows; a missing extra gives no rows.
		for (int i = 0; keys != null && names != null && i < keys.size() && i < names.size(); i++) {
			// The match is a case-insensitive substring test, so "an" keeps "Anna"; an empty text
			// keeps every name.
			if (names.get(i).toLowerCase().contains(text.toLowerCase())) {
				rows.add(new Row(names.get(i), MainSearchView.data("hashKey", keys.get(i))));
			}
		}
		setRows(rows, R.string.friends_nobody_found);
	}

	@Override
	protected void onSearch(String text) {
		// The flag is set here and stays set until a caller passes false.
		setSearching(true);
		showMembers(text);
	}

	public boolean isSearching() {
		return m_searching;
	}

	public void setSearching(boolean searching) {
		m_searching = searching;
	}

	/** Empties the search box and shows every member again. */
	public void clearSearch() {
		((EditText) m_view.findViewById(R.id.contacts_search_text)).setText("");
		showMembers("");
	}

	@Override
	protected void onAction() {
		// The result carries getPicked() under KEY_SELECTED before the activity switches back, so
		// the caller's onActivityResult sees it.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED, getPicked()));
		getActivity().switchToLastActivity(0);
	}
}
