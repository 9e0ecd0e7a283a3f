package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a community post is written as: the user's roles; the one tapped is the post's. */
public class CommunitySelectRoleView extends BaseRoleListView {
	public CommunitySelectRoleView() {
		super(R.layout.role_list);
	}

	public static CommunitySelectRoleView create(BaseActivity act) {
		CommunitySelectRoleView view = new CommunitySelectRoleView();
		view.setActivity(act);
		view.registerRoleReply();
		return view;
	}

	@Override
	protected int getTitleId() {
		return R.string.role_select_title;
	}

	@Override
	protected CharSequence getHint() {
		return getActivity().getString(R.string.role_select_hint);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		getActivity().getMainApp().getCommunityManager().setPostRole(role.getId(), role.getName());
		getActivity().onBackActivity();
	}
}
