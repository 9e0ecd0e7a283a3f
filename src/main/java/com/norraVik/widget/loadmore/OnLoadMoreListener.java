package com.norraVik.widget.loadmore;

/** Hears a LoadMoreListView ask for more. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
