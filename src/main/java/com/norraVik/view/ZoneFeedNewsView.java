package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.facebook.frescoutil.ZoneThumbnailView;
import com.jalvovo.pullrefresh.listener.OnZoneScollListener;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneAtSelectActivity;
import com.norraVik.activity.ZonePhotoPreviewActivity;
import com.norraVik.message.AtUserList;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.TimeFormatter;
import com.norraVik.protocol.ZoneNoticeProtocol;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.widget.bar.ZoneCommentBar;
import com.norraVik.widget.pullrefreshlist.ZoneNewsPullRefreshListview;
import com.norraVik.zone.Span.MentionSpan;
import com.norraVik.zone.Span.TextViewFixTouchConsume;
import com.norraVik.zone.data.ZoneDraftController;
import com.norraVik.zone.show.ZoneShowBase;
import com.norraVik.zone.show.ZoneSingleShow;
import com.norraVik.zone.video.BasePlayerMediaController1;
import com.norraVik.zone.video.BasePlayerMediaController3;
import com.norraVik.zone.video.PlayerVideoView3;
import com.norraVik.zone.widgets.CommentListView;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone: the feeds of the signed-in user and the friends (a ZoneShowBase list), newest first,
 * pulled down to load anew and scrolled to the end for older ones; feeds that friends post while
 * it is open come in on top with a hint. A feed shows its head and name (someone's zone), text,
 * the feed it forwards, pictures (the preview), praise, and comments; it is praised, commented,
 * replied (a tap on a comment) or forwarded through the comment bar, and opens its detail. The
 * header posts a feed; the entries open the notifications (how many are new), the drafts, the
 * faction zone and the zone's settings. A shared web page opens; a video plays in the row (a tap plays
 * it, or shows its bar while it plays) or on its own screen. The screens of someone's
 * zone, a faction's and a feed's detail are built on this one.
 */
