package com.norraVik.view;

import com.norraVik.activity.SwVoiceUploadSelectRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a song is uploaded as: the user's roles; the one tapped goes back to the upload. */
public class SwVoiceUploadSelectRoleView extends BaseRoleListView {
	private SwVoiceUploadSelectRoleActivity m_act = null;
	private String m_selected = null;

	public SwVoiceUploadSelectRoleView() {
		super(R.layout.role_list);
	}

	public static SwVoiceUploadSelectRoleView newInstance(SwVoiceUploadSelectRoleActivity act) {
		SwVoiceUploadSelectRoleView view = new SwVoiceUploadSelectRoleView();
		view.setActivity(act);
		view.m_act = act;
		view.registerRoleReply();
		return view;
	}

	@Override
	protected int getTitleId() {
		return R.string.sw_voice_role_title;
	}

	@Override
	protected CharSequence getHint() {
		return m_act.getString(R.string.role_select_hint);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		m_selected = role.getName();
		m_act.onBackActivity();
	}

	/** The role tapped (its name), null when none. */
	public String getSelectedRole() {
		return m_selected;
	}
}
