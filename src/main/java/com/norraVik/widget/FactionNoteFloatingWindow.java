/*
 * Shows a floating note banner that slides in, hides itself after fifteen seconds, and can also be
 * dismissed by the close button, by a tap on its body, or by a leftward swipe. show() records a
 * start time, and the delayed hide task reads it back, so only the task from the latest show()
 * hides the view. Content is clamped to two lines. A "more" control appears when a StaticLayout,
 * measured at screen width minus a margin, needs more than two lines. dispatchTouchEvent moves the
 * view with layout() during a leftward drag and either animates it out or springs it back on
 * release. Once a drag has started, onInterceptTouchEvent takes the rest of the gesture away from
 * the child views.
 */
package com.norraVik.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.misc.TimeFormatter;

public class FactionNoteFloatingWindow extends RelativeLayout {
    private final Context mContext;
    private RelativeLayout moreView;
    private RelativeLayout rootView;
    private RelativeLayout closeView;
    private TextView timeText;
    private TextView contentText;
    private Handler handler;
    /**
     * Holds the start time of the most recent show(). Each hide task compares its own captured
     * time against this value, so tasks from earlier show() calls find a mismatch and do nothing.
     */
    private long showTimeMillis;
    private Runnable hideRunnable;
    private OnNoteClickListener listener;

    // 滑动相关
    private int slideThreshold = 80;
    /**
     * Both thresholds start out in dp, and initViews overwrites them with their pixel equivalents.
     */
    private int verticalThreshold = 30;

    // 触摸事件
    private float lastMotionX;
    /**
     * lastMotionX advances only when a move is actually applied to the layout. Before a drag
     * starts, deltas are therefore measured from the down point, and a refused rightward move is
     * carried into the next delta.
     */
    private float lastMotionY;
    /**
     * Raw screen coordinates of ACTION_DOWN. The release test measures the total swipe from here,
     * while lastMotion* tracks the movement between steps.
     */
    private float downRawX;
    private float downRawY;
    private boolean isDragging = false;
    private int dragDirection;  // 0: 无, 1: 左滑
    /**
     * Bounds captured at ACTION_DOWN. They are restored on cancel or on a swipe too short to
     * dismiss, and resetDragState zeroes them after every UP or CANCEL.
     */
    private int initialLeft, initialRight, initialTop, initialBottom;

    public FactionNoteFloatingWindow(Context context) {
        this(context, null);
    }

