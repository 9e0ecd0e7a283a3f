package com.norraVik.view;

import com.norraVik.activity.RealityShowUploadSelectRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a reality show photo is shown as: the user's roles; the one tapped goes back (its id). */
public class RealityShowRoleSelectView extends BaseRoleListView {
	private RealityShowUploadSelectRoleActivity m_act = null;
	private String m_selected = null;

	public RealityShowRoleSelectView() {
		super(R.layout.role_list);
	}

	public static RealityShowRoleSelectView newInstance(RealityShowUploadSelectRoleActivity act) {
		RealityShowRoleSelectView view = new RealityShowRoleSelectView();
		view.setActivity(act);
		view.m_act = act;
		view.registerRoleReply();
		return view;
	}

	@Override
	protected int getTitleId() {
		return R.string.reality_show_role_title;
	}

	@Override
	protected CharSequence getHint() {
		return m_act.getString(R.string.role_select_hint);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		m_selected = role.getId();
		m_act.onSelectRoleResult();
	}

	/** The id of the role tapped, null when none. */
	public String getSelectedRole() {
		return m_selected;
	}
}
