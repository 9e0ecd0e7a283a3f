/*
 * Lists the notices of one kind. Showing sends op "read" for m_kind, and a reply carrying the same
 * kind fills the rows. Each row's text comes from the FORMATS entry of the notice's own kind,
 * filled with the sender's nick and the notice text; unread notices get a bullet in front. A tap
 * opens the feed named by the notice's "feed". Subclasses only pick the kind and title through the
 * protected constructor and init.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.ZoneNoticeProtocol;
import com.norraVik.zone.content.MentionInfo;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone notices of one kind (KIND_ALL: every kind), newest first, those not seen before
 * marked; showing them marks them seen. A notice opens its feed's detail.
 */
public class ZoneNotifyListView extends ContactBaseView {
	public static final int KIND_ALL = 0;
	public static final int KIND_AT = 1;
	public static final int KIND_COMMENT = 2;
	public static final int KIND_PRAISE = 3;
	public static final int KIND_TRANSMIT = 4;
	/**
	 * Indexed by each notice's own "kind" field, so it keeps the order of the KIND constants.
	 */
	private static final int[] FORMATS = { 0, R.string.zone_notice_at, R.string.zone_notice_comment, R.string.zone_notice_praise,
			R.string.zone_notice_transmit };

	private final int m_kind;

	protected ZoneNotifyListView(int kind, int titleId) {
		super(R.layout.contacts_list, titleId);
		m_kind = kind;
	}

	public static ZoneNotifyListView create(BaseActivity act) {
		return init(new ZoneNotifyListView(KIND_ALL, R.string.zone_notices_all), act);
	}

	/**
	 * Generic, so each subclass factory gets back its own type without a cast.
	 */
	protected static <T extends ZoneNotifyListView> T init(T view, BaseActivity act) {
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(ZoneNoticeProtocol.CMD, "op", "read", "kind", m_kind);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		// Replies for another kind and messages with op "notice" are skipped, so the rows come
		// only from a reply for this screen's kind.
		if (msg.getCommand() != ZoneNoticeProtocol.CMD || !checkOk(msg) || msg.getBody().optInt("kind") != m_kind
				|| "notice".equals(msg.getBody().optString("op"))) {
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		JSONArray notices = msg.getBody().optJSONArray("notices");
		// A missing "notices" array gives no rows.
		for (int i = 0; notices != null && i < notices.length(); i++) {
			JSONObject notice = notices.optJSONObject(i);
			String text = getActivity().getString(FORMATS[notice.optInt("kind")], notice.optString("nick"),
					MentionInfo.toDisplay(getActivity(), notice.optString("text"), null));
			// The whole notice JSON is kept as the row's data, so the tap can read its "feed".
			rows.add(new Row((notice.optBoolean("read") ? "" : "\u2022 ") + text, notice));
		}
		setRows(rows, R.string.zone_notices_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToZoneFeedDetailFromNotice(getActivity(), row.data.optString("feed"));
	}
}
