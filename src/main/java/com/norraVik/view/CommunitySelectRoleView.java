package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a community post is written as: the user's roles; the one tapped is the post's. */
public class CommunitySelectRoleView extends BaseRoleListView {
	public CommunitySelectRoleView() {
		super(R.string.role_select_title);
	}

	public static CommunitySelectRoleView create(BaseActivity act) {
		return attach(new CommunitySelectRoleView(), act);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		getActivity().getMainApp().getCommunityManager().setPostRole(role.getId(), role.getName());
		getActivity().onBackActivity();
	}
}
