/*
 * Shows a focus marker centred on a point: showFocusing places it through its margins and plays
 * the show animation, and the success and failure methods swap the drawable. One handler schedules
 * the auto-hide, and each call cancels any pending hide first, so only the latest state's delay
 * counts.
 */
package com.zallarix.videomodule.recordViewGroup;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zallarix.videomodule.R;

public class FocusImageView extends ImageView {
    /**
     * Uses the constructing thread's looper; the hide delay is 3500 ms while focusing and 1000 ms
     * after a result.
     */
    private Handler handler = new Handler();
    private Animation focusAnimation;
    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
    }

    public FocusImageView(Context context) {
        super(context);
        setVisibility(GONE);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
    }

    public void showFocusing(int x, int y){
        setVisibility(VISIBLE);
        // Needs margin-type layout params; centring uses the measured size, e.g. a 216 px marker
        // at (500, 800) gets left 392 and top 692.
        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) getLayoutParams();
        marginParam.topMargin = y - getMeasuredHeight() / 2;
        marginParam.leftMargin = x - getMeasuredWidth() / 2;
        setLayoutParams(marginParam);

        setBackgroundResource(R.drawable.focus_focusing);
        startAnimation(focusAnimation);

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FocusImageView.this.setVisibility(GONE);
            }
        }, 3500);
    }

    public void showFocusSuccess(){
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.focus_focused);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FocusImageView.this.setVisibility(GONE);
            }
        }, 1000);
    }

    public void showFocusFailed(){
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.focus_focus_failed);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FocusImageView.this.setVisibility(GONE);
            }
        }, 1000);
    }
}
