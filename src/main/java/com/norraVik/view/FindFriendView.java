package com.norraVik.view;

import android.view.View;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.QrcodeActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import java.util.Arrays;

/**
 * Finds a user to add by account or nick (command 19; the results open on the search list), or,
 * with find type 1, a group (the groups' own search). For users it also leads to the people
 * nearby, the people the user may know, the QR code scan and the user's QR card.
 */
public class FindFriendView extends ContactBaseView {
	public static final int FIND_GROUP = 1;
	/** Name in the contact cache of the last search's users (a JSONArray). */
	public static final String CACHE_RESULTS = "find_friend_results";

	private int m_findType = -1;

	public FindFriendView() {
		super(R.layout.contacts_edit, R.string.friends_find_title);
	}

	public static FindFriendView findFriendView(BaseActivity act) {
		return create(act);
	}

	public static FindFriendView create(BaseActivity act) {
		FindFriendView view = new FindFriendView();
		view.setActivity(act);
		return view;
	}

	/** FIND_GROUP finds a group; anything else a user. */
	public void setFindType(int findType) {
		m_findType = findType;
	}

	/** Empties the search text. */
	public void clear() {
		((EditText) m_view.findViewById(R.id.contacts_edit_text)).setText("");
	}

	@Override
	protected void onViewCreated() {
		BaseActivity act = getActivity();
		boolean group = m_findType == FIND_GROUP;
		setTitle(act.getString(group ? R.string.friends_find_group_title : R.string.friends_find_title));
		((EditText) m_view.findViewById(R.id.contacts_edit_text)).setHint(group ? R.string.friends_find_group_hint : R.string.friends_find_hint);
		setText(R.id.contacts_edit_save, act.getString(R.string.friends_search));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = getText(R.id.contacts_edit_text);
				if (m_findType == FIND_GROUP) {
					ActivityNavigator.switchToGroupSearchActivity(getActivity(), text);
				} else {
					request(19, "text", text);
				}
			}
		});
		if (!group) {
			setRows(Arrays.asList(new Row(act.getString(R.string.friends_nearby_title), null),
					new Row(act.getString(R.string.friends_recommend_title), null), new Row(act.getString(R.string.scan_title), null),
					new Row(act.getString(R.string.qrcode_my_title), null)), R.string.friends_empty);
		}
	}

	@Override
	protected void onRowClick(Row row) {
		int index = m_rows.indexOf(row);
		if (index == 0) {
			ActivityNavigator.switchToAddFriendSearchNearbyActivity(getActivity());
		} else if (index == 1) {
			ActivityNavigator.switchToPublicFriendActivity(getActivity());
		} else if (index == 2) {
			ActivityNavigator.openScanQrCompat(getActivity());
		} else {
			ActivityNavigator.switchToQrcodeActivity(getActivity(), QrcodeActivity.LAST_FROM_USER, null);
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == 19 && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			getActivity().getMainApp().getContactCache().put(CACHE_RESULTS, msg.getBody().optJSONArray("users"));
			ActivityNavigator.switchToFindFriendSearchListActivity(getActivity());
		}
	}
}
