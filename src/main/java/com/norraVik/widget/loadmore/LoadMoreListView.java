/*
 * A ListView that asks for more data when the user scrolls near the end. The constructor installs
 * an internal scroll listener through super. The overridden setOnScrollListener only stores the
 * caller's listener, which the internal one forwards every event to. Near the end of the list
 * during a touch scroll or fling, tryLoadMore either hands off to the LoadMoreView in click mode,
 * or in auto mode marks loading and calls the OnLoadMoreListener. Callers must report each load
 * through onLoadFinished. Until then, loading blocks further auto requests. Because hasMore starts
 * false and dataEmpty starts true, auto loading cannot start before the first
 * onLoadFinished(false, true).
 */
package com.norraVik.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norraVik.misc.Logger;

/**
 * 上滑加载自动
 */
public class LoadMoreListView extends ListView {

    /**
     * 是否正在加载更多.
     */
    private boolean loading = false;

    /**
     * 是否自动加载更多.
     */
    private boolean autoLoadMore = true;

    /**
     * 加载出错.
     */
    private boolean loadError = false;

    /**
     * 是否有更多数据要加载.
     */
    private boolean hasMore = false;

    /**
     * 数据为空.
     */
    private boolean dataEmpty = true;

    /**
     * 加载更多的时候显示的UI.
     */
    private LoadMoreView loadMoreView;

    /**
     * 滚动监听.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * 加载更多监听.
     */
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        this(context, null, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        super.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts at -1, which matches no scroll state, so onScroll calls made before any state
            // change, such as during the first layout, never start a load.
            int lastScrollState = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.debug("LoadMoreListView.onScrollStateChanged : view = [" + view + "], scrollState = [" + scrollState + "]");
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                // Stored after forwarding, so onScroll checks the most recent state. Once a fling
                // settles the state becomes idle, and later onScroll calls no longer trigger.
                lastScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                Logger.debug("LoadMoreListView.onScroll : view = [" + view + "], firstVisibleItem = [" + firstVisibleItem + "], visibleItemCount = [" + visibleItemCount + "], totalItemCount = [" + totalItemCount + "]");

                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // True when the visible range reaches the second-to-last item. With first 10,
                // visible 8 and total 19, the check is 18 >= 18, which triggers. With total 20 it
                // is 18 >= 19, which does not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // onScroll fires many times per gesture. In auto mode the loading flag in
                    // tryLoadMore stops repeat requests, but click mode has no such guard.
                    if (lastScrollState == SCROLL_STATE_TOUCH_SCROLL || lastScrollState ==
                            SCROLL_STATE_FLING ) {
                        tryLoadMore();
                    }
                }
            }
        });

    }

    /**
     * Not passed to super, so a caller cannot replace the internal listener that drives loading.
     * The caller's listener is only stored.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private void tryLoadMore() {
        Logger.logFormat("isLoadError %b", loadError);
        if (loadError) {
            return;
        }
        Logger.logFormat("isAutoLoadMore %b", autoLoadMore);
        // In click mode the loading, dataEmpty and hasMore checks are skipped, and the decision is
        // left to the LoadMoreView.
        if (!autoLoadMore) {
            if (loadMoreView != null) {
                loadMoreView.load(loadMoreListener);
            }
        } else {
            Logger.logFormat("loadMore (%b) mDataEmpty(%b) hasMore(%b)",
                    loading, dataEmpty, hasMore);
            // Skips the request while a load is in flight, when the data set is empty, or when no
            // more data exists.
            if (loading || dataEmpty || !hasMore) {
                return;
            }
            // Set before the callbacks, so onScroll events that arrive while the listener runs
            // cannot start a second load.
            loading = true;

            if (loadMoreView != null) {
                loadMoreView.showLoading();
            }

            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Creates a footer, adds it to the list, and makes it the LoadMoreView that tryLoadMore and
     * onLoadFinished update.
     */
    public void addLoadMoreFooter() {
        LoadMoreFooterView loadMoreView = new LoadMoreFooterView(getContext());
        this.addFooterView(loadMoreView);
        this.setLoadMoreView(loadMoreView);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /**
     * Set load style
     *
     * @param auto true => auto load
     *             false => click load
     */
    public void setAutoLoadMore(boolean auto) {
        this.autoLoadMore = auto;
    }

    /**
     * 通知加载完成.
     *
     * @param dataEmpty 加载完成后数据集是否为空
     * @param hasMoreData 是否有更多数据.
     */
    public final void onLoadFinished(boolean dataEmpty, boolean hasMoreData) {
        // Clearing loading here is what allows the next auto load, and the two new flags decide
        // whether that load may start.
        loading = false;
        loadError = false;
        this.dataEmpty = dataEmpty;
        this.hasMore = hasMoreData;
        if (loadMoreView != null) {
            loadMoreView.onLoadFinished(dataEmpty, hasMoreData);
        }
    }
}
