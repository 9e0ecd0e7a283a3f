package com.zallarix.videomodule.playViewGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.videomodule.R;
import com.norraVik.misc.Logger;

/**
 *<p>
 * 带进度的图片背景
 *
 */


public class RoundProgressBar extends View {
    /**
     * 0 draws the play hint icon. The first effective setProgress switches to 1, and nothing sets
     * it back.
     */
    private int drawState = 0;
    /**
     * 画笔
     */
    private Paint paint = null;
    /**
     * 画笔宽度
     */
    private int strokeWidth = 2;
    /**
     * 当前进度
     */
    private int progress = 60;
    /**
     * 背景
     */
    private Drawable backgroundDrawable = null;
    /**
     * 前景图标
     */
    private Drawable hintDrawable = null;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        //背景
        backgroundDrawable = context.getResources().getDrawable(R.drawable.short_video_play_button_bg);
        //前景
        hintDrawable = context.getResources().getDrawable(R.drawable.short_video_play_hint);
    }

    public void setProgress(int process) {
        Logger.logWithTag("SHORT_VIDEO", "iRoundProgressBar2(setProgress) :progress= "
                + process);
        // An unchanged value skips the redraw. Because progress starts at 60, a first
        // setProgress(60) keeps the hint icon showing.
        if (progress == process) {
            return;
        }
        // postInvalidate lets progress be set from any thread.
        drawState = 1;
        progress = process;
        /**重新绘制*/
        postInvalidate();
    }

    /**
     * 重写绘制方法
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //中心坐标
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        Logger.logWithTag("SHORT_VIDEO", "iRoundProgressBar2(onDraw) : centerX=" + centerX + ",centerY=" + centerY);

        // Radius comes from the width only. For example, width 100 with stroke 2 gives radius 49.
        int radius = centerX - strokeWidth / 2; //半径
        //背景
        backgroundDrawable.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        backgroundDrawable.draw(canvas);
        switch (drawState) {
            case 0:
                //前景
                int offset = (int) (radius * 0.1F);
                int hintRadius = (int) (radius * 0.5F);
                centerX += offset;
                hintDrawable.setBounds(centerX - hintRadius, centerY - hintRadius, centerX + hintRadius, centerY + hintRadius);
                hintDrawable.draw(canvas);
                break;
            case 1:
                // The sector sits 10 px inside the background circle.
                radius -= 10;
                //图片上绘制扇形
                RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                //设置画笔相关属性
                paint.setColor(0xAAffffff);
                paint.setStyle(Paint.Style.FILL);
                //画上进度
                canvas.drawArc(oval, -90, (float) 360 * progress / 100, true, paint);  //根据进度画圆弧
                break;
        }
    }
}
