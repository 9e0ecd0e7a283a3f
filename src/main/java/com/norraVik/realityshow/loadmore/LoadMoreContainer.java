package com.norraVik.realityshow.loadmore;

/** A list that loads more items at its end: its owner loads when told and says how it went. */
public interface LoadMoreContainer {
	/** Hears the list reach its end (or its footer tapped) when more may be loaded. */
	interface LoadMoreHandler {
		void onLoadMore(LoadMoreContainer container);
	}

	void setLoadMoreHandler(LoadMoreHandler handler);

	/** A load ended: whether the list is empty and whether there is more. */
	void loadMoreFinish(boolean isEmpty, boolean hasMore);
}
