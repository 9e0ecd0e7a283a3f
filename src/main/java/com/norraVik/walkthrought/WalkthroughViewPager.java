/*
 * A ViewPager subclass for the walkthrough pages; its constructors and touch interception only
 * delegate to ViewPager, so paging behaves as in the base class.
 */
package com.norraVik.walkthrought;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class WalkthroughViewPager extends ViewPager {

    public WalkthroughViewPager(Context context) {
        super(context);
    }

    public WalkthroughViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
