package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.manager.ContactStore;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.Cluster;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Command 58: Loads the list of clusters (groups) the user belongs to. Request {}; the reply, and
 * the list the server pushes (seq 0) when the user's groups change, is {"code": 0, "groups":
 * [{"id", "name"}...]}. The list replaces the clusters in the ContactStore, which is saved, and
 * goes to all screens (ServerRequestMessage 58, from the store). The service asks for it each time it
 * comes online. A screen's request of the list is answered to it from the store.
 * <p>
 * The group screens' other requests go to the relay (RequestRelayProtocol) of their cluster
 * command, which hands the replies back to the screen that asked. The
 * commands' requests and replies: 59 info, 61 join, 62 quit, 63 notice, 64 role, 65 setting, 68
 * search, 93 verify, 1181 create, 1182 invite, each {"id" of the group, ...}, as the IM server
 * stand-in documents them (clusterCommand, clusterSearch).
 */
public class ClusterListProtocol extends RequestRelayProtocol {
	public static final int CMD = 58;

	public ClusterListProtocol(CoService service) {
		super(service, CMD);
		service.getLoginState().addStateListener(new LoginStateMachine.StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				if (newState == OnlineState.ID) {
					send(m_service, CMD, new JSONObject());
				}
			}
		});
	}

	/** A screen's request of the list: answered from the store. */
	@Override
	public void request(ServerRequestMessage msg) {
		sendList(msg.getFrom());
	}

	@Override
	public void handle(JSONObject body) {
		if (body.optInt("code", -1) != 0) {
			Logger.warn("ClusterListProtocol: code " + body.optInt("code") + ", " + body.optString("error"));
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
		sendList(null);
	}

	/** Sends the store's groups to the screen to (null: all): {"code": 0, "groups": [{"id", "name"}...]}. */
	private void sendList(String to) {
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
		m_service.sendObject(ServerRequestMessage.createReply(CMD, to, body));
	}
}
