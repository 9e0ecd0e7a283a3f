package com.ralvivik.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewForEmpty extends RecyclerView {

    private View emptyView;

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null view is ignored and keeps any earlier empty view. Calling the observer's onChanged() applies
     * the visibility at once.
     */
    public void setEmptyView(View empty) {
        if (empty == null) {
            return;
        }
        emptyView = empty;
        dataObserver.onChanged();
    }

    /**
     * onChanged() runs after attaching so visibility matches the new adapter's item count immediately.
     * With a null adapter, onChanged() returns early and visibility stays as it was.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    // Shows the empty view instead of the list whenever the adapter has no items.
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            // Without an empty view or an adapter, nothing is toggled.
            if (emptyView == null) {
                return;
            }
            final Adapter adapter = getAdapter();
            if(null == adapter) {
                return;
            }
            // Exactly one of the empty view and this list is visible after each check.
            if(adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        // Range callbacks ignore their arguments and redo the full item-count check.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

}
