package com.ralvivik.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Every constructor ends in setupDecoration, so each way of building this view hands a new
 * HeaderDecoration to addItemDecoration.
 */
public class FloatingHeaderRecyclerView extends PinnedHeaderRecyclerView {

    public FloatingHeaderRecyclerView(Context context) {
        super(context);
        setupDecoration();
    }

    public FloatingHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDecoration();
    }

    public FloatingHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDecoration();
    }

    private void setupDecoration() {
        addItemDecoration(new HeaderDecoration());
    }
}
