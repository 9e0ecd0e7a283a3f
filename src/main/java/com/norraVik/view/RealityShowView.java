package com.norraVik.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.realityshow.model.RealityShowItem;
import com.norraVik.realityshow.pulllistview.PullListView;
import com.norraVik.realityshow.pulllistview.RefreshListener;
import com.norraVik.widget.shimmer.ShimmerFrameLayout;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The reality show: the photos users show as their game roles, newest first, as the IM server
 * keeps them (RealityShowItem.CMD), 20 at a time; pulled down anew, pulled up for older ones (a
 * shimmer until the first answer). A row opens its user's page with its role; its game server
 * that server's shows. "Upload" picks a photo for the upload; "My reality show" opens the user's
 * own page. The server's and a user's page show their shows the same way (filters, onShows).
 */
public class RealityShowView extends ContactBaseView {
	public static final String KEY_UID = "uid";
	public static final String KEY_SERVER = "server";

	private final KeyedViewList<String, RealityShowItem> m_items = new KeyedViewList<String, RealityShowItem>();
	protected final ShowAdapter m_adapter = new ShowAdapter();
	private PullListView m_pull;
	private ShimmerFrameLayout m_shimmer;
	private boolean m_appending = false;

	public RealityShowView() {
		this(R.layout.reality_show, R.string.reality_show_title);
	}

	protected RealityShowView(int resId, int titleId) {
		super(resId, titleId);
	}

	public static RealityShowView newInstance(BaseActivity act) {
		RealityShowView view = new RealityShowView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.reality_show_upload);
		m_view.findViewById(R.id.reality_show_mine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToRealityShowPersonalActivity(getActivity(), getActivity().getMainApp().getCurrentUser().getAccountId(), null);
			}
		});
		m_shimmer = (ShimmerFrameLayout) m_view.findViewById(R.id.reality_show_shimmer);
		m_shimmer.startShimmer();
		m_pull = (PullListView) m_view.findViewById(R.id.reality_show_list);
		m_pull.setAdapter(m_adapter);
		m_pull.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				load(false);
			}

			@Override
			public void onLoadMore() {
				load(true);
			}
		});
	}

	@Override
	public void onShow() {
		load(false);
	}

	public KeyedViewList<String, RealityShowItem> getShowItemCache() {
		return m_items;
	}

	/** Asks for the newest shows, or (more) those older than the last one shown. */
	protected void load(boolean more) {
		m_appending = more && m_items.size() > 0;
		Object[] filters = filters();
		Object[] body = new Object[filters.length + 4];
		body[0] = "op";
		body[1] = "list";
		body[2] = "before";
		body[3] = m_appending ? Integer.parseInt(m_items.getByIndex(m_items.size() - 1).id) : 0;
		System.arraycopy(filters, 0, body, 4, filters.length);
		request(RealityShowItem.CMD, body);
	}

	/** The names and values that choose the shows this list shows. */
	protected Object[] filters() {
		return new Object[0];
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != RealityShowItem.CMD || !getActivity().getActivityKey().equals(msg.getTo())) {
			return;
		}
		JSONObject body = msg.getBody();
		if (!checkOk(msg)) {
			onShows(false, false);
		} else if (body.optString("op").equals("list")) {
			if (!m_appending) {
				m_items.clear();
			}
			for (RealityShowItem item : RealityShowItem.listOf(body.optJSONArray("shows"))) {
				m_items.put(item.id, item);
			}
			m_adapter.notifyDataSetChanged();
			onShows(true, body.optBoolean("more"));
		} else {
			onReply(body);
		}
	}

	/** A list answer came (ok: with shows); more: older ones wait. */
	protected void onShows(boolean ok, boolean more) {
		m_shimmer.stopShimmer();
		m_shimmer.setVisibility(View.GONE);
		setText(R.id.contacts_empty, ok && m_items.size() == 0 ? getActivity().getString(R.string.reality_show_empty) : "");
		m_pull.sendMessage(m_appending ? 4 : 2, ok ? 1 : 0);
		m_pull.setMoreRefreshable(more);
	}

	/** Another answer of this screen's (roles, upload). */
	protected void onReply(JSONObject body) {
	}

	@Override
	protected void onAction() {
		ActivityNavigator.openPhotoPicker(getActivity(), new PhotoSelector(PhotoSelector.TYPE_UPLOAD, 1,
				getActivity().getString(R.string.reality_show_upload), new PhotoSelector.Callback() {
			@Override
			public void onHandleSuccess(BaseActivity act, List<String> paths) {
				act.setReleaseOnSwitchOut(true);
				ActivityNavigator.switchToRealityShowUploadActivity(act, paths.get(0));
			}

			@Override
			public void onHandleFailure(BaseActivity act, String reason) {
				act.switchToLastActivity(0);
			}
		}));
	}

	/** The shows: the photo, who as which role, the game server (opens its shows) and when. */
	protected class ShowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_items.size();
		}

		@Override
		public RealityShowItem getItem(int position) {
			return m_items.getByIndex(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null) {
				row = LayoutInflater.from(parent.getContext()).inflate(R.layout.reality_show_item, parent, false);
			}
			final RealityShowItem item = getItem(position);
			Glide.with(getActivity()).load(item.url).into((ImageView) row.findViewById(R.id.reality_show_item_photo));
			((TextView) row.findViewById(R.id.reality_show_item_name)).setText(item.toString());
			TextView server = (TextView) row.findViewById(R.id.reality_show_item_server);
			server.setText(item.server);
			server.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.switchToRealityShowServerActivity(getActivity(), item.server);
				}
			});
			((TextView) row.findViewById(R.id.reality_show_item_time)).setText(
					android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", item.time * 1000L));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.switchToRealityShowPersonalActivity(getActivity(), item.uid, item.roleId);
				}
			});
			return row;
		}
	}
}
