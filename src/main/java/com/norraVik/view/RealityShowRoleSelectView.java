package com.norraVik.view;

import com.norraVik.activity.RealityShowUploadSelectRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a reality show photo is shown as: the user's roles; the one tapped goes back (its id). */
public class RealityShowRoleSelectView extends BaseRoleListView {
	private String m_selected = null;

	public RealityShowRoleSelectView() {
		super(R.string.reality_show_role_title);
	}

	public static RealityShowRoleSelectView newInstance(RealityShowUploadSelectRoleActivity act) {
		return attach(new RealityShowRoleSelectView(), act);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		m_selected = role.getId();
		((RealityShowUploadSelectRoleActivity) getActivity()).onSelectRoleResult();
	}

	/** The id of the role tapped, null when none. */
	public String getSelectedRole() {
		return m_selected;
	}
}
