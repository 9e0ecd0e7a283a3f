package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.model.UserInfo;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The friends to name in a community post or page: the friends, several picked; OK gives them to
 * the community (the screen that asked adds them) and closes. The role they are named as, if any,
 * is told above the list.
 */
public class CommunitySelectFriendView extends ContactBaseView {
	public CommunitySelectFriendView() {
		super(R.layout.contacts_list, R.string.community_select_friend);
	}

	public static CommunitySelectFriendView create(BaseActivity act) {
		CommunitySelectFriendView view = new CommunitySelectFriendView();
		view.setActivity(act);
		return view;
	}

	/** The role (its hash key) the friends are named as; null the account itself. */
	public void setSelectedRole(String roleHashKey) {
		String[] role = getActivity().getMainApp().getCommunityManager().getPostRole();
		setHint(roleHashKey == null ? null : getActivity().getString(R.string.community_friend_as_role,
				role != null && roleHashKey.equals(role[0]) ? role[1] : roleHashKey));
		List<Row> rows = new ArrayList<Row>();
		for (Map.Entry<String, String> friend : getActivity().getMainApp().getFriendManager().getFriends().entrySet()) {
			try {
				rows.add(new Row(friend.getValue(), new JSONObject().put("hashKey", friend.getKey()).put("name", friend.getValue())));
			} catch (JSONException e) {
				continue;
			}
		}
		setRows(rows, R.string.community_no_friends);
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(R.string.ensure);
	}

	@Override
	protected void onAction() {
		List<UserInfo> picked = new ArrayList<UserInfo>();
		for (Row row : m_rows) {
			if (getPicked().contains(row.data.optString("hashKey"))) {
				picked.add(new UserInfo(row.data.optString("hashKey"), row.data.optString("name")));
			}
		}
		if (picked.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.community_no_friend_picked));
			return;
		}
		getActivity().getMainApp().getCommunityManager().setSelectedFriends(picked);
		getActivity().onBackActivity();
	}
}
