package com.jalvovo.pullrefresh.scroller.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvovo.pullrefresh.listener.OnZoneScollListener;

/**
 * A list pulled down from its top to refresh: a pull longer than PULL_DP, let go, tells the
 * refresh listener (until onRefreshComplete, no other pull does); its scroll listener hears the
 * scrolling and, when the last row comes into view, onLoadMore: once, as a layout that keeps the
 * last row shown (an answer to onLoadMore) does not bring it into view again.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DP = 60;

	private OnRefreshListener m_refreshListener = null;
	private OnZoneScollListener m_scrollListener = null;
	private boolean m_refreshing = false;
	private float m_downY = -1;
	private boolean m_atEnd = false;

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public RefreshListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		m_refreshListener = listener;
	}

	public void setOnZoneScollListener(OnZoneScollListener listener) {
		m_scrollListener = listener;
	}

	/** Refreshes as a pull does. */
	public void refresh() {
		if (!m_refreshing && m_refreshListener != null) {
			m_refreshing = true;
			m_refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		m_refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_downY = (getFirstVisiblePosition() == 0) ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				if (m_downY >= 0 && ev.getY() - m_downY > PULL_DP * getResources().getDisplayMetrics().density) {
					refresh();
				}
				m_downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (m_scrollListener != null) {
			m_scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (m_scrollListener != null) {
			m_scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			if (atEnd && !m_atEnd) {
				m_scrollListener.onLoadMore();
			}
			m_atEnd = atEnd;
		}
	}
}
