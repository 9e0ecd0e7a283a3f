/*
 * Shows one user's reality show, split by game role. onViewCreated asks for the user's roles.
 * Their reply titles the screen, fills the pager and shows the first role. Each role shown reloads
 * the show list through load, which is filtered by uid and that role. A role passed to selectRole
 * before the roles arrive is kept in m_wanted and applied when they come.
 */
package com.norraVik.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.realityshow.adpter.RealityShowViewPager;
import com.norraVik.realityshow.model.RealityShowItem;
import com.norraVik.widget.loadmore.LoadMoreListView;
import com.norraVik.widget.loadmore.OnLoadMoreListener;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's reality show ("uid"): a page of each of the user's roles (name, level, the game server,
 * which opens its shows), and the shows of the role paged to, more as the list reaches its end.
 * selectRole pages to a role once the roles are known.
 */
public class RealityShowPersonalView extends RealityShowView {
	/**
	 * Empty until the roles reply, so until then the pager has no pages and selectRole finds no
	 * match.
	 */
	private JSONArray m_roles = new JSONArray();
	/**
	 * The role id sent as a filter; it stays "" until a role is shown.
	 */
	private String m_role = "";
	/**
	 * A role id waiting for the roles reply; null when none waits.
	 */
	private String m_wanted = null;
	private RealityShowViewPager m_pager;
	private LoadMoreListView m_list;

	public RealityShowPersonalView() {
		super(R.layout.reality_show_personal, 0);
	}

	public static RealityShowPersonalView newInstance(BaseActivity act) {
		RealityShowPersonalView view = new RealityShowPersonalView();
		view.setActivity(act);
		return view;
	}

	private String getUid() {
		// The uid extra must be a decimal string, since each request parses it to an int.
		return getActivity().getIntent().getStringExtra(KEY_UID);
	}

	@Override
	protected void onViewCreated() {
		m_list = (LoadMoreListView) m_view.findViewById(R.id.reality_show_personal_list);
		m_list.addLoadMoreFooter();
		m_list.setAdapter(m_adapter);
		m_list.setLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				load(true);
			}
		});
		m_pager = (RealityShowViewPager) m_view.findViewById(R.id.reality_show_roles);
		m_pager.setAdapter(new RoleAdapter());
		m_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showRole(position);
			}
		});
		// The reply comes back through onReply, and no shows are asked for until then.
		request(RealityShowItem.CMD, "op", "roles", "uid", Integer.parseInt(getUid()));
	}

	/** Pages to the role of that id once the roles are known. */
	public void selectRole(String roleId) {
		// This is set first so that a call made before the roles arrive is remembered; a match
		// clears it.
		m_wanted = roleId;
		for (int i = 0; i < m_roles.length(); i++) {
			if (m_roles.optJSONObject(i).optString("id").equals(roleId)) {
				m_wanted = null;
				// showRole is also called directly, so the list loads even when the pager is
				// already on that page.
				m_pager.setCurrentItem(i, false);
				showRole(i);
			}
		}
	}

	private void showRole(int position) {
		// A new m_role followed by load(false) starts the list over; paging from role 0 to role 1
		// asks for the newest shows of role 1.
		m_role = m_roles.optJSONObject(position).optString("id");
		m_pager.setCurrentPosition(position);
		load(false);
	}

	@Override
	protected Object[] filters() {
		// load appends these after op, list and before, so each request names this user and this
		// role.
		return new Object[] { "uid", Integer.parseInt(getUid()), "role", m_role };
	}

	@Override
	protected void onReply(JSONObject body) {
		if (body.optString("op").equals("roles")) {
			setTitle(getActivity().getString(R.string.reality_show_personal_title, body.optString("nick")));
			m_roles = body.optJSONArray("roles");
			m_pager.getAdapter().notifyDataSetChanged();
			// The first role is shown by default; with no roles, no shows are asked for.
			if (m_roles.length() > 0) {
				showRole(0);
			}
			// A role that was waiting then replaces the first one.
			if (m_wanted != null) {
				selectRole(m_wanted);
			}
		}
	}

	@Override
	protected void onShows(boolean ok, boolean more) {
		// Load-more stays on only when the answer succeeded and the server says older shows wait.
		m_list.onLoadFinished(m_adapter.getCount() == 0, ok && more);
		setText(R.id.contacts_empty, ok && m_adapter.getCount() == 0 ? getActivity().getString(R.string.reality_show_empty) : "");
	}

	/** A page of each role: its name, level and game server (a tap opens the server's shows). */
	private class RoleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return m_roles.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final JSONObject role = m_roles.optJSONObject(position);
			TextView page = (TextView) View.inflate(getActivity(), R.layout.reality_show_role_page, null);
			page.setText(getActivity().getString(R.string.reality_show_role_page, role.optString("name"), role.optInt("level"),
					role.optString("server")));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.switchToRealityShowServerActivity(getActivity(), role.optString("server"));
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
