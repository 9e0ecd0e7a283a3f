/*
 * Plays an animated emoticon from a full array of frame bitmaps and per-frame delays handed over
 * by setFrames. An external driver calls advanceFrame to step the index and drawTo to paint
 * through draw. onDraw paints the current frame at the origin after optional scaling. If that
 * frame has been recycled and a cache pool and emoId are set, onDraw reloads the frames for emoId
 * from the pool, which restarts playback at frame 0. onMeasure sizes the view from the first frame
 * times scale plus padding.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.norraVik.misc.EmoCacheTypes;
import com.norraVik.misc.EmoFrameCache;
import com.norraVik.misc.Logger;

public class CommonEmoGifView extends View implements GifAnimatable {
    private EmoFrameCache cachePool;
    private int emoId;

    public CommonEmoGifView(Context context) {
        super(context);
    }

    public CommonEmoGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonEmoGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ready is true only after setFrames received no null bitmap; draw and advance do nothing
     * while it is false.
     */
    boolean ready = false;
    boolean paused = false;

    int frameWidth = -1;
    int frameHeight = -1;
    long lastFrameTime = 0;
    float scale = 1.0f;
    boolean scaled = false;

    /**
     * Delays are in units that advanceFrame multiplies by 33 ms, indexed in step with frames.
     */
    int[] frameDelays = null; // 帧延时
    Bitmap[] frames = null; // 帧图片

    int frameIndex = 0;
    int frameOffset = 0;

    public void setFrames(Bitmap[] bitmaps, int[] frameDelays) {
        this.frameDelays = frameDelays;

        // The local array receives each entry, but only up to the first null. After a null, ready
        // is false and the size is 0x0.
        int frameCount = bitmaps.length;
        frames = new Bitmap[frameCount];
        ready = true;
        for (int i = 0; i < frameCount; i++) {
            if (bitmaps[i] == null) {
                ready = false;
                Logger.log("GifViewNew init bitmap null index:" + i);
                break;
            }
            frames[i] = bitmaps[i];
        }

        if (ready) {
            frameWidth = frames[0].getWidth();
            frameHeight = frames[0].getHeight();
        } else {
            frameHeight = 0;
            frameWidth = 0;
        }

        frameIndex = 0;
        frameOffset = 0;
        // Resets the clock so the first frame gets its full delay.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready) {
            if (scaled)
                canvas.scale(scale, scale);

            if (!frames[frameIndex].isRecycled()) {
                canvas.drawBitmap(frames[frameIndex], 0, 0, null);
            } else if (cachePool != null) {
                EmoCacheTypes.EmoFrames emoFrames = cachePool.getFrames(emoId);
                // Replacing the frames sets frameIndex back to 0, so the reload also restarts the
                // animation.
                setFrames(emoFrames.bitmaps, emoFrames.delays);

                if (ready && !frames[frameIndex].isRecycled()) {
                    canvas.drawBitmap(frames[frameIndex], 0, 0, null);
                } else {
                    Logger.log("getChatMsgEmoCachePool success emoId = " + emoId + ", but m_bitmaps[" + frameIndex + "] isRecycled");
                }
            } else {
                Logger.log("getChatMsgEmoCachePool fail, emoId = " + emoId);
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
            long now = System.currentTimeMillis();
            // A delay of 3 means 99 ms. At most one frame is advanced per call, however much time
            // passed, so the playback rate also depends on how often the caller ticks.
            long currentFrameDelay = frameDelays[frameIndex] * 33;

            if ((now - lastFrameTime) >= currentFrameDelay) {
                frameIndex += 1;
                lastFrameTime = now;
            }

            if (frameIndex >= frames.length)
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

        // A 100x80 frame at scale 1.5 with 4 px padding on every side gives 158x128. Before
        // setFrames the size is -1, so the suggested minimum usually decides.
        int minw = (int) ((float) frameWidth * scale) + (pl + pr);
        int minh = (int) ((float) frameHeight * scale) + (pt + pb);

        minw = Math.max(minw, getSuggestedMinimumWidth());
        minh = Math.max(minh, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(minw, widthMeasureSpec), resolveSize(minh, heightMeasureSpec));
    }

    public void setScale(float newScale) {
        // Scales below 0.8 are raised to 0.8. Canvas scaling happens only after a setScale call,
        // while measurement always uses scale, which defaults to 1.0.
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
