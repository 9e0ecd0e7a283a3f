package com.norraVik.view;

import com.norraVik.activity.MyOnlineRoleListActivity;
import com.norraVik.message.RoleMessage;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * My online roles: each of the user's roles with a box that says whether the role is shown
 * online; the line above the list counts them. Tapping a role turns its online mark over on the
 * IM server (RoleMessage set-online), and the list shows the server's answer.
 */
public class MyOnlineRoleListView extends BaseRoleListView {
	public MyOnlineRoleListView() {
		super(R.string.role_online_title);
	}

	public static MyOnlineRoleListView create(MyOnlineRoleListActivity act) {
		return attach(new MyOnlineRoleListView(), act);
	}

	@Override
	protected CharSequence getHint() {
		if (!isLoaded()) {
			return "";
		}
		int online = 0;
		for (RoleInfo role : getRoles()) {
			if (role.isOnline()) {
				online++;
			}
		}
		return getActivity().getString(R.string.role_online_count, online, getRoles().size());
	}

	@Override
	protected boolean showsOnlineBox() {
		return true;
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		send(RoleMessage.createSetOnline(getActivity().getActivityKey(), role.getId(), !role.isOnline()));
	}
}
