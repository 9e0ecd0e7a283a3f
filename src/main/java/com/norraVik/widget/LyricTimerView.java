/*
 * Draws a row of equal filled circles and, during a countdown, removes them one by one from the
 * right until none remain, then hides itself. startTimer first cancels any earlier run through
 * reset. It then builds a linear ValueAnimator from pointsNum down to 0 that lasts one second per
 * point, and posts its start to the message queue. The animator's update callback lowers
 * visiblePoints and redraws, and onDraw paints that many circles from the left. State moves IDEL →
 * PREPARE → CUTDOWN → IDEL, and the listener hears onCountdownEnd only when a run finishes while
 * still in CUTDOWN, never after a cancel.
 */
package com.norraVik.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zallarix.implayer.R;

/**
 * 歌词显示倒计时view
 */
public class LyricTimerView extends ImageView {
    /**
     * Sets both the number of circles and the countdown length in seconds; a value of zero or less
     * makes onDraw draw nothing.
     */
    private int pointsNum = 5;  // 默认5个点，5s倒计时
    /**
     * Size seen at the last draw. When it differs from the current size, onDraw recomputes
     * diameter and spacing, and setting it to -1 forces that.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint paint;  // 画笔。画点
    private float pointDiameter;  // 点的直径
    private float pointSpacing; // 点和点之间的间隙
    /**
     * Number of circles onDraw paints, counted from the left. The countdown only ever lowers it,
     * and setPointsNum and startTimer refill it.
     */
    private int visiblePoints = pointsNum;  // 可见点的数量

    private Runnable startRunnable;
    private ValueAnimator animator; // 控制点可见
    private TimerState state = TimerState.IDEL;

    private boolean notifyListener;
    private TimerListener timerListener;

    public LyricTimerView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public LyricTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public LyricTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LyricTimerView);
            // Index 0 is the first attribute of the LyricTimerView styleable; when it is not set
            // the colour is red, the same as when there are no attributes.
            int color = a.getColor(0, Color.RED);
            paint.setColor(color);
            a.recycle();
        }else{
            paint.setColor(Color.RED);
        }
    }

    public void setCirclePointColor(int color){
        paint.setColor(color);
    }

    /**
     * 点的数量
     * @param pointsNum 点的数量
     */
    public void setPointsNum(int pointsNum){
        // Refills all points. Cached sizes are recomputed on the next draw.
        this.pointsNum = pointsNum;
        this.visiblePoints = this.pointsNum;
        this.viewWidth = -1;
        invalidate();
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pointsNum <= 0){
            return;
        }
        if(viewWidth != getWidth() || viewHeight != getHeight()){
            // 重新信息view。减少计算量
            viewWidth = getWidth();
            viewHeight = getHeight();

            // The width share per point uses integer division. For example, width 100, 3 points
            // and height 40 give min(33, 40) = 33, and the spacing is then (100 - 99) / 2 = 0.5.
            pointDiameter = Math.min(getWidth()/pointsNum, viewHeight);
            // With one point the spacing keeps its earlier value, but the only circle drawn, at i
            // = 0, does not use it.
            if(pointsNum > 1){
                pointSpacing = (viewWidth - pointDiameter * pointsNum)/(pointsNum - 1);
            }
        }
        float y = viewHeight/2f;
        for(int i = 0; i < visiblePoints; i++){
            // The centre of point i is d/2 + i*(spacing + d). For example, width 500, height 60
            // and 5 points give d = 60 and spacing 50, so the centres are 30, 140, ..., 470 and
            // the last circle ends at the right edge.
            canvas.drawCircle(pointDiameter/2 + i *(pointSpacing + pointDiameter), y, pointDiameter/2, paint);
        }
    }

    /**
     * 开始计时动画
     */
    public void startTimer(boolean notifyListener) {
        this.notifyListener = notifyListener;
        visiblePoints = pointsNum;
        // reset runs before the new animator is built. The old animator's cancel callbacks null
        // the animator and runnable fields, so they cannot clear the new ones.
        reset();
        startRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a later pass of the message queue; if reset ran in between, state is no
                // longer PREPARE and the animation is not started.
                if (state == TimerState.PREPARE) {
                    animator.start();
                } else {
                    state =TimerState.IDEL;
                }
            }
        };
        animator = ValueAnimator.ofInt(pointsNum, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The int evaluator truncates, so with 5 points over 5000 ms the value at 0.5 s is
                // (int) 4.5 = 4. The first circle goes just after start and then one more each
                // second, while the first update, equal to pointsNum, changes nothing.
                if (value < visiblePoints) {
                    // 其值一定要小于上一个值。倒计时不能加
                    visiblePoints = value;
                    invalidate();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reaching CUTDOWN is what later allows onCountdownEnd to fire.
                state = TimerState.CUTDOWN;
                setVisibility(VISIBLE);
                if (LyricTimerView.this.notifyListener && timerListener != null)
                    timerListener.onCountdownStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after a cancel, right after onAnimationCancel has set IDEL, so
                // the CUTDOWN check keeps a cancelled run from reporting an end.
                setVisibility(INVISIBLE);
                animator = null;
                startRunnable = null;
                if (LyricTimerView.this.notifyListener && state == TimerState.CUTDOWN && timerListener != null)
                    timerListener.onCountdownEnd();
                state = TimerState.IDEL;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                state =TimerState.IDEL;
                setVisibility(INVISIBLE);
                animator = null;
                startRunnable = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // One second per point; for example, 5 points give 5000 ms.
        animator.setDuration(pointsNum * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        if (startRunnable != null) {
            state = TimerState.PREPARE;
            // A zero delay still defers the start to the message queue, so state stays PREPARE
            // until then and reset can still withdraw it.
            postDelayed(startRunnable, 0);
        }
    }

    /**
     * 重置
     */
    public void reset(){
        // Cancelling an animator that has started fires its cancel and end callbacks, which also
        // set IDEL and null the fields. Because state is already IDEL, no end notification reaches
        // the listener.
        state = TimerState.IDEL;
        if(startRunnable != null){
            removeCallbacks(startRunnable);
            startRunnable = null;
        }
        if(animator != null){
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Called only when startTimer was given true: onCountdownStart when the animation starts and
     * onCountdownEnd when a run finishes uncancelled.
     */
    public interface TimerListener{
        void onCountdownStart();
        void onCountdownEnd();
    }

    /**
     * 倒计时view的状态：
     * IDEL - 空闲
     * PREPARE - 准备
     * CUTDOWN - 倒计时
     */
    public enum TimerState{
        IDEL, PREPARE, CUTDOWN
    }
}
