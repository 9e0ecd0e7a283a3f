/*
 * Shows the group functions as menu rows and opens the matching screen when a row is tapped.
 * LABELS and SCREENS are parallel arrays: the row at a position opens the activity at the same
 * index. Adding or moving a function means changing both arrays together, in the same order and to
 * the same length.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.GroupAssistantActivity;
import com.norraVik.activity.GroupSearchActivity;
import com.norraVik.activity.NorGroupCreateActivity;
import com.norraVik.activity.NorGroupListActivity;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** The group functions (More on the group list): create a group, find one, browse them, the group assistant. */
public class GroupFunctionView extends NorGroupBaseView {
	private static final int[] LABELS = { R.string.norgroup_create_title, R.string.norgroup_search_title,
			R.string.norgroup_browse_title, R.string.norgroup_assistant_title };
	private static final Class<?>[] SCREENS = { NorGroupCreateActivity.class, GroupSearchActivity.class,
			NorGroupListActivity.class, GroupAssistantActivity.class };

	private GroupFunctionView() {
		super(R.string.norgroup_function_title, 0);
	}

	public static GroupFunctionView newGroupFunctionView(BaseActivity act) {
		GroupFunctionView view = new GroupFunctionView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		showRows(menuRows(LABELS), 0);
		return m_view;
	}

	/**
	 * Answers are ignored; this screen only navigates.
	 */
	@Override
	protected void onAnswer(int cmd, JSONObject body) {
	}

	@Override
	protected void onItem(int position) {
		// The tapped position indexes SCREENS directly, so position 2, the browse row, opens
		// NorGroupListActivity.
		ActivityNavigator.switchToNorGroupActivity(getActivity(), SCREENS[position]);
	}
}
