/*
 * A FrameLayout that paints a ShimmerDrawable over its children by drawing it after them in
 * dispatchDraw. Construction registers the layout as the drawable's callback and builds a config:
 * defaults when there are no attributes, otherwise an alpha or normal builder chosen by one
 * attribute and filled from the rest. Layout keeps the drawable's bounds equal to the view size,
 * attaching calls maybeStart and detaching stops it. The public start, stop and query methods
 * forward to the same drawable.
 */
package com.norraVik.widget.shimmer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zallarix.implayer.R;

public class ShimmerFrameLayout extends FrameLayout {

    // ===== 各控件
    private final Paint paint = new Paint();
    /**
     * One drawable per layout; it holds the config and the animation state that the public methods
     * forward to.
     */
    private final ShimmerDrawable shimmerDrawable = new ShimmerDrawable();

    public ShimmerFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShimmerFrameLayout(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);

        // With this layout as its callback, the drawable's invalidations reach this view, which
        // verifyDrawable below accepts.
        shimmerDrawable.setCallback(this);

        // Without XML attributes, the default builder's config is used.
        if (attrs == null) {
            setShimmerConfig(new ShimmerConfig.ShimmerConfigBuilder().build());
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShimmerFrameLayout, 0, 0);
            try {
                // Index 4 selects the alpha builder only when it is present and true.
                boolean isAlpha = array.hasValue(4)
                        && array.getBoolean(4, false);

                ShimmerConfig config = (isAlpha
                        ? new ShimmerConfig.AlphaShimmerConfigBuilder()
                        : new ShimmerConfig.ShimmerConfigBuilder())
                        .applyAttributes(array)
                        .build();
                setShimmerConfig(config);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * Sets the configuration to be used to configure the behavior of this effect.
     */
    public ShimmerFrameLayout setShimmerConfig(ShimmerConfig config) {
        shimmerDrawable.setConfig(config);

        // A config that asks for a hardware layer gets one, using this view's paint. Otherwise,
        // including a null config, layering is turned off.
        if (config != null && config.hardwareLayer) {
            this.setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            this.setLayerType(LAYER_TYPE_NONE, null);
        }

        return this;
    }

    /**
     * Starts a shimmer animation.
     */
    public void startShimmer() {
        shimmerDrawable.start();
    }

    /**
     * Stops a started shimmer animation. There is no need to call this method to cancel shimmer animation when
     * detaching from a window, it is stopped automatically.
     */
    public void stopShimmer() {
        shimmerDrawable.stop();
    }

    /**
     * @return  whether shimmer animation is started or not.
     */
    public boolean isShimmerStarted() {
        return shimmerDrawable.isStarted();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        // The bounds cover the whole view from its own origin, so the drawable spans all children.
        shimmerDrawable.setBounds(0, 0, width, height);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        shimmerDrawable.maybeStart();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the animation on detach, so it does not keep running for a view that is off
        // screen.
        stopShimmer();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children, so the shimmer sits on top of them.
        shimmerDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting shimmerDrawable lets its invalidations redraw this view.
        return super.verifyDrawable(who) || who == shimmerDrawable;
    }
}
