/*
 * Adds a required role row to the temporary-group create screen. The role is picked in
 * SelectRoleActivity, and its name is stored in m_role and shown on the row. Save refuses to send
 * until a role is picked. The create request carries kind "role" and the role's name along with
 * the name and the members.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.CreateTmpGroupForRoleActivity;
import com.norraVik.activity.SelectRoleActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;

/**
 * Creates a temporary group in which the user speaks as one of the user's roles: as a temporary
 * group, with the role picked first (the role row opens SelectRoleActivity).
 */
public class CreateTmpGroupForRoleView extends CreateTmpGroupView {
	/**
	 * Empty means no role has been picked yet; checkRows reports this as a fault.
	 */
	private String m_role = "";
	private ActivityResultLauncher<Intent> m_selectRole = null;

	public static CreateTmpGroupForRoleView create(CreateTmpGroupForRoleActivity act) {
		final CreateTmpGroupForRoleView view = init(new CreateTmpGroupForRoleView(), act);
		// Registered in create because an activity-result launcher must exist before the activity
		// starts.
		view.m_selectRole = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						// A cancelled pick keeps the earlier role.
						if (result.getResultCode() == Activity.RESULT_OK) {
							view.m_role = result.getData().getStringExtra(SelectRoleView.KEY_SELECT_ROLE_NAME);
							view.showRole();
						}
					}
				});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Fills the row right after inflation, so it shows "none" until a role is picked.
		showRole();
		m_view.findViewById(R.id.cogroup_create_role).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_selectRole.launch(new Intent(m_act, SelectRoleActivity.class));
			}
		});
		return m_view;
	}

	private void showRole() {
		setRow(R.id.cogroup_create_role, m_act.getString(R.string.cogroup_role, CoGroupInfoView.orNone(m_role, m_act.getString(R.string.cogroup_none))));
	}

	@Override
	protected int getTitleId() {
		return R.string.role_group_create_title;
	}

	@Override
	protected int checkRows() {
		// save calls this only after the name has passed its checks; a nonzero text id is shown as
		// a toast and the request is not sent.
		return m_role.length() == 0 ? R.string.cogroup_role_empty : 0;
	}

	@Override
	protected Object[] request(String name, JSONArray members) {
		// needsMembers is not overridden, so at least one friend must still be checked before this
		// is sent.
		return new Object[] { "op", "create", "kind", "role", "name", name, "members", members, "role", m_role };
	}
}
