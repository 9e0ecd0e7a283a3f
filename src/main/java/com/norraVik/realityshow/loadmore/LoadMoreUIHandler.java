package com.norraVik.realityshow.loadmore;

import com.norraVik.misc.MessageCallback;

/** The footer of a LoadMoreContainer: what it shows while loading, after a load, or to be tapped. */
public interface LoadMoreUIHandler {
	void showLoading(LoadMoreContainer container);

	void onLoadFinished(LoadMoreContainer container, boolean isEmpty, boolean hasMore);

	void showSeeMore(MessageCallback callback);

	void showClickToLoad(LoadMoreContainer container);
}
