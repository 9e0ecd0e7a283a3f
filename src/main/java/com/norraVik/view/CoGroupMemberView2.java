package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/** The friends the signed-in user and a friend both have (command 70 "common"); one opens its details. */
public class CoGroupMemberView2 extends FriendInfoBaseView {

	public CoGroupMemberView2() {
		super(R.layout.contacts_list, R.string.friends_common_title);
	}

	public static CoGroupMemberView2 newCoGroupMemberView(BaseActivity act) {
		CoGroupMemberView2 view = new CoGroupMemberView2();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (isInfo(msg) && checkOk(msg)) {
			setRows(userRows(msg.getBody().optJSONArray("common")), R.string.friends_no_common);
		}
	}
}
