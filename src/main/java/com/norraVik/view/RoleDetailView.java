package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.RoleDetailActivity;
import com.norraVik.message.RoleMessage;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * One role's detail: its name, id, game server, level, whether it is shown online and whether
 * it is the role in use (in the scope of FactionHashKey, or the account's own). The role is named
 * by the intent ("roleId"); each time the screen comes to the front it is read again from the IM
 * server's list (RoleMessage list), and a role that is no longer there is said to be gone.
 */
public class RoleDetailView extends BaseView implements RoleMessage.Listener {
	private static final int RES_ID = R.layout.role_detail;

	public static final String KEY_ROLE_ID = "roleId";
	public static final String KEY_FACTION_HASH_KEY = "FactionHashKey";

	private RoleDetailActivity m_act = null;
	private String m_roleId = null;
	private String m_scope = "";
	/** The role as last read from the server; null before, or when it is gone. */
	private RoleInfo m_role = null;

	public RoleDetailView() {
		setResID(RES_ID);
	}

	public static RoleDetailView newInstance(RoleDetailActivity act) {
		RoleDetailView view = new RoleDetailView();
		view.setActivity(act);
		view.m_act = act;
		Intent intent = act.getIntent();
		view.m_roleId = intent.getStringExtra(KEY_ROLE_ID);
		String scope = intent.getStringExtra(KEY_FACTION_HASH_KEY);
		view.m_scope = scope != null ? scope : "";
		RoleMessage.listen(act, view);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.role_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoleListView.pressBack(m_act);
			}
		});
		return m_view;
	}

	@Override
	public void onShow() {
		m_act.sendMessageToBackGroundProcess(RoleMessage.createList(m_act.getActivityKey(), m_scope));
	}

	@Override
	public void onRoleMessage(RoleMessage msg) {
		if (!msg.isOk()) {
			if (m_act.getActivityKey().equals(msg.getTo())) {
				m_act.showToast(msg.getError());
			}
			return;
		}
		if (!m_scope.equals(msg.getScope())) {
			return;
		}
		m_role = RoleInfo.find(msg.getRoles(), m_roleId);
		show(m_role != null && m_role.getId().equals(msg.getCurrentId()));
	}

	private void show(boolean current) {
		if (m_view == null) {
			return;
		}
		m_view.findViewById(R.id.role_detail_missing).setVisibility(m_role == null ? View.VISIBLE : View.GONE);
		m_view.findViewById(R.id.role_detail_body).setVisibility(m_role == null ? View.GONE : View.VISIBLE);
		if (m_role == null) {
			return;
		}
		setText(R.id.role_detail_name, m_role.getName());
		setText(R.id.role_detail_id, m_act.getString(R.string.role_detail_id, m_role.getId()));
		setText(R.id.role_detail_server, m_act.getString(R.string.role_detail_server, m_role.getServer()));
		setText(R.id.role_detail_level, m_act.getString(R.string.role_detail_level, m_role.getLevel()));
		setText(R.id.role_detail_online, m_act.getString(m_role.isOnline() ? R.string.role_detail_online
				: R.string.role_detail_offline));
		setText(R.id.role_detail_current, m_act.getString(current ? R.string.role_detail_current
				: R.string.role_detail_not_current));
	}

	private void setText(int id, CharSequence text) {
		((TextView) m_view.findViewById(id)).setText(text);
	}
}
