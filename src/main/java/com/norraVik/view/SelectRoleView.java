package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;

import com.norraVik.activity.SelectRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * Select a role: the user's roles, the one in use marked; tapping one gives it back to the screen
 * that asked (its result: RESULT_OK with the role's id in "select_role_id" and its name in
 * "select_role_name") and closes. Leaving without a tap gives RESULT_CANCELED.
 */
public class SelectRoleView extends BaseRoleListView {
	public static final String KEY_SELECT_ROLE_ID = "select_role_id";
	public static final String KEY_SELECT_ROLE_NAME = "select_role_name";

	public SelectRoleView() {
		super(R.string.role_select_title);
	}

	public static SelectRoleView newInstance(SelectRoleActivity act) {
		return attach(new SelectRoleView(), act);
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		Intent data = new Intent();
		data.putExtra(KEY_SELECT_ROLE_ID, role.getId());
		data.putExtra(KEY_SELECT_ROLE_NAME, role.getName());
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().onBackActivity();
	}
}
