package com.norraVik.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.RoleMessage;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the role list screens share: a title bar, a line above the list, and the user's roles as
 * the IM server holds them. Each time the screen comes to the front it asks the background
 * service for the roles (RoleMessage list); every answer of the service to a role operation
 * carries the whole list, so the screen refreshes from any of them. An error is shown only by
 * the screen that asked. Each row shows the role's name, game server and level, and whether it
 * is in use (the current role of this screen's scope) and shown online.
 */
public abstract class BaseRoleListView extends BaseView implements RoleMessage.Listener {
	private final List<RoleInfo> m_roles = new ArrayList<RoleInfo>();
	private String m_currentId = "";
	/** The scope of the current role: a faction's hash key, "" for the account itself. */
	private String m_scope = "";
	private boolean m_loaded = false;
	private TextView m_hint = null;
	private TextView m_empty = null;
	private ListView m_list = null;
	private final RoleAdapter m_adapter = new RoleAdapter();
	private final int m_titleId;

	protected BaseRoleListView(int resId, int titleId) {
		setResID(resId);
		m_titleId = titleId;
	}

	/** A screen of the layout role_list with that title. */
	protected BaseRoleListView(int titleId) {
		this(R.layout.role_list, titleId);
	}

	/** The factories' part: gives the view its screen and has it hear the service's role answers. */
	protected static <V extends BaseRoleListView> V attach(V view, BaseActivity act) {
		view.setActivity(act);
		RoleMessage.listen(act, view);
		return view;
	}

	/** A faction's hash key makes the current role that of the faction; null is the account's own. */
	public void setFactionHashKey(String factionHashKey) {
		m_scope = factionHashKey != null ? factionHashKey : "";
	}

	protected String getScope() {
		return m_scope;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.role_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressBack(getActivity());
			}
		});
		((TextView) m_view.findViewById(R.id.role_list_title)).setText(m_titleId);
		m_hint = (TextView) m_view.findViewById(R.id.role_list_hint);
		m_empty = (TextView) m_view.findViewById(R.id.role_list_empty);
		m_list = (ListView) m_view.findViewById(R.id.role_list_list);
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRoleClick(m_roles.get(position));
			}
		});
		refresh();
		return m_view;
	}

	/** The back button of the title bar does what the back key does on this screen. */
	public static void pressBack(BaseActivity act) {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Override
	public void onShow() {
		send(RoleMessage.createList(getActivity().getActivityKey(), m_scope));
	}

	protected void send(RoleMessage msg) {
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	@Override
	public void onRoleMessage(RoleMessage msg) {
		boolean mine = getActivity().getActivityKey().equals(msg.getTo());
		if (!msg.isOk()) {
			if (mine) {
				getActivity().showToast(msg.getError());
				onRoleError(msg);
			}
			return;
		}
		m_roles.clear();
		m_roles.addAll(msg.getRoles());
		if (m_scope.equals(msg.getScope())) {
			m_currentId = msg.getCurrentId();
		} else if (RoleInfo.find(m_roles, m_currentId) == null) {
			m_currentId = "";
		}
		m_loaded = true;
		refresh();
		onRolesChanged();
		if (mine) {
			onRoleReply(msg);
		}
	}

	private void refresh() {
		if (m_view == null) {
			return;
		}
		m_adapter.notifyDataSetChanged();
		boolean empty = m_loaded && m_roles.isEmpty();
		m_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		m_list.setVisibility(empty ? View.GONE : View.VISIBLE);
		m_hint.setText(getHint());
	}

	/** The user's roles as last heard from the server, in the order they were added. */
	public List<RoleInfo> getRoles() {
		return m_roles;
	}

	/** The current role of this screen's scope, or null when it has none. */
	public RoleInfo getCurrentRole() {
		return RoleInfo.find(m_roles, m_currentId);
	}

	/** Whether the roles have been heard from the server since the screen opened. */
	public boolean isLoaded() {
		return m_loaded;
	}

	/** The line above the list: by default, that a tap picks the role. */
	protected CharSequence getHint() {
		return getActivity().getString(R.string.role_select_hint);
	}

	/** Whether rows show the online box (the online roles screen). */
	protected boolean showsOnlineBox() {
		return false;
	}

	/** A row was tapped. */
	protected abstract void onRoleClick(RoleInfo role);

	/** The list or the current role changed. */
	protected void onRolesChanged() {
	}

	/** The service answered a request of this screen with success. */
	protected void onRoleReply(RoleMessage msg) {
	}

	/** The service refused a request of this screen; the error is already shown. */
	protected void onRoleError(RoleMessage msg) {
	}

	private class RoleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_roles.size();
		}

		@Override
		public RoleInfo getItem(int position) {
			return m_roles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(parent.getContext()).inflate(R.layout.role_list_item, parent, false);
			}
			RoleInfo role = getItem(position);
			((TextView) row.findViewById(R.id.role_item_name)).setText(role.getName());
			((TextView) row.findViewById(R.id.role_item_desc)).setText(
					getActivity().getString(R.string.role_item_desc, role.getServer(), role.getLevel()));
			row.findViewById(R.id.role_item_current).setVisibility(
					role.getId().equals(m_currentId) ? View.VISIBLE : View.GONE);
			CheckBox check = (CheckBox) row.findViewById(R.id.role_item_check);
			if (showsOnlineBox()) {
				check.setVisibility(View.VISIBLE);
				check.setChecked(role.isOnline());
				row.findViewById(R.id.role_item_online).setVisibility(View.GONE);
			} else {
				check.setVisibility(View.GONE);
				row.findViewById(R.id.role_item_online).setVisibility(role.isOnline() ? View.VISIBLE : View.GONE);
			}
			return row;
		}
	}
}
