/*
 * RecyclerView that shows an optional empty view and hides itself while its adapter has no items.
 * setAdapter moves a data observer from the old adapter to the new one; the observer, setEmptyView
 * and setOnEmptyStateChangeListener all call updateEmptyState, which toggles both views and
 * reports the state to the listener.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据为空时显示空视图的RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {
    /**
     * Shown while the adapter has no items and hidden otherwise; this RecyclerView does the
     * opposite.
     */
    private View emptyView;

    public interface OnEmptyStateChangeListener {

        void onEmptyStateChanged(boolean isEmpty);
    }

    private OnEmptyStateChangeListener emptyStateListener;

    /**
     * notifyDataSetChanged and the notifyItem* insert and remove calls refresh the empty state.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no adapter nothing changes. The listener is told on every refresh, not only when the
     * state flips: an insert into a non-empty list still reports false.
     */
    void updateEmptyState() {
        if (getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            if (emptyView != null) {
                emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            }

            if (emptyStateListener != null) {
                emptyStateListener.onEmptyStateChanged(isEmpty);
            }

            this.setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistered before super.setAdapter, because afterwards getAdapter returns the new
        // adapter; the old one's changes would otherwise keep driving this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // Refreshes at once; with a null adapter the views keep their last state.
        updateEmptyState();
    }

    public void setEmptyView(View view) {
        emptyView = view;

        updateEmptyState();
    }

    public void setOnEmptyStateChangeListener(OnEmptyStateChangeListener listener) {
        emptyStateListener = listener;
        updateEmptyState();
    }

}
