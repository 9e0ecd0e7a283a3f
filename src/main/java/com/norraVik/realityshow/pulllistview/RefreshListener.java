package com.norraVik.realityshow.pulllistview;

/** Hears a PullListView pulled down (refresh) or up (load more) and let go. */
public interface RefreshListener {
	void onRefresh();

	void onLoadMore();
}
