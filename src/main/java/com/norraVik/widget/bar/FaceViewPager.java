/*
 * A ViewPager that records its height on every size change and reports it to an optional callback.
 * The report is posted, so it arrives after the current layout pass, and a callback set later only
 * hears about later size changes.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FaceViewPager extends ViewPager {
    private int viewHeight = 0;
    private FaceViewPagerCallback callback = null;

    public FaceViewPager(Context context) {
        super(context);
    }

    public FaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIFaceViewPagerCallback(FaceViewPagerCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        // Posting delays the callback until after this size change finishes.
        this.post(new Runnable() {
            @Override
            public void run() {
                FaceViewPager.this.dispatchHeight();
            }
        });
    }

    protected void dispatchHeight() {
        if (this.callback != null) {
            this.callback.onHeightMeasured(this.viewHeight);
        }

    }

    public interface FaceViewPagerCallback {
        void onHeightMeasured(int height);
    }
}
