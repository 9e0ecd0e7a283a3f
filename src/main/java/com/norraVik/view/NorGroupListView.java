/*
 * Browses public groups by category on the search view's list. onCreateView hides the search box,
 * adds one radio tab per category string and ties a tab change to a search request; onShow either
 * checks the first tab, which fires that listener and so the search, or repeats the search for the
 * tab already checked.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norraVik.activity.BaseActivity;
import com.norraVik.protocol.contact.ClusterSearchProtocol;
import com.zallarix.implayer.R;

/**
 * The public groups by category: a tab for each category of R.array.norgroup_classifies; the
 * chosen tab lists that category's groups, and a tap on one opens its information.
 */
public class NorGroupListView extends GroupSearchView {
	private NorGroupListView() {
		super(R.string.norgroup_browse_title, 0);
	}

	public static NorGroupListView create(BaseActivity act) {
		NorGroupListView view = new NorGroupListView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.norgroup_edit).setVisibility(View.GONE);
		RadioGroup tabs = (RadioGroup) show(R.id.norgroup_tabs);
		String[] classifies = getActivity().getResources().getStringArray(R.array.norgroup_classifies);
		for (int i = 0; i < classifies.length; i++) {
			RadioButton tab = new RadioButton(getActivity());
			// Tab ids are the category index plus 1, e.g. the third category gets id 3; the
			// listener and onShow subtract 1 to send the index as classify.
			tab.setId(i + 1);
			tab.setText(classifies[i]);
			tabs.addView(tab);
		}
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				request(ClusterSearchProtocol.CMD, "classify", checkedId - 1);
			}
		});
		return m_view;
	}

	@Override
	public void onShow() {
		RadioGroup tabs = (RadioGroup) m_view.findViewById(R.id.norgroup_tabs);
		// With no tab checked, checking tab 1 fires the listener, which searches category 0, so no
		// request is sent here directly.
		if (tabs.getCheckedRadioButtonId() == View.NO_ID) {
			tabs.check(1);
		} else {
			// An already checked tab does not fire the listener again, so its search is repeated
			// here to refresh the list.
			request(ClusterSearchProtocol.CMD, "classify", tabs.getCheckedRadioButtonId() - 1);
		}
	}
}
