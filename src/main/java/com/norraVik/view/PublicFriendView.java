package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.RequestRelayProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.List;

/**
 * People the user may know: the friends of friends who are not friends yet, as the IM server finds
 * them (command 1160), with how many friends each has in common; one opens its details.
 */
public class PublicFriendView extends ContactBaseView {
	public PublicFriendView() {
		super(R.layout.contacts_list, R.string.friends_recommend_title);
	}

	public static PublicFriendView newInstance(BaseActivity act) {
		PublicFriendView view = new PublicFriendView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(RequestRelayProtocol.CMD_RECOMMEND);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == RequestRelayProtocol.CMD_RECOMMEND && checkOk(msg)) {
			JSONArray users = msg.getBody().optJSONArray("users");
			List<Row> rows = userRows(users);
			for (int i = 0; i < rows.size(); i++) {
				rows.set(i, new Row(getActivity().getString(R.string.friends_recommend_row, rows.get(i).text,
						users.optJSONObject(i).optInt("common")), rows.get(i).data));
			}
			setRows(rows, R.string.friends_recommend_empty);
		}
	}
}