    public FactionNoteFloatingWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FactionNoteFloatingWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(context);
        setupClickListeners();
    }

    private void initViews(Context context) {
        // Inflates the layout as children of this view, so the findViewById calls below search
        // inside it.
        View.inflate(context, R.layout.faction_note_floating_window_layout, this);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.tv_faction_note_content);
        closeView = findViewById(R.id.rl_close);
        moreView = findViewById(R.id.rl_more);
        rootView = findViewById(R.id.rl_root);
        // Uses the main looper, so the delayed hide task runs on the UI thread and can change
        // visibility.
        handler = new Handler(Looper.getMainLooper());

        slideThreshold = DensityUtil.dpToPx(slideThreshold, context);
        verticalThreshold = DensityUtil.dpToPx(verticalThreshold, context);
    }

    /**
     * Slides the view in and schedules a hide 15 seconds later. Hide tasks from earlier calls stay
     * queued, but they find a newer showTimeMillis and only log. Each call replaces the listener
     * and the hideRunnable reference, so hide() can remove only the latest task.
     */
    public void show(OnNoteClickListener onNoteClickListener) {
        listener = onNoteClickListener;
        // Captured as a final local so each runnable keeps its own copy. Example: show at 1000 and
        // again at 5000. The first task runs at 16000, sees 5000 ≠ 1000 and does nothing; the
        // second task runs at 20000 and hides the view.
        final long startTime = System.currentTimeMillis();
        showTimeMillis = startTime;

        // 显示布局: 展开动画
        animateVisibility(true, R.anim.faction_note_slide_down);
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.log("factionNoteTest: timeOut");
                if(showTimeMillis == startTime) {

                    // The view may already have been hidden by close, tap or swipe, in which case
                    // nothing happens.
                    if(isShowing()) {
                        Logger.log("factionNoteTest: 隐藏帮派公告浮窗");
                        // -1 hides the view without playing an animation.
                        animateVisibility(false, -1);
                    }
                } else {
                    Logger.log("factionNoteTest: 消息已经过时");
                }
            }
        };

        handler.postDelayed(hideRunnable, 15000);
    }

    private void setupClickListeners() {
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lifts the two-line limit to show the whole note. The next
                // setTvFactionNoteContent puts the limit back.
                contentText.setMaxLines(Integer.MAX_VALUE);
                moreView.setVisibility(GONE);
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides at once without animation but leaves the timed task queued; when it fires
                // it finds the view not showing.
                animateVisibility(false, -1);
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener from show(), a tap on the body does nothing and does not hide
                // the view.
                if(listener != null) {
                    listener.onClicked();
                    // hide() also removes the pending timeout task.
                    hide();
                }
            }
        });
    }

    public void setTvFactionNoteContent(String content) {
        // Resets the limit on every call so an earlier "more" expansion does not carry over to new
        // content.
        contentText.setMaxLines(2);
        contentText.setText(content);

        // Overflow is measured by a separate StaticLayout, not the TextView's current layout.
        if (isContentOverflow(content)) {
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }
    }

    public void setTvTime(int time) {
        // Takes seconds and widens to long before multiplying, so large values do not overflow
        // int. For example, 3,000,000 s × 1000 exceeds Integer.MAX_VALUE.
        String timeStr = TimeFormatter.formatMillis(time * 1000L);
        timeText.setText(timeStr);
    }

    /**
     * Returns false for null or empty content; otherwise true when the text wraps to three or more
     * lines.
     */
    private boolean isContentOverflow(String content) {
        boolean outLineLimit = false;
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // The wrap width is estimated as screen width minus a margin dimension. For example, a
        // 1080 px screen with a 96 px margin gives 984 px. The result only matches the display
        // when the content view really has this width.
        int txtViewWidth = DensityUtil.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.faction_announcement_content_margin);
        float spacingMultiplier = 1.0F;
        float spacingAddition = 0.0F;
        boolean includepad = false;

        TextPaint textPaint = contentText.getPaint();
        // Uses the TextView's own paint, so font and size match, with no extra spacing or padding
        // since only the line count is used.
        StaticLayout layout = new StaticLayout(content, textPaint, txtViewWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAddition, includepad);
        if (layout.getLineCount() > 2) {
            outLineLimit = true;
        }
        Logger.debug("isOutLineLimit " + content + " - " + outLineLimit);

        return outLineLimit;
    }

    // 统一触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child sees the event, so whole gestures are tracked even over the
        // buttons. Every event is still passed on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                lastMotionX = downRawX;
                downRawY = ev.getRawY();
                lastMotionY = downRawY;
                Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_DOWN: mLastMotionX=" + lastMotionX + " ,mLastMotionY=" + lastMotionY);
                // 记录初始位置
                initialLeft = getLeft();
                initialRight = getRight();
                initialTop = getTop();
                initialBottom = getBottom();
                Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_DOWN: mInitialLeft=" + initialLeft);

                break;

            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // A cancel in the middle of a drag snaps the view straight back without
                    // animation.
                    layout(initialLeft, initialTop, initialRight, initialBottom);
                }
                resetDragState();
                break;

            case MotionEvent.ACTION_UP: {
                float upRawX = ev.getRawX();
                float upRawY = ev.getRawY();
                Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_UP: x=" + upRawX + " ,y=" + upRawY);
                // Only a gesture that a MOVE has turned into a drag can dismiss the view. A plain
                // tap skips this block and reaches the children as a click.
                if(isShowing() && isDragging) {
                    float dx = upRawX - downRawX;
                    float absDx = Math.abs(dx);
                    float dy = upRawY - downRawY;
                    float absDy = Math.abs(dy);

                    // Dismissal needs more than slideThreshold to the left and a horizontal
                    // distance at least twice the vertical. With a 240 px threshold, dx=-300,
                    // dy=100 passes (150 > 100). With dx=-300, dy=160 the test fails and the view
                    // springs back.
                    Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_UP: dx=" + dx + " ,dy=" + dy);
                    // 判断是否满足滑动隐藏条件
                    if (dragDirection == 1) {
                        // 向左滑动超过阈值
                        if (dx < 0 && absDx > slideThreshold && absDx * 0.5f > absDy) {
                            Logger.log("factionNoteTest: 左滑");
                            animateVisibility(false, R.anim.faction_note_slide_left);
                        } else {
                            // 未达到阈值，回弹到原位置
                            Logger.log("factionNoteTest: 回到原来位置, left=" + getLeft() + " ,mInitialLeft=" + initialLeft);
                            // Negative when the view was dragged left: -120 after a 120 px drag.
                            // The animation starts the drawing that far left of the restored
                            // bounds and slides it back to zero.
                            int delta = getLeft() - initialLeft;
                            Animation animation = new TranslateAnimation(delta, 0, 0, 0);
                            animation.setDuration(400);
                            animation.setInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator);
                            animation.setFillAfter(true);
                            startAnimation(animation);
                            // Restores the real bounds right away. The animation only shifts where
                            // the view is drawn, so the view visibly starts at the dragged spot,
                            // and setFillAfter holds the final zero offset.
                            layout(initialLeft, initialTop, initialRight, initialBottom);
                        }
                    }
                }
                // 重置状态
                resetDragState();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveRawX = ev.getRawX();
                float moveRawY = ev.getRawY();
                Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_MOVE: x=" + moveRawX + " ,y=" + moveRawY +
                        " ,mLastMotionX=" + lastMotionX + " ,mLastMotionY=" + lastMotionY);
                float dx = moveRawX - lastMotionX;
                float absDx = Math.abs(dx);
                float dy = moveRawY - lastMotionY;
                float absDy = Math.abs(dy);

                Logger.log("factionNoteTest: dispatchTouchEvent: ACTION_MOVE: dx=" + dx + " ,dy=" + dy);

                // Before a drag starts, dx and dy are totals since ACTION_DOWN. A drag begins only
                // when the movement is leftward, beyond the system touch slop, and at least twice
                // as horizontal as vertical.
                if(isDragging) {
                    // 已经在拖拽中
                    if (dragDirection == 1) {
                        Logger.log("factionNoteTest: 左右拖拽");
                        int left = getLeft();
                        int right = getRight();
                        int width = right - left;
                        // The compound assignment narrows float to int by truncation toward zero,
                        // e.g. left 40 with dx -12.7 gives 27.
                        left += dx;
                        right = left + width;

                        int top = getTop();
                        int bottom = getBottom();

                        // Only positions at or left of the start are accepted, so the view can
                        // never be dragged right of where it began.
                        if(left <= initialLeft && right <= initialRight) {
                            layout(left, top, right, bottom);
                            lastMotionX = ev.getRawX();
                        } else {
                            Logger.log("factionNoteTest: 不能再向右拖拽");
                        }
                    }
                } else {
                    // 首次移动，判断方向
                    if (dx < 0 && absDx > ViewConfiguration.get(mContext).getScaledTouchSlop() && absDx * 0.5f > absDy) {
                        // 向左拖动（隐藏方向）
                        Logger.log("factionNoteTest: 开始向左拖拽");
                        int left = getLeft();
                        int right = getRight();
                        int width = right - left;
                        left += dx;
                        right = left + width;

                        int top = getTop();
                        int bottom = getBottom();

                        // On the first accepted move, the view jumps by the whole distance moved
                        // since the down.
                        layout(left, top, right, bottom);

                        // From here onInterceptTouchEvent returns true, so the children get a
                        // cancel and the rest of the gesture goes to onTouchEvent.
                        isDragging = true;
                        lastMotionX = ev.getRawX();
                        dragDirection = 1; // 向左拖拽
                    }
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The switch only logs; the only thing that decides interception is whether a drag is under
     * way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log("factionNoteTest: onInterceptTouchEvent: ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
                Logger.log("factionNoteTest: onInterceptTouchEvent: ACTION_UP");
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.log("factionNoteTest: onInterceptTouchEvent: ACTION_MOVE");
                break;

            default:
                break;
        }


        // 如果已经在拖拽中，拦截
        return isDragging || super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true for every action, so this view consumes any gesture it receives, e.g. one that
     * no child took or one that was intercepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log("factionNoteTest: onTouchEvent: ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
                Logger.log("factionNoteTest: onTouchEvent: ACTION_UP");
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.log("factionNoteTest: onTouchEvent: ACTION_MOVE");
                break;

            default:
                break;
        }


        return true;
    }

    /**
     * Zeroing the initial bounds is harmless because ACTION_DOWN fills them again before the next
     * gesture reads them.
     */
    private void resetDragState() {
        isDragging = false;
        dragDirection = 0;
        initialLeft = 0;
        initialRight = 0;
        initialTop = 0;
        initialBottom = 0;
    }

    // 切换可见性，animId 不为 -1 时先播放动画
    private void animateVisibility(boolean show, int animId) {
        // -1 means "no animation"; the visibility change below happens either way, right after the
        // animation is started.
        if (animId != -1) {
            try {
                Animation animation = AnimationUtils.loadAnimation(mContext, animId);
                startAnimation(animation);
            } catch (NoSuchFieldError e) {
                Logger.warnException("FactionNoteFloatingWindow, no animation", e);
            }
        }

        if (show) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Only VISIBLE counts as showing; both INVISIBLE and GONE count as hidden.
     */
    private boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hides without animation if the view is showing, then removes the timeout task queued by the
     * latest show().
     */
    public void hide() {
        Logger.log("factionNoteTest: hide");
        if(isShowing()){
            Logger.log("factionNoteTest: real hide");
            animateVisibility(false, -1);
        }

        if(hideRunnable != null && handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * After this the handler is null, so show() must not be called again on this instance.
     */
    public void release() {
        hide();
        hideRunnable = null;
        handler = null;
    }

    public interface OnNoteClickListener {
        void onClicked();
    }
}
