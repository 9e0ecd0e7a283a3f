package com.norraVik.view;

import com.norraVik.activity.NorGroupMemberIdentityActivity;
import com.norraVik.protocol.contact.ClusterRoleProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group member's identity (INTENT_KEY_GROUP_ID, INTENT_KEY_MEMBER_ID): who the member is, and
 * the identities of R.array.norgroup_identities, the member's checked; the owner makes a member an
 * administrator or a member again with a tap.
 */
public class MemberIdentityView extends NorGroupFieldView {
	private String m_memberId = null;

	private MemberIdentityView() {
		super(R.string.norgroup_identity_title, "identity", R.array.norgroup_identities, 0);
	}

	public static MemberIdentityView newMemberIdentityView(NorGroupMemberIdentityActivity act) {
		MemberIdentityView view = new MemberIdentityView();
		view.setActivity(act);
		view.readGroup(NorGroupMemberIdentityActivity.INTENT_KEY_GROUP_ID);
		view.m_memberId = act.getIntent().getStringExtra(NorGroupMemberIdentityActivity.INTENT_KEY_MEMBER_ID);
		return view;
	}

	@Override
	protected String current(JSONObject group) {
		JSONArray members = group.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject member = members.optJSONObject(i);
			if (member.optString("uid").equals(m_memberId)) {
				setInfo(member.optString("nick") + " (" + member.optString("account") + ")");
				return member.optString("identity");
			}
		}
		return null;
	}

	@Override
	protected void save(Object value) {
		request(ClusterRoleProtocol.CMD, "uid", Integer.parseInt(m_memberId), "identity", value);
	}
}
