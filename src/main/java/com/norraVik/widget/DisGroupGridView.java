/*
 * A GridView that measures tall enough for every row, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DisGroupGridView extends GridView {

    public DisGroupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisGroupGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the MeasureSpec size bits without touching the mode bits,
        // and AT_MOST lets the grid take the full height of its items.
        int expandeSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandeSpec);
    }

}
