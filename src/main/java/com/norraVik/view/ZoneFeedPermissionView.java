/*
 * Shows and changes who sees one feed. Showing asks the zone command for the feed's detail, and
 * the reply builds two rows: visible first, invisible second, with a check mark on the one picked
 * by the feed's "invisible" flag. A tap sends the feed-permission command with "visible" true for
 * the first row and false for the second. The feed id is read from the activity's intent on each
 * use.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Who sees one of the user's feeds (the intent's KEY_FEED_ID): those who see the zone, or the
 * user alone (an invisible feed); the one chosen is marked, a tap changes it (command 1281).
 */
public class ZoneFeedPermissionView extends ContactBaseView {
	public static final String KEY_FEED_ID = "feed_id";

	public ZoneFeedPermissionView() {
		super(R.layout.contacts_list, R.string.zone_feed_permission);
	}

	public static ZoneFeedPermissionView create(BaseActivity act) {
		ZoneFeedPermissionView view = new ZoneFeedPermissionView();
		view.setActivity(act);
		return view;
	}

	private int feedId() {
		// Without the extra in the intent, the id is 0.
		return getActivity().getIntent().getIntExtra(KEY_FEED_ID, 0);
	}

	@Override
	public void onShow() {
		request(ZoneProtocol.CMD, "op", "detail", "id", feedId());
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// Only a reply addressed to this activity's key, with a "feed" object, rebuilds the rows;
		// other messages are passed over.
		boolean mine = getActivity().getActivityKey().equals(msg.getTo());
		if (mine && checkOk(msg) && msg.getBody().optJSONObject("feed") != null) {
			boolean invisible = msg.getBody().optJSONObject("feed").optBoolean("invisible");
			List<Row> rows = new ArrayList<Row>();
			// The order is relied on by onRowClick, which takes position 0 as visible and any
			// other as invisible.
			rows.add(new Row(mark(!invisible, R.string.zone_feed_visible), null));
			rows.add(new Row(mark(invisible, R.string.zone_feed_invisible), null));
			setRows(rows, R.string.zone_list_empty);
		}
	}

	private String mark(boolean chosen, int textId) {
		return (chosen ? "\u2713 " : "") + getActivity().getString(textId);
	}

	@Override
	protected void onRowClick(Row row) {
		// The row's position decides the value: the first row sends visible true, the second sends
		// false.
		request(RequestRelayProtocol.CMD_FEED_PERMISSION, "op", "set", "id", feedId(), "visible", m_rows.indexOf(row) == 0);
	}
}
