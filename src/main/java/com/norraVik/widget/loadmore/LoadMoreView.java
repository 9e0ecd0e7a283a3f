package com.norraVik.widget.loadmore;

/** The footer of a LoadMoreListView: loads on a tap (load), shows the loading and how a load ended. */
public interface LoadMoreView {
	void load(OnLoadMoreListener listener);

	void showLoading();

	void onLoadFinished(boolean dataEmpty, boolean hasMore);
}
