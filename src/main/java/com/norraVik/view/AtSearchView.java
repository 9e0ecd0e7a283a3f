package com.norraVik.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.norraVik.activity.AtSearchActivity;

/** The search among a group chat's members to @: the field filters them by name as it is typed. */
public class AtSearchView extends AtView {
	public static AtSearchView newSearchView(AtSearchActivity act) {
		AtSearchView view = new AtSearchView();
		view.setActivity(act);
		return view;
	}

	public void setObjHashkey(String hashKey) {
		setHashKey(hashKey);
	}

	@Override
	protected void prepareSearch() {
		m_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
	}
}
