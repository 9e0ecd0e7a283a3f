package com.norraVik.view;

import com.norraVik.activity.SwVoiceUploadSelectRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/** The role a song is uploaded as: the user's roles; the one tapped goes back to the upload. */
public class SwVoiceUploadSelectRoleView extends BaseRoleListView {
	private String m_selected = null;

	public SwVoiceUploadSelectRoleView() {
		super(R.string.sw_voice_role_title);
	}

	public static SwVoiceUploadSelectRoleView newInstance(SwVoiceUploadSelectRoleActivity act) {
		return attach(new SwVoiceUploadSelectRoleView(), act);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		m_selected = role.getName();
		getActivity().onBackActivity();
	}

	/** The role tapped (its name), null when none. */
	public String getSelectedRole() {
		return m_selected;
	}
}
