/*
 * A LinearLayout whose touch interception can be forced on with a flag. While the flag is set,
 * onInterceptTouchEvent returns true, so this layout takes the gesture before its children get it.
 * While it is cleared, the normal LinearLayout decision applies. setOnTouchListener logs the
 * current flag and then registers the listener as usual.
 */
package com.norraVik.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norraVik.misc.Logger;

public class InterceptLinearLayout extends LinearLayout {
    /**
     * Starts false, so the layout behaves like a plain LinearLayout until
     * setInterceptTouchEvent(true) is called.
     */
    private boolean interceptTouchEvent = false;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, which is what this annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: when the flag is true, the superclass is not consulted at all.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        Logger.logFormat("isInterceptTouchEvent? %b", interceptTouchEvent);
        super.setOnTouchListener(l);
    }
}
