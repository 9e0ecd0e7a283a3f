package com.norraVik.widget.loadmore;

import android.content.Context;

import com.norraVik.realityshow.loadmore.LoadMoreDefaultFooterView;

/** The footer LoadMoreListView adds: the load-more footer of the lists (loading, no more, empty). */
public class LoadMoreFooterView extends LoadMoreDefaultFooterView implements LoadMoreView {
	public LoadMoreFooterView(Context context) {
		super(context);
	}

	@Override
	public void load(OnLoadMoreListener listener) {
		showLoading();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public void showLoading() {
		showLoading(null);
	}

	@Override
	public void onLoadFinished(boolean dataEmpty, boolean hasMore) {
		onLoadFinished(null, dataEmpty, hasMore);
	}
}
