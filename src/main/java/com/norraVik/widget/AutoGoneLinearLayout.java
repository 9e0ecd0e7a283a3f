/*
 * Hides this layout during measurement when it has no visible child, so an empty container takes
 * no space. Each measure pass scans the children, logs each id it reaches, and stops at the first
 * VISIBLE one.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norraVik.misc.Logger;

/**
 * 当没有可展示的child view时, 自动设为gone
 */
public class AutoGoneLinearLayout extends LinearLayout {

    public AutoGoneLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGoneLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts true, so a layout with no children at all is also hidden.
        boolean isAutoGoneNeeded = true;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            Logger.logFormat("child view[%d] id = %d", i, child.getId());

            // 如果有一个child view可展示, 则不做处理, 跳出循环
            if (child.getVisibility() == VISIBLE) {
                isAutoGoneNeeded = false;
                break;
            }
        }

        // Nothing in this class sets the layout back to VISIBLE, so a later visible child does not
        // bring it back on its own.
        if (isAutoGoneNeeded) {
            setVisibility(GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
