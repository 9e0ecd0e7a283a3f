package com.norraVik.view;

import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneAtSelectActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.zone.data.ZoneDraftController;
import com.norraVik.zone.show.ZoneShowBase;
import com.zallarix.implayer.R;

/**
 * A feed's detail: the one feed with all its praise and comments, asked from the server (and
 * shown at once from the list it was opened from, when there is one). The header sets the
 * permission of the user's own feed, or reports another's.
 */
public class ZoneFeedDetailView extends ZoneFeedNewsView {
	/** The list of the one feed of id. */
	private static class DetailShow extends ZoneShowBase {
		private final int m_id;

		DetailShow(int id) {
			super(0, String.valueOf(id));
			m_id = id;
		}

		@Override
		public void load(boolean older) {
			if (!older) {
				request("op", "detail", "id", m_id);
			}
		}

		@Override
		protected String getListKey() {
			return "id";
		}

		@Override
		protected int getListOwner() {
			return m_id;
		}

		@Override
		protected boolean holds(ZoneDraftController feed) {
			return feed.getId() == m_id;
		}
	}

	private int m_isFromWhere = 0;
	private boolean m_mine = false;

	public static ZoneFeedDetailView newZoneFeedsNewsView(BaseActivity act) {
		ZoneFeedDetailView view = new ZoneFeedDetailView();
		view.setActivity(act);
		return view;
	}

	public void setDataFromNet(String realFeedHashKey) {
		m_show = new DetailShow(Integer.parseInt(realFeedHashKey));
	}

	/** The feed finalKey of the list listHashKey; with isTran the feed it forwards is the one shown. */
	public void setDataFromLocal(String realFeedHashKey, String listHashKey, String finalKey, boolean isTran) {
		setDataFromNet(realFeedHashKey);
		ZoneShowBase list = getActivity().getMainApp().getZoneManager().findZoneShow(listHashKey);
		ZoneDraftController feed = list == null ? null : list.findFeed(finalKey);
		feed = (feed != null && isTran) ? feed.getTran() : feed;
		if (feed != null && feed.getHashKey().equals(realFeedHashKey)) {
			m_show.getFeeds().add(feed);
		}
	}

	/** Where the detail was opened from (ZoneFeedDetailActivity.IS_FROM_...). */
	public void setIsFromWhere(int from) {
		m_isFromWhere = from;
	}

	@Override
	protected void onViewCreated() {
		setTitle(getActivity().getString(R.string.zone_detail_title));
	}

	@Override
	protected void openDetail(ZoneDraftController feed) {
	}

	/** The header's action: the user's own feed's permission, else a report of the feed. */
	@Override
	public void onZoneShowChanged(ServerRequestMessage msg) {
		super.onZoneShowChanged(msg);
		if (!m_show.getFeeds().isEmpty()) {
			m_mine = String.valueOf(m_show.getFeeds().get(0).getUid()).equals(getActivity().getMainApp().getCurrentUser().getAccountId());
			showAction(m_mine ? R.string.zone_permission : R.string.zone_report);
		}
	}

	@Override
	protected void onAction() {
		int id = m_show.getFeeds().get(0).getId();
		if (m_mine) {
			ActivityNavigator.switchToZoneFeedPermission(getActivity(), id);
		} else {
			ActivityNavigator.switchToZoneReportActivity(getActivity(), id);
		}
	}

	@Override
	protected Bundle getAtExtras() {
		Bundle extras = new Bundle();
		extras.putInt(ZoneAtSelectActivity.FEED_AT_TYPE, ZoneAtSelectActivity.FEED_AT_TYPE_FEED_DETAIL);
		extras.putString(ZoneAtSelectActivity.ZONE_FEED_HASHKEY, m_show.getOwnerId());
		return extras;
	}
}
