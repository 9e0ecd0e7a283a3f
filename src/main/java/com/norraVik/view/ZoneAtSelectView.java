package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneAtSelectActivity;
import com.norraVik.message.AtUserList;
import com.zallarix.implayer.R;

import java.util.List;

/**
 * Picks friends to @ in a zone text: the friends, any number of them; OK gives them back to the
 * screen that asked (RESULT_OK, an AtUserList in the extras, with what the screen said of the
 * feed: its list and index or its key) and closes.
 */
public class ZoneAtSelectView extends ContactBaseView {
	private final Intent m_result = new Intent();

	public ZoneAtSelectView() {
		super(R.layout.contacts_list, R.string.zone_at_title);
	}

	public static ZoneAtSelectView newZoneAtSelectView(BaseActivity act) {
		ZoneAtSelectView view = new ZoneAtSelectView();
		view.setActivity(act);
		return view;
	}

	public void setAtType(int type) {
		m_result.putExtra(ZoneAtSelectActivity.FEED_AT_TYPE, type);
	}

	public void setFeedListHashkey(String listHashKey) {
		m_result.putExtra(ZoneAtSelectActivity.ZONE_FEED_LIST_HASHKEY, listHashKey);
	}

	public void setZoneFgIndex(int index) {
		m_result.putExtra(ZoneAtSelectActivity.ZONE_FG_INDEX, index);
	}

	public void setFeedHashkey(String feedHashKey) {
		m_result.putExtra(ZoneAtSelectActivity.ZONE_FEED_HASHKEY, feedHashKey);
	}

	public void setFeedTmpIndex(int index) {
		m_result.putExtra(ZoneAtSelectActivity.ZONE_FEED_DETAIL_TEMP_INDEX, index);
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(R.string.ensure);
		showFriends();
		getActivity().getMainApp().getFriendManager().attach(getActivity(), msg -> showFriends());
	}

	private void showFriends() {
		setRows(FriendSelectView.friendRows(getActivity().getMainApp().getFriendManager().getFriends(), ""), R.string.zone_at_empty);
	}

	@Override
	protected void onAction() {
		AtUserList at = AtUserList.obtain(0);
		List<String> picked = getPicked();
		for (Row row : m_rows) {
			if (picked.contains(row.data.optString("hashKey"))) {
				at.addAt(row.text, row.data.optString("hashKey"));
			}
		}
		getActivity().setResult(Activity.RESULT_OK, m_result.putExtras(at.toBundle()));
		getActivity().onBackActivity();
	}
}
