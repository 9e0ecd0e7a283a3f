/*
 * Shows four rows for a group chat from one group-info reply and opens a screen per row. onAnswer
 * scans the members for the current user to fill m_myNick, then shows the member count, that nick
 * and the notice text; onItem hands the nick found to the nickname editor, so before an answer
 * that row edits an empty nick.
 */
package com.norraVik.view;

import android.content.Intent;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ModifyMemberGroupNicknameActivity;
import com.norraVik.activity.NorGroupAnnounceActivity;
import com.norraVik.model.UserAccount;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group chat's settings (the group's page; the chat's header), the group by the intent's
 * ActivityNavigator.KEY_HASHKEY: its members, the user's nick name in the group, the message
 * notices and the announcements.
 */
public class NorgroupChatSettingView extends NorGroupBaseView {
	private static final int[] LABELS = { R.string.norgroup_member_title, R.string.norgroup_my_nick,
			R.string.norgroup_msg_hint, R.string.norgroup_announce_title };

	/**
	 * Empty until onAnswer finds the user among the members; kept from an earlier answer if the
	 * user is not found.
	 */
	private String m_myNick = "";

	private NorgroupChatSettingView() {
		super(R.string.norgroup_chat_setting_title, 0);
	}

	public static NorgroupChatSettingView create(BaseActivity act) {
		NorgroupChatSettingView view = new NorgroupChatSettingView();
		view.setActivity(act);
		view.readGroup(ActivityNavigator.KEY_HASHKEY);
		return view;
	}

	/**
	 * With no signed-in user the id is empty.
	 */
	private String myId() {
		UserAccount user = getActivity().getMainApp().getCurrentUser();
		return user != null ? user.getAccountId() : "";
	}

	@Override
	public void onShow() {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		// Every reply is read as a group-info reply with a members array.
		JSONArray members = body.optJSONObject("group").optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			// If several entries match, the last one's nick wins.
			if (members.optJSONObject(i).optString("uid").equals(myId())) {
				m_myNick = members.optJSONObject(i).optString("groupNick");
			}
		}
		// The first row shows the member count, e.g. 12 members give "12".
		showRows(menuRows(LABELS, String.valueOf(members.length()), m_myNick, noticeText(getHashKey())), 0);
	}

	@Override
	protected void onItem(int position) {
		BaseActivity act = getActivity();
		if (position == 0) {
			ActivityNavigator.switchToNorGroupMemberActivity(act, getHashKey(), 0);
		} else if (position == 1) {
			Intent intent = new Intent(act, ModifyMemberGroupNicknameActivity.class);
			// The group id goes to the nickname editor as a string.
			intent.putExtra(ModifyMemberGroupNicknameActivity.GROUP_ID, String.valueOf(m_groupId));
			intent.putExtra(ModifyMemberGroupNicknameActivity.MEMBER_ID, myId());
			intent.putExtra(ModifyMemberGroupNicknameActivity.GROUP_NICKNAME, m_myNick);
			ActivityNavigator.switchToIntent(act, intent);
		} else if (position == 2) {
			ActivityNavigator.switchToMsgHintSettingActivity(act, 2, getHashKey());
		} else {
			// Any position past 2 opens the announcements.
			ActivityNavigator.switchToNorGroupActivity(act, NorGroupAnnounceActivity.class, NorGroupAnnounceActivity.INTENT_KEY_HASHKEY, getHashKey());
		}
	}
}
