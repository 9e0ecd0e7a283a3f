/*
 * Shows a menu of the zone's notice kinds with their new counts. Showing sends the notice command
 * with op "list" for KIND_ALL. The reply's "counts" array is read by index, giving one row per
 * entry of NAMES. A tap opens the notice list of the kind stored in that row.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.ZoneNoticeProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The zone's notices by kind: all, @, comments, praise, forwards, each with how many are new; one opens its list. */
public class ZoneNotificationListView extends ContactBaseView {
	/**
	 * The index equals the kind: 0 all, 1 @, 2 comments, 3 praise, 4 forwards, the same order as
	 * ZoneNotifyListView's KIND constants and as the reply's counts.
	 */
	private static final int[] NAMES = { R.string.zone_notices_all, R.string.zone_notices_at, R.string.zone_notices_comment,
			R.string.zone_notices_praise, R.string.zone_notices_transmit };

	public ZoneNotificationListView() {
		super(R.layout.contacts_list, R.string.zone_notices);
	}

	public static ZoneNotificationListView newZoneNotificationListView(BaseActivity act) {
		ZoneNotificationListView view = new ZoneNotificationListView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(ZoneNoticeProtocol.CMD, "op", "list", "kind", ZoneNotifyListView.KIND_ALL);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != ZoneNoticeProtocol.CMD || !checkOk(msg)) {
			return;
		}
		JSONArray counts = msg.getBody().optJSONArray("counts");
		List<Row> rows = new ArrayList<Row>();
		for (int kind = 0; kind < NAMES.length; kind++) {
			// A missing counts array, or an entry past its end, shows 0. For example, counts
			// [5,1,0,4] gives the forwards row 0. The kind is kept in the row's data as a string.
			rows.add(new Row(getActivity().getString(R.string.zone_notices_kind, getActivity().getString(NAMES[kind]),
					counts == null ? 0 : counts.optInt(kind)), MainSearchView.data("kind", String.valueOf(kind))));
		}
		setRows(rows, R.string.zone_notices_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		// org.json's optInt turns the stored numeric string back into the kind, for example "3"
		// into 3.
		ActivityNavigator.switchToZoneNotices(getActivity(), row.data.optInt("kind"));
	}
}
