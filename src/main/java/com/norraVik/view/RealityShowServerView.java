/*
 * Lists the shows of one game server, named by the activity's intent. It uses the shared adapter
 * and load. filters adds the server to each request, and the load-more container at the list's end
 * asks for older shows and is told how each answer went.
 */
package com.norraVik.view;

import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.realityshow.loadmore.LoadMoreContainer;
import com.norraVik.realityshow.loadmore.LoadMoreListViewContainer;
import com.zallarix.implayer.R;

/** A game server's reality show ("server"): its shows, more loaded as the list reaches its end. */
public class RealityShowServerView extends RealityShowView {
	private LoadMoreListViewContainer m_more;

	public RealityShowServerView() {
		super(R.layout.reality_show_server, 0);
	}

	public static RealityShowServerView newInstance(BaseActivity act) {
		RealityShowServerView view = new RealityShowServerView();
		view.setActivity(act);
		return view;
	}

	private String getServer() {
		return getActivity().getIntent().getStringExtra(KEY_SERVER);
	}

	@Override
	protected void onViewCreated() {
		setTitle(getActivity().getString(R.string.reality_show_server_title, getServer()));
		((ListView) m_view.findViewById(R.id.reality_show_server_list)).setAdapter(m_adapter);
		m_more = (LoadMoreListViewContainer) m_view.findViewById(R.id.reality_show_server_more);
		m_more.setLoadMoreHandler(new LoadMoreContainer.LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer container) {
				load(true);
			}
		});
	}

	@Override
	protected Object[] filters() {
		return new Object[] { "server", getServer() };
	}

	@Override
	protected void onShows(boolean ok, boolean more) {
		// A failed answer puts the load-more container in its error state rather than finishing
		// it.
		if (ok) {
			m_more.loadMoreFinish(m_adapter.getCount() == 0, more);
		} else {
			m_more.loadMoreError();
		}
	}
}
