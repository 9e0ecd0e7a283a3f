package com.norraVik.view;

import com.norraVik.activity.SwitchRoleActivity;
import com.norraVik.message.RoleMessage;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * Switch role: the user's roles with the one in use marked; tapping another makes it the current
 * role on the IM server (RoleMessage set-current, in this screen's scope: a faction's, or the
 * account's own). Once the server has taken it the screen says so and closes; tapping the role
 * already in use just closes.
 */
public class SwitchRoleView extends BaseRoleListView {
	/** The role asked for, until the server answers. */
	private String m_switchingTo = null;

	public SwitchRoleView() {
		super(R.string.role_switch_title);
	}

	public static SwitchRoleView newInstance(SwitchRoleActivity act) {
		return attach(new SwitchRoleView(), act);
	}

	@Override
	protected CharSequence getHint() {
		return getActivity().getString(R.string.role_switch_hint);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		if (m_switchingTo != null) {
			return;
		}
		RoleInfo current = getCurrentRole();
		if (current != null && current.getId().equals(role.getId())) {
			getActivity().onBackActivity();
			return;
		}
		m_switchingTo = role.getId();
		send(RoleMessage.createSetCurrent(getActivity().getActivityKey(), getScope(), role.getId()));
	}

	@Override
	protected void onRoleReply(RoleMessage msg) {
		if (msg.getSubType() != RoleMessage.OP_SET_CURRENT || m_switchingTo == null) {
			return;
		}
		m_switchingTo = null;
		RoleInfo current = getCurrentRole();
		if (current != null) {
			getActivity().showToast(getActivity().getString(R.string.role_switched, current.getName()));
		}
		getActivity().onBackActivity();
	}

	@Override
	protected void onRoleError(RoleMessage msg) {
		if (msg.getSubType() == RoleMessage.OP_SET_CURRENT) {
			m_switchingTo = null;
		}
	}
}
