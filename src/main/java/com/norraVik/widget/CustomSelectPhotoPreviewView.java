/*
 * A RelativeLayout that reports confirmed single taps anywhere inside it to an optional callback,
 * without taking touch events from its children. Every event goes to a GestureDetector before
 * normal dispatch.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomSelectPhotoPreviewView extends RelativeLayout {
    private GestureDetector gestureDetector;
    private OnSingleTapCallback tapCallback;

    public CustomSelectPhotoPreviewView(Context context) {
        super(context);
        initGestures(context);
    }

    public CustomSelectPhotoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    private void initGestures(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(tapCallback != null) {
                    tapCallback.onSingleTap();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the return value comes from normal dispatch, so
        // children still receive and handle every event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    public void setOnSingleCkickCallBack(OnSingleTapCallback tapCallback) {
        this.tapCallback = tapCallback;
    }

    public interface OnSingleTapCallback {
        void onSingleTap();
    }
}
