package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

/** The friends the signed-in user and a friend both have (command 70 "common"); one opens its details. */
public class CoGroupMemberView2 extends ContactBaseView {
	private String m_hashKey = null;

	public CoGroupMemberView2() {
		super(R.layout.contacts_list, R.string.friends_common_title);
	}

	public static CoGroupMemberView2 newCoGroupMemberView(BaseActivity act) {
		CoGroupMemberView2 view = new CoGroupMemberView2();
		view.setActivity(act);
		return view;
	}

	public void setHashKey(String hashKey) {
		m_hashKey = hashKey;
	}

	@Override
	public void onShow() {
		request(70, "userId", HashkeyHelper.getId(m_hashKey));
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 70 && msg.getBody().optInt("userId") == HashkeyHelper.getId(m_hashKey) && checkOk(msg)) {
			setRows(userRows(msg.getBody().optJSONArray("common")), R.string.friends_no_common);
		}
	}
}
