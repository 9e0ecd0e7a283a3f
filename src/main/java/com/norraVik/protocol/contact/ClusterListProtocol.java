package com.norraVik.protocol.contact;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.GroupMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.Cluster;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Command 58: Loads the list of clusters (groups) the user belongs to. Request {}; the reply, and
 * the list the server pushes (seq 0) when the user's groups change, is {"code": 0, "groups":
 * [{"id", "name"}...]}. The list replaces the clusters in the ContactStore, which is saved, and
 * goes to the screens (GroupMessage 58, from the store). The service asks for it each time it
 * comes online.
 * <p>
 * It also takes the group screens' GroupMessage: a request of the list is answered from the store,
 * any other goes to the server under its command; the cluster protocols hand the replies back to
 * the screens (answer). A request while not online is answered at once with CODE_NOT_SENT. The
 * commands' requests and replies: 59 info, 61 join, 62 quit, 63 notice, 64 role, 65 setting, 68
 * search, 93 verify, 1181 create, 1182 invite, each {"id" of the group, ...}, as the IM server
 * stand-in documents them (clusterCommand, clusterSearch).
 */
public class ClusterListProtocol extends BaseProtocol {
	public static final int CMD = 58;

	/** Error code of a request the service could not send (not online, no connection). */
	public static final int CODE_NOT_SENT = -1;

	public ClusterListProtocol(CoService service) {
		super(service, CMD);
		service.registerPmHandler(GroupMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				onScreenRequest(GroupMessage.parse(msg.getData()));
			}
		});
		service.getLoginState().addStateListener(new LoginStateMachine.StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				if (newState == OnlineState.ID) {
					send(m_service, CMD, new JSONObject());
				}
			}
		});
	}

	private void onScreenRequest(GroupMessage msg) {
		int cmd = msg.getSubType();
		if (cmd == CMD) {
			sendList();
			return;
		}
		if (m_service.getLoginState().getState() != OnlineState.ID || !send(m_service, cmd, msg.getBody())) {
			m_service.sendObject(GroupMessage.createError(cmd, CODE_NOT_SENT, m_service.getString(R.string.contacts_not_connected)));
		}
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) != 0) {
			super.handle(body);
			return;
		}
		ContactStore store = m_service.getContactStore();
		Set<Integer> ids = new HashSet<Integer>();
		JSONArray groups = body.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			int id = group != null ? group.optInt("id", -1) : -1;
			if (id <= 0) {
				continue;
			}
			Cluster cluster = store.getCluster(new Cluster(id).getHashKey());
			if (cluster == null) {
				cluster = new Cluster(id);
				store.putCluster(cluster);
			}
			cluster.setName(group.optString("name", ""));
			ids.add(id);
		}
		for (Cluster cluster : store.getClusters()) {
			if (!ids.contains(cluster.getId())) {
				store.removeCluster(cluster.getId());
			}
		}
		store.getReconnectState().setSynced(ContactStore.ReconnectState.LIST_CLUSTERS);
		Logger.info("ClusterListProtocol, " + ids.size() + " groups");
		store.save();
		sendList();
	}

	/** Sends the store's groups to the screens: {"code": 0, "groups": [{"id", "name"}...]}. */
	private void sendList() {
		JSONObject body = new JSONObject();
		JSONArray groups = new JSONArray();
		try {
			for (Cluster cluster : m_service.getContactStore().getClusters()) {
				groups.put(new JSONObject().put("id", cluster.getId()).put("name", cluster.getName()));
			}
			body.put("code", 0).put("groups", groups);
		} catch (JSONException e) {
			Logger.error("ClusterListProtocol, list cannot be built: " + e);
			return;
		}
		m_service.sendObject(GroupMessage.create(CMD, body));
	}

	/** A cluster command's reply: to the screens, as the answer to their request of that command. */
	static void answer(CoService service, int cmd, JSONObject body) {
		if (body.optInt("code", -1) != 0) {
			Logger.warn("ClusterListProtocol, command " + cmd + " refused: " + body.optString("error"));
		}
		service.sendObject(GroupMessage.create(cmd, body));
	}
}
