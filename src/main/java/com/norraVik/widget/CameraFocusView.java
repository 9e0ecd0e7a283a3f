/*
 * Shows a camera focus indicator at a touch point and hides it on a timer. showAt centers the view
 * on the point and marks it as focusing, then showFocused or showFailed swaps the drawable to give
 * the result. Every call clears the pending hide on the shared handler before posting its own, so
 * only the latest delay applies.
 */
package com.norraVik.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.zallarix.implayer.R;

public class CameraFocusView extends AppCompatImageView {
    private Handler handler;
    private Animation showAnimation;
    private Runnable hideTask;

    public CameraFocusView(Context context) {
        super(context);
        init(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        // Created without a Looper argument, so hideTask runs on the thread that constructed the
        // view.
        handler = new Handler();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.camera_focus_view_show);
        hideTask = new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        };
    }

    public void showAt(int x, int y) {
        setVisibility(VISIBLE);
        // The view's parent must give it MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Centers on the point using the measured size. A point at 200,300 with an 80x80 view
        // gives top 260 and left 160; before measurement the size is 0, so the corner lands on the
        // point.
        lp.topMargin = y - getMeasuredHeight() / 2;
        lp.leftMargin = x - getMeasuredWidth() / 2;
        setLayoutParams(lp);

        setBackgroundResource(R.drawable.focus_focusing);
        startAnimation(showAnimation);

        // The null token removes every pending callback, so an earlier hide cannot fire early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideTask, 3000);
    }

    public void showFocused() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.focus_focused);

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideTask, 1000);
    }

    public void showFailed() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.focus_focus_failed);

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideTask, 1000);
    }

    public void hide() {
        setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
    }
}
