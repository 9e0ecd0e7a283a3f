package com.norraVik.view;

import android.text.Editable;

import com.norraVik.activity.AtSearchActivity;
import com.norraVik.misc.SimpleTextWatcher;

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
		m_edit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
	}
}