public class ZoneFeedNewsView extends BaseView implements ZoneShowBase.Listener, ZoneCommentBar.FeedListCallback,
		MentionSpan.Listener {
	protected ZoneShowBase m_show = null;
	protected ZoneNewsPullRefreshListview m_list = null;
	protected ZoneCommentBar m_bar = null;
	private BaseAdapter m_adapter = null;
	private ActivityResultLauncher<Intent> m_atSelect = null;
	private int m_newFeeds = 0;
	private boolean m_countsNotices = false;
	private final List<BasePlayerMediaController3> m_videos = new ArrayList<BasePlayerMediaController3>();

	public ZoneFeedNewsView() {
		setResID(R.layout.zone_feed_list);
	}

	public static ZoneFeedNewsView newZoneFeedsNewsView(BaseActivity act) {
		ZoneFeedNewsView view = new ZoneFeedNewsView();
		view.setActivity(act);
		return view;
	}

	public void setZoneSingleShowFg(ZoneSingleShow show) {
		m_show = show;
	}

	public ZoneSingleShow getZoneSingleShowFg() {
		return (ZoneSingleShow) m_show;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final BaseActivity act = getActivity();
		m_view.findViewById(R.id.contacts_back).setOnClickListener(v -> BaseRoleListView.pressBack(act));
		m_list = (ZoneNewsPullRefreshListview) m_view.findViewById(R.id.zone_list);
		m_adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return m_show.getFeeds().size();
			}

			@Override
			public Object getItem(int position) {
				return m_show.getFeeds().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View row, ViewGroup parent) {
				row = row != null ? row : LayoutInflater.from(act).inflate(R.layout.zone_feed_item, parent, false);
				bindFeed(row, m_show.getFeeds().get(position));
				return row;
			}
		};
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener((parent, row, position, id) -> openDetail(m_show.getFeeds().get(position)));
		m_list.setOnRefreshListener(() -> m_show.load(false));
		m_list.setOnZoneScollListener(new OnZoneScollListener() {
			@Override
			public void onLoadMore() {
				m_show.load(true);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		m_view.findViewById(R.id.zone_hint).setOnClickListener(v -> {
			clearFeedNotification();
			m_list.setSelection(0);
		});
		m_bar = (ZoneCommentBar) m_view.findViewById(R.id.zone_comment_bar);
		m_bar.attachActivity(act, m_show.getListHashkey());
		m_bar.setZoneCommentBarFeedListCallback(this);
		m_atSelect = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
				m_bar.applyAtList(AtUserList.parse(result.getData().getExtras()));
				m_bar.restoreFocus();
			}
		});
		onViewCreated();
		attachShow();
		return m_view;
	}

	/** The header and the zone's entries. */
	protected void onViewCreated() {
		setTitle(getActivity().getString(R.string.zone_title));
		showAction(R.string.zone_post);
		m_view.findViewById(R.id.zone_tools).setVisibility(View.VISIBLE);
		m_view.findViewById(R.id.zone_drafts).setOnClickListener(v -> ActivityNavigator.switchToZoneDraftBoxActivity(getActivity()));
		m_view.findViewById(R.id.zone_faction).setOnClickListener(v -> ActivityNavigator.switchToFactionZoneActivity(getActivity(),
				getActivity().getMainApp().getZoneManager().getZoneKey()));
		m_view.findViewById(R.id.zone_notices).setOnClickListener(v -> ActivityNavigator.switchToZoneNotices(getActivity(), -1));
		m_view.findViewById(R.id.zone_settings).setOnClickListener(
				v -> ActivityNavigator.switchToZoneScreen(getActivity(), com.norraVik.activity.SettingZonePermissionActivity.class));
		m_countsNotices = true;
	}

	/** The notices not seen yet are counted each time the zone shows. */
	@Override
	public void onShow() {
		if (m_countsNotices) {
			BaseActivity act = getActivity();
			act.sendMessageToBackGroundProcess(ServerRequestMessage.create(ZoneNoticeProtocol.CMD, act.getActivityKey(), "op", "list",
					"kind", ZoneNotifyListView.KIND_ALL));
		}
	}

	/** Lists the show (set anew when it changes) and loads it. */
	protected void attachShow() {
		m_show.setListener(this);
		m_show.attachActivity(getActivity());
		m_adapter.notifyDataSetChanged();
		m_show.load(false);
	}

	protected void setTitle(CharSequence title) {
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(title);
	}

	protected void showAction(int textId) {
		TextView action = (TextView) m_view.findViewById(R.id.contacts_action);
		action.setText(textId);
		action.setVisibility(View.VISIBLE);
		action.setOnClickListener(v -> onAction());
	}

	/** The header's action: a new feed for this list. */
	protected void onAction() {
		ActivityNavigator.switchToZoneSendFeedActivity(getActivity(), m_show.getListHashkey());
	}

	/** The feed's detail: a forward opens the feed it forwards. */
	protected void openDetail(ZoneDraftController feed) {
		ZoneDraftController tran = feed.getTran();
		ActivityNavigator.switchToZoneFeedDetailActivity(getActivity(), (tran != null ? tran : feed).getHashKey(),
				m_show.getListHashkey(), feed.getHashKey(), tran != null);
	}

	@Override
	public void onZoneShowChanged(ServerRequestMessage msg) {
		if (msg.getCommand() == ZoneNoticeProtocol.CMD && msg.isOk()) {
			((TextView) m_view.findViewById(R.id.zone_notices)).setText(getActivity().getString(R.string.zone_notices_count,
					msg.getBody().optJSONArray("counts").optInt(ZoneNotifyListView.KIND_ALL)));
		}
		if (msg.getCommand() != ZoneProtocol.CMD) {
			return;
		}
		String op = msg.getBody().optString("op");
		if (op.equals("list")) {
			m_list.onRefreshComplete();
		}
		boolean mine = getActivity().getActivityKey().equals(msg.getTo());
		if (!msg.isOk() && (mine || msg.getTo() == null)) {
			getActivity().showToast(mine ? msg.getError() : getActivity().getString(R.string.zone_kept_draft, msg.getError()));
		}
		// a pushed feed counts when the list took it in (it belongs to this list)
		if (msg.isOk() && op.equals("new") && m_show.findFeed(new ZoneDraftController(msg.getBody().optJSONObject("feed")).getHashKey()) != null) {
			m_newFeeds++;
			TextView hint = (TextView) m_view.findViewById(R.id.zone_hint);
			hint.setText(getActivity().getString(R.string.zone_new_feeds, m_newFeeds));
			hint.setVisibility(View.VISIBLE);
		}
		m_adapter.notifyDataSetChanged();
		m_view.findViewById(R.id.zone_empty).setVisibility(m_show.getFeeds().isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Forgets the hint of the feeds that came in while the list was open. */
	public void clearFeedNotification() {
		m_newFeeds = 0;
		m_view.findViewById(R.id.zone_hint).setVisibility(View.GONE);
	}

	/** Back closes the comment bar first; false when it was not open. */
	public boolean onBackKeyDown() {
		return m_bar.dismissIfShowing();
	}

	/** Fills a row with the feed. */
	protected void bindFeed(final View row, final ZoneDraftController feed) {
		final BaseActivity act = getActivity();
		View.OnClickListener toZone = v -> ActivityNavigator.startZoneActivity(act, "0_" + feed.getUid());
		row.findViewById(R.id.zone_item_head).setOnClickListener(toZone);
		TextView name = (TextView) row.findViewById(R.id.zone_item_name);
		name.setText(feed.getName());
		name.setOnClickListener(toZone);
		((TextView) row.findViewById(R.id.zone_item_time)).setText(TimeFormatter.formatMillis(feed.getTime() * 1000));
		TextViewFixTouchConsume text = (TextViewFixTouchConsume) row.findViewById(R.id.zone_item_text);
		text.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovementMethod.getInstance());
		text.setText(feed.getDisplayText(getActivity(), this));
		text.setVisibility(feed.getText().isEmpty() ? View.GONE : View.VISIBLE);
		final ZoneDraftController tran = feed.getTran();
		TextView tranView = (TextView) row.findViewById(R.id.zone_item_tran);
		tranView.setVisibility(tran == null ? View.GONE : View.VISIBLE);
		if (tran != null) {
			String pics = tran.getPics().isEmpty() ? "" : " " + act.getString(R.string.zone_pictures_count, tran.getPics().size());
			tranView.setText(act.getString(R.string.zone_forwarded, tran.getName(), tran.getDisplayText(getActivity(), null)) + pics);
			tranView.setOnClickListener(v -> ActivityNavigator.switchToZoneFeedDetailActivity(act, tran.getHashKey(), null, null, false));
		}
		final JSONObject link = feed.getJson().optJSONObject("link");
		TextView linkView = (TextView) row.findViewById(R.id.zone_item_link);
		linkView.setVisibility(link == null ? View.GONE : View.VISIBLE);
		if (link != null) {
			linkView.setText(act.getString(R.string.zone_link, link.optString("title"), link.optString("describe"), link.optString("source")));
			linkView.setOnClickListener(v -> ActivityNavigator.switchToIntent(act, new Intent(Intent.ACTION_VIEW, Uri.parse(link.optString("url")))));
		}
		final String video = feed.getJson().optString("video");
		final String cover = feed.getPics().isEmpty() ? null : feed.getPics().get(0);
		row.findViewById(R.id.zone_item_video).setVisibility(video.isEmpty() ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.zone_item_video).setOnClickListener(v -> ActivityNavigator.switchToZoneVideoActivity(act, video, cover));
		bindVideo((FrameLayout) row.findViewById(R.id.zone_item_player), video, cover);
		LinearLayout pics = (LinearLayout) row.findViewById(R.id.zone_item_pics);
		pics.removeAllViews();
		// shown again for this feed; without pictures it hides itself (AutoGoneLinearLayout)
		pics.setVisibility(View.VISIBLE);
		int size = DensityUtil.dpToPx(72, act);
		for (int i = 0; i < feed.getPics().size(); i++) {
			final int index = i;
			ZoneThumbnailView pic = new ZoneThumbnailView(act);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = DensityUtil.dpToPx(4, act);
			pics.addView(pic, params);
			pic.setImageUrl(feed.getPics().get(i));
			pic.setOnClickListener(v -> ActivityNavigator.switchToZonePhotoPreviewActivity(act,
					ZonePhotoPreviewActivity.PHOTO_PREVIEW_TYPE_ZONE_URL, feed.getPics(), index));
		}
		int me = act.getMainApp().getCurrentUser() == null ? 0 : Integer.parseInt(act.getMainApp().getCurrentUser().getAccountId());
		List<String> praises = feed.getPraiseNames();
		TextView praise = (TextView) row.findViewById(R.id.zone_item_praise);
		praise.setText(act.getString(feed.isPraisedBy(me) ? R.string.zone_praised : R.string.zone_praise, praises.size()));
		praise.setOnClickListener(v -> m_show.request("op", "praise", "id", feed.getId()));
		row.findViewById(R.id.zone_item_comment).setOnClickListener(v -> m_bar.showComment(row, feed));
		row.findViewById(R.id.zone_item_forward).setOnClickListener(v -> m_bar.showTransFeed(row, feed));
		TextView praiseNames = (TextView) row.findViewById(R.id.zone_item_praises);
		praiseNames.setText(act.getString(R.string.zone_praises, TextUtils.join(", ", praises)));
		praiseNames.setVisibility(praises.isEmpty() ? View.GONE : View.VISIBLE);
		CommentListView comments = (CommentListView) row.findViewById(R.id.zone_item_comments);
		comments.setZoneFeedViewData(feed);
		comments.setVisibility(feed.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
		comments.setOnItemClickListener((item, position) -> m_bar.showReply(item, feed.getComment(position), feed));
	}

	/** A mention tapped in a feed: that user's zone. */
	@Override
	public void onMentionClick(String uid) {
		ActivityNavigator.startZoneActivity(getActivity(), "0_" + uid);
	}

	@Override
	public void transToAtActivity() {
		m_atSelect.launch(new Intent(getActivity(), ZoneAtSelectActivity.class).putExtras(getAtExtras()));
	}

	/** What the @ screen is told of the list. */
	protected Bundle getAtExtras() {
		Bundle extras = new Bundle();
		extras.putInt(ZoneAtSelectActivity.FEED_AT_TYPE, ZoneAtSelectActivity.FEED_AT_TYPE_LIST);
		extras.putString(ZoneAtSelectActivity.ZONE_FEED_LIST_HASHKEY, m_show.getListHashkey());
		return extras;
	}

	@Override
	public void afterHideAllView() {
	}

	@Override
	public void onScrollDistance(int distance) {
		m_list.smoothScrollBy(distance, 200);
	}

	/** The row's video under the list's controls (BasePlayerMediaController3), with a bar (1) while it plays. */
	private void bindVideo(FrameLayout frame, String video, String cover) {
		frame.setVisibility(video.isEmpty() ? View.GONE : View.VISIBLE);
		BasePlayerMediaController3 control = (BasePlayerMediaController3) frame.getTag();
		if (control == null && !video.isEmpty()) {
			BaseActivity act = getActivity();
			PlayerVideoView3 player = (PlayerVideoView3) frame.getChildAt(0);
			final BasePlayerMediaController3 list = new BasePlayerMediaController3(act);
			list.setMediaPlayer(player);
			list.setVideoMgr(act.getMainApp().getZoneVideoManager());
			list.setAnchorView(frame);
			final BasePlayerMediaController1 bar = new BasePlayerMediaController1(act, null);
			bar.setMediaPlayer(player);
			bar.setAnchorView(frame);
			frame.setOnClickListener(v -> {
				if (list.isActive()) {
					bar.showController(3000);
				} else {
					list.play();
				}
			});
			frame.setTag(list);
			m_videos.add(list);
			control = list;
		}
		if (control != null && !video.isEmpty() && !video.equals(control.getVideoPath())) {
			control.pause();
			control.setVideoSource(video, cover);
		}
	}

	/** The rows' videos stop where they are, for the video's own screen. */
	@Override
	public void onPause() {
		for (BasePlayerMediaController3 video : m_videos) {
			video.pause();
		}
	}
}
