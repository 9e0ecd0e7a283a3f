/*
 * Turns a cluster-details reply into the member list of that group's chat: apply reads
 * group.members, makes a user hash key from each uid, keeps each nick, then sends one
 * ChatTextMessage SUB_MEMBERS keyed by the cluster's id.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.RequestRelayProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Command 59: Loads the details of a cluster (group). Its members ("group": {"members": [{"uid",
 * "nick"}...]}) also answer the @ screens of the group's chat (ChatTextMessage SUB_MEMBERS).
 */
public class ClusterInfoProtocol extends RequestRelayProtocol {
	public static final int CMD = 59;

	public ClusterInfoProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	protected void apply(JSONObject body) {
		JSONObject group = body.optJSONObject("group");
		// A missing group or members array leaves both lists empty, so the chat screens still get
		// an answer, with no members.
		JSONArray members = group == null ? null : group.optJSONArray("members");
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; members != null && i < members.length(); i++) {
			keys.add(HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, members.optJSONObject(i).optString("uid")));
			names.add(members.optJSONObject(i).optString("nick"));
		}
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_MEMBERS, HashkeyHelper.makeKey(HashkeyHelper.TYPE_CLUSTER, body.optString("id")));
		// Keys and names stay index-aligned: entry i of each list comes from member i of the
		// reply.
		answer.setMembers(keys, names);
		m_service.sendObject(answer);
	}
}
