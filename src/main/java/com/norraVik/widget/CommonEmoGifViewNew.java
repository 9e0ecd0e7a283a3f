/*
 * Reads frames, per-frame delays and the frame count from the cache pool on every use. prepare
 * needs setCachePool and setEmoId first; it reads frame 0 to fix the view's size and sets ready.
 * advanceFrame and onDraw then work from frameIndex alone, stepping through the frames and
 * wrapping. Each frame is drawn centered in the box of the first frame.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.norraVik.misc.EmoFrameCache;
import com.norraVik.misc.Logger;

/**
 * Like CommonEmoGifView, but reads frames, delays and frame count from EmoFrameCache on every
 * use.
 */
public class CommonEmoGifViewNew extends View implements GifAnimatable {
    private EmoFrameCache cachePool;
    private int emoId;

    public CommonEmoGifViewNew(Context context) {
        super(context);
    }

    public CommonEmoGifViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonEmoGifViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    boolean ready = false;
    boolean paused = false;

    int frameWidth = -1;
    int frameHeight = -1;
    long lastFrameTime = 0;
    float scale = 1.0f;
    boolean scaled = false;

    int frameIndex = 0;
    int frameOffset = 0;

    /**
     * If the pool is null this returns early and leaves ready as it was, so nothing draws.
     */
    public void prepare() {
        if (cachePool == null) {
            Logger.log("CommonEmoGifView init error: mCachePool null");
            return;
        }

        frameIndex = 0;
        frameOffset = 0;
        lastFrameTime = System.currentTimeMillis();

        // The first frame fixes frameWidth and frameHeight for measuring and for centering later
        // frames.
        Bitmap bitmap = cachePool.getBitmap(emoId, frameIndex);
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();

        ready = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready) {
            if (cachePool == null) {
                Logger.log("CommonEmoGifView onDraw error: mCachePool null");
                return;
            }

            if (scaled)
                canvas.scale(scale, scale);

            Bitmap bitmap = cachePool.getBitmap(emoId, frameIndex);
            if (!bitmap.isRecycled()) {
                // Centers smaller frames by integer halving. A 60 px wide frame in a 100 px box is
                // drawn at x 20; a wider frame gets a negative offset.
                canvas.drawBitmap(bitmap, (frameWidth - bitmap.getWidth()) / 2, (frameHeight - bitmap.getHeight()) / 2, null);
            } else {
                Logger.log("CommonEmoGifView onDraw error: bitmap isRecycled");
            }
        }
    }

    @Override
    public void drawTo(Canvas canvas) {
        draw(canvas);
    }

    public void setPause(boolean pause) {
        paused = pause;
    }

    @Override
    public void advanceFrame() {
        if (ready && !paused) {
            if (cachePool == null) {
                Logger.log("CommonEmoGifView moveFrame error: mCachePool null");
                return;
            }

            // The count is read each tick, so a changed count in the pool takes effect on the next
            // call.
            int totalFrameCount = cachePool.getFrameCount(emoId);

            long now = System.currentTimeMillis();
            // Delay units are 33 ms each. At most one frame moves per call, however long the gap
            // was.
            long currentFrameDelay = cachePool.getFrameDelay(emoId, frameIndex) * 33;

            if ((now - lastFrameTime) >= currentFrameDelay) {
                frameIndex += 1;
                lastFrameTime = now;
            }

            if (frameIndex >= totalFrameCount)
                frameIndex = 0; // reset
        }
    }

    @Override
    public int getGifWidth() {
        return (int) ((float) frameWidth * scale);
    }

    @Override
    public int getGifHeight() {
        return (int) ((float) frameHeight * scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        // Before prepare the size is -1, so the suggested minimum normally wins.
        int minw = (int) ((float) frameWidth * scale) + (pl + pr);
        int minh = (int) ((float) frameHeight * scale) + (pt + pb);

        minw = Math.max(minw, getSuggestedMinimumWidth());
        minh = Math.max(minh, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(minw, widthMeasureSpec), resolveSize(minh, heightMeasureSpec));
    }

    public void setScale(float newScale) {
        // Values below 0.8 are clamped. The canvas is scaled only once setScale has been called.
        if (newScale < 0.8)
            newScale = 0.8f;

        scale = newScale;
        scaled = true;
    }

    public void setCachePool(EmoFrameCache pool) {
        cachePool = pool;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }
}
