/*
 * Lists a group's members. Each time the screen shows, it asks the cluster-info command. The
 * answer's member array is stored in the app's CoGroupMemberData and also turned into one text row
 * per member, in the same order. A tap looks up the member in that stored array by position, so
 * the rows and the stored array must stay aligned.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.NorGroupMemberActivity;
import com.norraVik.activity.NorGroupMemberIdentityActivity;
import com.norraVik.data.CoGroupMemberData;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members (the intent's "hashkey"), kept in the app's CoGroupMemberData while the
 * screen shows: each with the nick name in the group, if any, and the identity; a tap opens the
 * member's identity.
 */
public class CoGroupMemberView extends NorGroupBaseView {
	private CoGroupMemberView() {
		super(R.string.norgroup_member_title, 0);
	}

	public static CoGroupMemberView newCoGroupMemberView(NorGroupMemberActivity act) {
		CoGroupMemberView view = new CoGroupMemberView();
		view.setActivity(act);
		return view;
	}

	private CoGroupMemberData getData() {
		return getActivity().getMainApp().getCoGroupMemberData();
	}

	@Override
	public void onShow() {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		// Answers to other commands are ignored.
		if (cmd != ClusterInfoProtocol.CMD) {
			return;
		}
		JSONArray members = body.optJSONObject("group").optJSONArray("members");
		// The array is stored before the rows are built, so onItem resolves a tapped position
		// against the same array.
		getData().setMembers(members);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.optJSONObject(i);
			String groupNick = member.optString("groupNick");
			// A member with group nick "Cap" and nick "Ann" reads "Cap / Ann · " followed by the
			// identity text; without a group nick, only "Ann · " and the identity.
			rows.add((groupNick.isEmpty() ? "" : groupNick + " / ") + member.optString("nick") + " · "
					+ itemOf(R.array.norgroup_identities, member.optInt("identity")));
		}
		showRows(rows, R.string.norgroup_list_empty);
	}

	@Override
	protected void onItem(int position) {
		// Opens the identity screen with this group's id and the "uid" of the member at the tapped
		// position.
		ActivityNavigator.switchToNorGroupActivity(getActivity(), NorGroupMemberIdentityActivity.class,
				NorGroupMemberIdentityActivity.INTENT_KEY_GROUP_ID, String.valueOf(m_groupId),
				NorGroupMemberIdentityActivity.INTENT_KEY_MEMBER_ID, getData().getMembers().optJSONObject(position).optString("uid"));
	}
}
