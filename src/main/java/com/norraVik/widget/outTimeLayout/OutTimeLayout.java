/*
 * A container that turns clicks into a timed session with two states, idle (0) and active (1).
 * setOutTimeClickListener stores the listener and installs the internal click handler. An idle
 * click asks the listener canStart, switches to active, passes a seconds-based stamp to onStart
 * and schedules a timeout; a click while active calls onCancel. The session ends either when
 * confirmStamp receives the matching stamp, which also removes the pending timeout, or when the
 * timeout fires and onTimeout is called.
 */
package com.norraVik.widget.outTimeLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

public class OutTimeLayout extends RelativeLayout {
    /**
     * 0 is idle and 1 is active; setState is the only writer and reports each real change to the
     * listener.
     */
    private int state = 0;
    /**
     * Delay in milliseconds from a starting click to the timeout; XML or setTimeoutMillis can
     * override it.
     */
    private int timeoutMillis = 10000;
    private OutTimeListener listener = null;
    /**
     * Optional click veto, consulted before any state logic on each click.
     */
    private TimeoutGuard guard = null;
    /**
     * Seconds-based stamp of the click that started the current session, or -1 when no session is
     * pending.
     */
    private int clickStamp = -1;

    public OutTimeLayout(Context context) {
        this(context, null);
    }

    public OutTimeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OutTimeLayout);
        try {
            // Reads styleable index 0 as an int, defaulting to 10,000 ms, the same value as the
            // field.
            this.timeoutMillis = array.getInt(0, 10 * 1000);
        } finally {
            array.recycle();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a listener is set, every touch is intercepted, so children do not receive it and
        // the whole area acts as one click target.
        return this.listener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guard that returns false drops the click before any state change.
                if (guard != null) {
                    if (!guard.allowClick()) return;
                }

                // A click while idle starts a session. A click while active only calls onCancel;
                // the state stays active until confirmStamp or the timeout resets it.
                switch (state) {
                    case 0:
                        startTimeout();
                        break;
                    case 1:
                        if (listener != null) listener.onCancel();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void clearListener() {
        this.listener = null;
        // Also removes the click handler, so the session logic no longer runs on clicks.
        super.setOnClickListener(null);
    }

    public void setOutTimeClickListener(OutTimeListener l) {
        this.listener = l;
        // Installs the internal click handler that drives startTimeout and onCancel.
        setOnClickListener(null);
    }

    /**
     * Returns this for chaining. Only sessions started afterwards use the new value, because
     * postDelayed reads it when a session starts.
     */
    public OutTimeLayout setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    // ===== 功能函数
    private void startTimeout() {
        // The stamp is whole seconds; for example, 12,345 ms gives 12.
        this.clickStamp = (int) (System.currentTimeMillis() / 1000);
        if (this.listener != null) {
            if (this.listener.canStart()) {
                // The state becomes active before onStart, so the listener has already seen
                // onActive when onStart arrives.
                this.setState(1);
                this.listener.onStart(this.clickStamp);

                this.timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The state check makes a callback that still runs after a confirm or
                        // reset do nothing.
                        if (state == 1) onTimeout();
                    }
                };

                this.postDelayed(this.timeoutRunnable, this.timeoutMillis);
            }
        }
    }

    // --- 状态切换函数
    private void setState(int newState) {
        Logger.logWithTag("rubick", "changeState : " + newState);
        // Only a real change notifies the listener; setting the current state again is silent.
        if (this.state != newState) {
            switch (newState) {
                case 0:
                    if (this.listener != null) this.listener.onIdle();
                    break;
                case 1:
                    if (this.listener != null) this.listener.onActive();
                    break;
                default:
                    break;
            }

            this.state = newState;
        }
    }

    /**
     * A matching stamp ends the session: the state returns to idle, the stamp is cleared and the
     * scheduled timeout is removed. Any other stamp returns false and changes nothing; for
     * example, a session started with stamp 12 is confirmed only by confirmStamp(12).
     */
    public boolean confirmStamp(int cs) {
        if (this.clickStamp == cs) {
            this.setState(0);
            this.clickStamp = -1;

            this.removeCallbacks(this.timeoutRunnable);
            return true;
        } else {
            return false;
        }
    }

    // --- Timeout
    Runnable timeoutRunnable = null;

    private void onTimeout() {
        // Resets to idle and clears the stamp before notifying, so onTimeout sees the layout ready
        // for a new click.
        this.setState(0);
        this.clickStamp = -1;
        if (this.listener != null) this.listener.onTimeout();
    }

    // ====================
    public interface TimeoutGuard {
        boolean allowClick();
    }
}
