/*
 * Draws an animated GIF refresh sign. When a gif is present, the first onDraw resizes the view to
 * a square of signSize dp and scales the gif to that width. Every onDraw then advances the gif by
 * one frame and draws it onto the canvas, so the animation moves as fast as the view is redrawn.
 */
package com.sw.library.widget.friendrefreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.widget.GifViewNew;

public class FriendRefreshSign extends View {

    /**
     * 刷新动画对应的资源 List
     */
    private static final int frameResIds[] =
            { R.drawable.friend_refresh_00,
                    R.drawable.friend_refresh_01,
                    R.drawable.friend_refresh_02,
                    R.drawable.friend_refresh_03,
                    R.drawable.friend_refresh_04,
                    R.drawable.friend_refresh_05,
                    R.drawable.friend_refresh_06,
                    R.drawable.friend_refresh_07,
                    R.drawable.friend_refresh_08,
                    R.drawable.friend_refresh_09,
                    R.drawable.friend_refresh_10,
                    R.drawable.friend_refresh_11,
                    R.drawable.friend_refresh_12,
                    R.drawable.friend_refresh_13,
                    R.drawable.friend_refresh_14,
                    R.drawable.friend_refresh_15,
                    R.drawable.friend_refresh_16,
                    R.drawable.friend_refresh_17,
                    R.drawable.friend_refresh_18,
                    R.drawable.friend_refresh_19,
                    R.drawable.friend_refresh_20,
                    R.drawable.friend_refresh_21,
                    R.drawable.friend_refresh_22,
                    R.drawable.friend_refresh_23,
                    R.drawable.friend_refresh_24,
                    R.drawable.friend_refresh_25 };


    /**
     * 刷新图标的 Gif 动画
     */
    private GifViewNew gifView = null;

    /**
     * 刷新标志的尺寸
     */
    private int signSize = -1;

    /**
     * Set on the first draw that has a gif, so the resize in adjustSize happens once.
     */
    private boolean scaled = false;

    private Context context = null;

    public FriendRefreshSign(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    public FriendRefreshSign(Context context, AttributeSet attrs){
        super(context, attrs);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gifView != null) {
            if (!scaled) {
                scaled = true;
                adjustSize();
            }
            gifView.advanceFrame();
            gifView.draw(canvas);
        }
    }

    private void adjustSize() {
        getWidth();
        int gifWidth = gifView.getScaledWidth();

        // signSize is in dp; the pixel result sets both the width and the height of the square
        // sign.
        int actualWidth = DensityUtil.dpToPx(signSize, context);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = actualWidth;
        lp.height = actualWidth;
        setLayoutParams(lp);
        this.requestLayout();
        getWidth();
        // The scale is the target width over the gif's scaled width: a 120 px sign with a 60 px
        // gif gives 2.0, drawing the gif at twice its size.
        double widthRatio = actualWidth * 1.0 / gifWidth;
        gifView.setScale((float) widthRatio);
    }
}
