package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norraVik.activity.AddRoleActivity;
import com.norraVik.message.RoleMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

/**
 * Add a role: its name, the game server (area) it plays on and its level. Save checks the input
 * and asks the background service to add the role on the IM server (RoleMessage add); when the
 * server has saved it the screen says so and closes, and the role lists show it. A refusal (a
 * role of that name already on that server, ...) is shown and the input stays for mending.
 */
public class AddRoleView extends BaseView implements RoleMessage.Listener {
	private static final int RES_ID = R.layout.role_add;

	/** The longest role name, as the server takes it. */
	public static final int MAX_NAME_LENGTH = 20;
	public static final int MIN_LEVEL = 1;
	public static final int MAX_LEVEL = 999;

	private AddRoleActivity m_act = null;
	private EditText m_nameEdit = null;
	private EditText m_serverEdit = null;
	private EditText m_levelEdit = null;
	private Button m_saveButton = null;
	private boolean m_saving = false;

	public AddRoleView() {
		setResID(RES_ID);
	}

	public static AddRoleView newInstance(AddRoleActivity act) {
		AddRoleView view = new AddRoleView();
		view.setActivity(act);
		view.m_act = act;
		RoleMessage.listen(act, view);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.role_add_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoleListView.pressBack(m_act);
			}
		});
		m_nameEdit = (EditText) m_view.findViewById(R.id.role_add_name);
		m_serverEdit = (EditText) m_view.findViewById(R.id.role_add_server);
		m_levelEdit = (EditText) m_view.findViewById(R.id.role_add_level);
		m_saveButton = (Button) m_view.findViewById(R.id.role_add_save);
		m_saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		return m_view;
	}

	/** Checks the input and sends it; one request at a time. */
	private void save() {
		if (m_saving) {
			return;
		}
		String name = m_nameEdit.getText().toString().trim();
		String server = m_serverEdit.getText().toString().trim();
		String levelText = m_levelEdit.getText().toString().trim();
		if (name.length() == 0) {
			refuse(R.string.role_add_name_empty, m_nameEdit);
			return;
		}
		if (name.length() > MAX_NAME_LENGTH) {
			refuse(R.string.role_add_name_too_long, m_nameEdit);
			return;
		}
		if (server.length() == 0) {
			refuse(R.string.role_add_server_empty, m_serverEdit);
			return;
		}
		int level;
		try {
			level = Integer.parseInt(levelText);
		} catch (NumberFormatException e) {
			level = -1;
		}
		if (level < MIN_LEVEL || level > MAX_LEVEL) {
			refuse(R.string.role_add_level_bad, m_levelEdit);
			return;
		}
		m_saving = true;
		m_saveButton.setEnabled(false);
		m_act.sendMessageToBackGroundProcess(RoleMessage.createAdd(m_act.getActivityKey(), name, server, level));
		Logger.info("AddRoleView: add " + name + " on " + server + ", level " + level);
	}

	private void refuse(int textId, EditText field) {
		m_act.showToast(m_act.getResourceString(textId));
		field.requestFocus();
	}

	/** The answer to this screen's add: close on success, show the refusal otherwise. */
	@Override
	public void onRoleMessage(RoleMessage msg) {
		if (!m_act.getActivityKey().equals(msg.getTo()) || msg.getSubType() != RoleMessage.OP_ADD) {
			return;
		}
		m_saving = false;
		m_saveButton.setEnabled(true);
		if (!msg.isOk()) {
			m_act.showToast(msg.getError());
			return;
		}
		RoleInfo added = RoleInfo.find(msg.getRoles(), msg.getRoleId());
		m_act.showToast(m_act.getString(R.string.role_added, added != null ? added.getName() : ""));
		m_act.onBackActivity();
	}
}
