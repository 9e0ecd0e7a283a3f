/*
 * Extends RelativeLayout so touch interception can be decided from outside: once a
 * TouchInterceptor is set, its answer alone says whether this layout takes a gesture from its
 * children.
 */
package com.norraVik.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class WebViewLiveParentView extends RelativeLayout {

    interface TouchInterceptor
    {
        boolean onInterceptTouch(MotionEvent ev);
    }

    private TouchInterceptor touchInterceptor;

    public WebViewLiveParentView(Context context)
    {
        super(context);
    }

    public WebViewLiveParentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WebViewLiveParentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (touchInterceptor != null)
        {
            // The default RelativeLayout check is skipped while an interceptor is set; passing
            // null brings it back.
            return touchInterceptor.onInterceptTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(TouchInterceptor interceptor)
    {
        this.touchInterceptor = interceptor;
    }
}
