package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.MyRoleActivity;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * My roles: the signed-in user's game roles as the IM server holds them, with the current one
 * named above the list. From here the user adds a role, switches the current role, sets which
 * roles show online, and opens a role's detail by tapping it. The list is asked again each time
 * the screen comes back to the front, so what the other role screens changed shows at once.
 * Opened for a faction (FactionHashKey), the current role is the one used in that faction.
 */
public class MyRoleView extends BaseRoleListView {
	private MyRoleActivity m_act = null;

	public MyRoleView() {
		super(R.layout.role_my, R.string.role_my_title);
	}

	public static MyRoleView create(MyRoleActivity act) {
		MyRoleView view = attach(new MyRoleView(), act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.role_my_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToAddRoleActivity(m_act);
			}
		});
		m_view.findViewById(R.id.role_my_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToSwitchRoleActivity(m_act, scopeKey());
			}
		});
		m_view.findViewById(R.id.role_my_online).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToMyOnlineRoleListActivity(m_act);
			}
		});
		return m_view;
	}

	/** The faction hash key this screen was opened for, or null for the account's own roles. */
	private String scopeKey() {
		return getScope().length() > 0 ? getScope() : null;
	}

	@Override
	protected CharSequence getHint() {
		if (!isLoaded()) {
			return "";
		}
		RoleInfo current = getCurrentRole();
		if (current == null) {
			return m_act.getString(R.string.role_current_none);
		}
		return m_act.getString(R.string.role_current, current.getName());
	}

	@Override
	protected void onRoleClick(RoleInfo role) {
		ActivityNavigator.switchToRoleDetailActivity(m_act, role.getId(), scopeKey());
	}
}
