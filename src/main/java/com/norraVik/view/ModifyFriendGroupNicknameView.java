package com.norraVik.view;

import com.norraVik.activity.ModifyMemberGroupNicknameActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes the user's own nick name in a group (the group chat's settings); empty shows the user's
 * nick name again. The activity gives the group's id, the member (the user) and the nick name now.
 */
public class ModifyFriendGroupNicknameView extends NorGroupFieldView {
	private String m_friendId = null;

	private ModifyFriendGroupNicknameView() {
		super(R.string.norgroup_my_nick, "groupNick", 0, R.id.norgroup_edit);
	}

	public static ModifyFriendGroupNicknameView newModifyFriendGroupNicknameView(ModifyMemberGroupNicknameActivity act) {
		ModifyFriendGroupNicknameView view = new ModifyFriendGroupNicknameView();
		view.setActivity(act);
		return view;
	}

	public void setGroupId(String groupId) {
		m_groupId = groupId != null && groupId.matches("\\d{1,9}") ? Integer.parseInt(groupId) : 0;
	}

	public void setFriendId(String friendId) {
		m_friendId = friendId;
	}

	public void setCurrentGroupNickname(String nickname) {
		m_loaded = nickname;
	}

	@Override
	protected String current(JSONObject group) {
		JSONArray members = group.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optJSONObject(i).optString("uid").equals(m_friendId)) {
				return members.optJSONObject(i).optString("groupNick");
			}
		}
		return "";
	}
}
