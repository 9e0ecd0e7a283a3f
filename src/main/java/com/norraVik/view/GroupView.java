package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.GroupFunctionActivity;
import com.norraVik.activity.NorGroupDetailActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's groups (the contacts tab's Groups entry) as the background service keeps them; the
 * list follows their changes. A tap opens the group's page, More the group functions.
 */
public class GroupView extends NorGroupBaseView {
	protected JSONArray m_groups = new JSONArray();

	protected GroupView(int titleId, int actionId) {
		super(titleId, actionId);
		m_followList = true;
	}

	public static GroupView newGroupView(BaseActivity act) {
		GroupView view = new GroupView(R.string.norgroup_list_title, R.string.norgroup_more);
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(CMD_LIST);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == CMD_LIST) {
			m_groups = body.optJSONArray("groups");
			showRows(rowsOf(fieldOf(m_groups, "name")), R.string.norgroup_list_empty);
		}
	}

	/** The rows shown for the groups' names. */
	protected List<String> rowsOf(List<String> names) {
		return names;
	}

	/** The hash key of the group at position. */
	protected String keyAt(int position) {
		return hashKeyOf(m_groups.optJSONObject(position).optInt("id"));
	}

	@Override
	protected void onAction() {
		ActivityNavigator.switchToNorGroupActivity(getActivity(), GroupFunctionActivity.class);
	}

	@Override
	protected void onItem(int position) {
		ActivityNavigator.switchToNorGroupActivity(getActivity(), NorGroupDetailActivity.class,
				ActivityNavigator.KEY_HASHKEY, keyAt(position));
	}
}
