/*
 * Shows the group's information and a menu of its screens. Each show asks the background service
 * for the group (ClusterInfoProtocol.CMD). onAnswer keeps the group object, draws its head and
 * info through showGroup and lists the menu rows. A row tap maps its position to the next screen
 * and passes the group's hash key; the chat and invite rows also read the kept group.
 */
package com.norraVik.view;

import android.content.Intent;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.NorGroupAnnounceActivity;
import com.norraVik.activity.NorGroupInviteMemberActivity;
import com.norraVik.activity.QrcodeActivity;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A group's page for its members (the group list; a new group): the group as the server has it,
 * and the ways on: its chat, announcements, members, inviting friends, the chat's and the group's
 * settings, the group's QR code. The intent names the group (ActivityNavigator.KEY_HASHKEY).
 */
public class NorGroupDetailView extends NorGroupBaseView {
	/**
	 * The menu rows in order; onItem's positions follow this order, so the two must change
	 * together.
	 */
	private static final int[] LABELS = { R.string.norgroup_send_message, R.string.norgroup_announce_title,
			R.string.norgroup_member_title, R.string.norgroup_invite_title, R.string.norgroup_chat_setting_title,
			R.string.norgroup_setting_title, R.string.qrcode_group_title };

	private JSONObject m_group = null;

	private NorGroupDetailView() {
		super(R.string.norgroup_detail_title, 0);
	}

	public static NorGroupDetailView create(BaseActivity act) {
		NorGroupDetailView view = new NorGroupDetailView();
		view.setActivity(act);
		view.readGroup(ActivityNavigator.KEY_HASHKEY);
		return view;
	}

	@Override
	public void onShow() {
		// Asked on every show, so the page updates after returning from a screen that changed the
		// group.
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			m_group = body.optJSONObject("group");
			showGroup(m_group);
			// The values line up with LABELS: the first two rows show their label alone and the
			// members row shows its count, so 5 members gives "label: 5"; the rest have no value.
			showRows(menuRows(LABELS, null, null, String.valueOf(m_group.optJSONArray("members").length())), 0);
		}
	}

	@Override
	protected void onItem(int position) {
		BaseActivity act = getActivity();
		String key = getHashKey();
		switch (position) {
			case 0:
				ActivityNavigator.switchToChatActivity(act, key, m_group.optString("name"));
				break;
			case 1:
				ActivityNavigator.switchToNorGroupActivity(act, NorGroupAnnounceActivity.class, NorGroupAnnounceActivity.INTENT_KEY_HASHKEY, key);
				break;
			case 2:
				ActivityNavigator.switchToNorGroupMemberActivity(act, key, 0);
				break;
			case 3:
				ArrayList<String> members = new ArrayList<String>();
				JSONArray list = m_group.optJSONArray("members");
				for (int i = 0; i < list.length(); i++) {
					// The invite screen gets the current members as user hash keys built from each
					// member's uid.
					members.add(HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, list.optJSONObject(i).optString("uid")));
				}
				Intent intent = new Intent(act, NorGroupInviteMemberActivity.class);
				intent.putExtra(NorGroupInviteMemberActivity.KEY_HASHKEY, key);
				intent.putStringArrayListExtra(NorGroupInviteMemberActivity.KEY_MEMBER_LIST, members);
				ActivityNavigator.switchToIntent(act, intent);
				break;
			case 4:
				ActivityNavigator.switchToNorgroupChatSettingActivity(act, key);
				break;
			case 6:
				ActivityNavigator.switchToQrcodeActivity(act, QrcodeActivity.LAST_FROM_GROUP, key);
				break;
			// Position 5, the group settings row.
			default:
				ActivityNavigator.switchToNorGroupSettingActivity(act, key);
				break;
		}
	}
}
