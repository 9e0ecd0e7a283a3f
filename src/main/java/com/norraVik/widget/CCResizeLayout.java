/*
 * Reports soft-keyboard show and hide from its own height changes. A shrink marks the keyboard as
 * shown and a growth marks it hidden. Each size change is passed to the registered callback along
 * with the height drop.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norraVik.misc.Logger;

public class CCResizeLayout extends RelativeLayout {

    private CCResizeLayoutCallBack callBack = null;
    private boolean keyboardShown = false;

    public CCResizeLayout(Context context) {
        super(context);
    }

    public CCResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCCResizeLayoutCallBack(CCResizeLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Equal heights, such as a width-only change, keep the previous state but still call the
        // callback with a delta of 0. For example, oldh 1800 and h 1000 mean shown with a delta of
        // 800; the reverse gives hidden with -800.
        if (h > oldh) {
            Logger.info("输入法隐藏");
            keyboardShown = false;
        } else if (h < oldh) {
            Logger.info("输入法弹出");
            keyboardShown = true;
        }

        if (callBack != null) {
            Logger.verbose("onSizeChanged deltaY " + (oldh - h));
            callBack.onResize(keyboardShown, oldh - h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int t, int r, int b) {
        super.onLayout(changed, left, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
