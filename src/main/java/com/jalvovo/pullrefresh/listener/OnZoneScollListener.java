/*
 * Callback contract for list scrolling: scroll state and position changes from an AbsListView,
 * plus a request to load more.
 */
package com.jalvovo.pullrefresh.listener;

import android.widget.AbsListView;

public interface OnZoneScollListener {
    void onLoadMore();
    void onScrollStateChanged(AbsListView view, int scrollState);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
