package com.norraVik.message;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 200: the signed-in user's game roles, between the role screens and the background service.
 * The sub-type is the operation: 0 list the roles, 1 add a role, 2 make a role the current one,
 * 3 show a role online or not. A screen's request names the screen ("from", its activity key) and
 * the scope of the current role (a faction's hash key, "" for the account itself). The service's
 * answer to any operation carries the whole role list and the scope's current role, so each
 * screen showing roles can refresh from it; an error (code not 0) carries its text and is
 * addressed ("to") to the screen that asked.
 */
public class RoleMessage extends ResultMessage {
	public static final int TYPE = 200;

	public static final int OP_LIST = 0;
	public static final int OP_ADD = 1;
	public static final int OP_SET_CURRENT = 2;
	public static final int OP_SET_ONLINE = 3;

	private static final String KEY_FROM = "from";
	private static final String KEY_TO = "to";
	private static final String KEY_SCOPE = "scope";
	private static final String KEY_ROLE_ID = "roleId";
	private static final String KEY_NAME = "name";
	private static final String KEY_SERVER = "server";
	private static final String KEY_LEVEL = "level";
	private static final String KEY_ONLINE = "online";
	private static final String KEY_ROLES = "roles";
	private static final String KEY_CURRENT = "current";

	/** Hears the service's role answers. */
	public interface Listener {
		void onRoleMessage(RoleMessage msg);
	}

	private RoleMessage(Bundle data) {
		super(TYPE, data);
	}

	/** Makes the screen hear the service's role answers. */
	public static void listen(BaseActivity act, final Listener listener) {
		act.registerBackGroundMsgHandler(TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				listener.onRoleMessage(parse(msg.getData()));
			}
		});
	}

	public static RoleMessage parse(Bundle data) {
		return new RoleMessage(data);
	}

	private static RoleMessage request(int op, String from, String scope) {
		RoleMessage msg = new RoleMessage(null);
		msg.setSubType(op);
		msg.m_data.putString(KEY_FROM, from);
		msg.m_data.putString(KEY_SCOPE, scope != null ? scope : "");
		return msg;
	}

	/** Asks for the roles and the current role of the scope (null: the account's own). */
	public static RoleMessage createList(String from, String scope) {
		return request(OP_LIST, from, scope);
	}

	public static RoleMessage createAdd(String from, String name, String server, int level) {
		RoleMessage msg = request(OP_ADD, from, null);
		msg.m_data.putString(KEY_NAME, name);
		msg.m_data.putString(KEY_SERVER, server);
		msg.m_data.putInt(KEY_LEVEL, level);
		return msg;
	}

	public static RoleMessage createSetCurrent(String from, String scope, String roleId) {
		RoleMessage msg = request(OP_SET_CURRENT, from, scope);
		msg.m_data.putString(KEY_ROLE_ID, roleId);
		return msg;
	}

	public static RoleMessage createSetOnline(String from, String roleId, boolean online) {
		RoleMessage msg = request(OP_SET_ONLINE, from, null);
		msg.m_data.putString(KEY_ROLE_ID, roleId);
		msg.m_data.putBoolean(KEY_ONLINE, online);
		return msg;
	}

	/** The service's answer to a successful operation. */
	public static RoleMessage createReply(int op, String to, String scope, List<RoleInfo> roles, String currentId,
			String roleId) {
		RoleMessage msg = new RoleMessage(null);
		msg.setSubType(op);
		msg.m_data.putString(KEY_TO, to);
		msg.m_data.putString(KEY_SCOPE, scope != null ? scope : "");
		msg.setResult(0, null);
		msg.m_data.putParcelableArrayList(KEY_ROLES, RoleInfo.toBundles(roles));
		msg.m_data.putString(KEY_CURRENT, currentId != null ? currentId : "");
		msg.m_data.putString(KEY_ROLE_ID, roleId);
		return msg;
	}

	/** The service's answer to a failed operation: code (not 0) and its text. */
	public static RoleMessage createError(int op, String to, int code, String error) {
		RoleMessage msg = new RoleMessage(null);
		msg.setSubType(op);
		msg.m_data.putString(KEY_TO, to);
		msg.setResult(code, error);
		return msg;
	}

	public String getFrom() {
		return m_data.getString(KEY_FROM);
	}

	/** The screen the answer is for (its activity key). */
	public String getTo() {
		return m_data.getString(KEY_TO);
	}

	/** The scope of the current role: a faction's hash key, "" for the account itself. */
	public String getScope() {
		return m_data.getString(KEY_SCOPE, "");
	}

	/** The role the operation is about; for an added role, the id the server gave it. */
	public String getRoleId() {
		return m_data.getString(KEY_ROLE_ID);
	}

	public String getName() {
		return m_data.getString(KEY_NAME, "");
	}

	public String getServer() {
		return m_data.getString(KEY_SERVER, "");
	}

	public int getLevel() {
		return m_data.getInt(KEY_LEVEL);
	}

	public boolean isOnline() {
		return m_data.getBoolean(KEY_ONLINE);
	}

	/** The user's roles, in the order they were added. */
	public ArrayList<RoleInfo> getRoles() {
		ArrayList<Bundle> bundles = m_data.getParcelableArrayList(KEY_ROLES);
		return RoleInfo.fromBundles(bundles);
	}

	/** The id of the scope's current role; "" when it has none. */
	public String getCurrentId() {
		return m_data.getString(KEY_CURRENT, "");
	}
}
