package com.norraVik.realityshow.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds a list (its first child) with a footer (LoadMoreDefaultFooterView): scrolled to its end
 * while there is more, the list asks its handler for more and the footer shows the loading; the
 * footer then shows "no more", or "tap to load more" when a load failed.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {
	private LoadMoreDefaultFooterView m_footer;
	private LoadMoreHandler m_handler;
	private boolean m_loading = false;
	private boolean m_hasMore = true;

	public LoadMoreContainerBase(Context context) {
		super(context);
	}

	public LoadMoreContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreContainerBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AbsListView list = findContentView();
		m_footer = new LoadMoreDefaultFooterView(getContext());
		m_footer.setVisibility(GONE);
		m_footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooter(m_footer);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 1 && first + visible >= total && m_hasMore) {
					loadMore();
				}
			}
		});
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler handler) {
		m_handler = handler;
	}

	/** Asks the handler for more, unless a load is on. */
	public void loadMore() {
		if (!m_loading && m_handler != null) {
			m_loading = true;
			m_footer.showLoading(this);
			m_handler.onLoadMore(this);
		}
	}

	@Override
	public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
		m_loading = false;
		m_hasMore = hasMore;
		m_footer.onLoadFinished(this, isEmpty, hasMore);
	}

	/** A load failed: the footer offers to try again. */
	public void loadMoreError() {
		m_loading = false;
		m_hasMore = false;
		m_footer.showClickToLoad(this);
	}

	protected abstract void addFooter(View footer);

	protected abstract void removeFooter(View footer);

	protected abstract AbsListView findContentView();
}
