/*
 * Lists the user's invisible feeds. Showing the screen sends the feed-permission command with op
 * "invisible". The reply becomes one row per feed, holding the feed's display text and keeping its
 * JSON as the row's data. A tap on a row opens that feed's permission screen by the feed's "id".
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.zone.data.ZoneDraftController;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The user's invisible feeds (seen by the user alone; command 1281); one opens its permission. */
public class ZoneFeedInvisibleListView extends ContactBaseView {
	public ZoneFeedInvisibleListView() {
		super(R.layout.contacts_list, R.string.zone_invisible);
	}

	public static ZoneFeedInvisibleListView create(BaseActivity act) {
		ZoneFeedInvisibleListView view = new ZoneFeedInvisibleListView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(RequestRelayProtocol.CMD_FEED_PERMISSION, "op", "invisible");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		JSONArray feeds = msg.getBody().optJSONArray("feeds");
		// A reply of another command, a failed reply, or one without a "feeds" array leaves the
		// rows as they are. An empty array passes no rows, with zone_invisible_empty given for
		// that case.
		if (msg.getCommand() == RequestRelayProtocol.CMD_FEED_PERMISSION && checkOk(msg) && feeds != null) {
			List<Row> rows = new ArrayList<Row>();
			for (int i = 0; i < feeds.length(); i++) {
				ZoneDraftController feed = new ZoneDraftController(feeds.optJSONObject(i));
				rows.add(new Row(feed.getDisplayText(getActivity(), null).toString(), feed.getJson()));
			}
			setRows(rows, R.string.zone_invisible_empty);
		}
	}

	@Override
	protected void onRowClick(Row row) {
		// optInt gives 0 when the feed's JSON has no "id".
		ActivityNavigator.switchToZoneFeedPermission(getActivity(), row.data.optInt("id"));
	}
}
