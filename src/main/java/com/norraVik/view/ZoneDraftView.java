package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.zone.data.ZoneDraftController;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box: the posts, comments and forwards the service kept because they were not sent,
 * newest first (asked each time the screen shows, and again when one was sent). A draft opens
 * the screen that sends it again: a feed the composer, a comment or forward its draft screen.
 */
public class ZoneDraftView extends ContactBaseView {
	public ZoneDraftView() {
		super(R.layout.contacts_list, R.string.zone_drafts_title);
	}

	public static ZoneDraftView newZoneDraftView(BaseActivity act) {
		ZoneDraftView view = new ZoneDraftView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(ZoneProtocol.CMD, "op", "drafts");
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != ZoneProtocol.CMD || !checkOk(msg)) {
			return;
		}
		JSONArray drafts = msg.getBody().optJSONArray("drafts");
		if (drafts == null) {
			onShow();
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < drafts.length(); i++) {
			ZoneDraftController draft = new ZoneDraftController(drafts.optJSONObject(i));
			int format = draft.getDraftType() == ZoneDraftController.DRAFT_COMMENT ? R.string.zone_draft_comment
					: draft.getDraftType() == ZoneDraftController.DRAFT_TRAN ? R.string.zone_draft_tran : R.string.zone_draft_feed;
			rows.add(new Row(getActivity().getString(format, draft.getDisplayText(getActivity(), null), draft.getTarget()), draft.getJson()));
		}
		setRows(rows, R.string.zone_drafts_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		ZoneDraftController draft = new ZoneDraftController(row.data);
		ActivityNavigator.switchToZoneDraft(getActivity(), draft.getDraftType(), draft.getDraftId());
	}
}
