/*
 * GridView that swallows each ACTION_MOVE before dispatch and reports it handled, so neither the
 * grid nor its children see drag moves and the grid does not scroll by dragging; other events pass
 * through as usual.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class EmotionGridView extends GridView {

    public EmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (MotionEvent.ACTION_MOVE == ev.getAction()) {

            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
