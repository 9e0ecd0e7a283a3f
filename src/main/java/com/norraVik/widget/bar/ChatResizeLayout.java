/*
 * Keeps the layout measured at the tallest portrait height it has seen, so shrinking of the space
 * the parent offers does not squeeze the children, and reports keyboard and height changes to a
 * ResizeListener. Each onMeasure appends the height it was offered to heightList. The next
 * onLayout reads that list, compares its first and last entries with maxParentHeight, notifies the
 * listener, and then clears the list. A difference equal to
 * NavigationBarUtil.getNavigationBarHeight() is handled as a bar change: maxParentHeight moves to
 * the new height and no listener call is made.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norraVik.misc.Logger;
import com.norraVik.util.ScreenInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatResizeLayout extends RelativeLayout
{
    /**
     * Every callback receives maxParentHeight minus the last measured height.
     */
    public interface ResizeListener
    {
        void onKeyboardShow(int h);

        void onKeyboardHide(int h);

        void onSoftHeightChanged(int h);
    }

    private ResizeListener resizeListener;
    /**
     * Zero means unknown. It is set from the first portrait size, reset to 0 when width is at
     * least height, and replaced on a bar change.
     */
    private int maxParentHeight = 0;
    /**
     * The height from the last layout pass that followed exactly one measure.
     */
    private int tmpHeight = 0;
    /**
     * Heights from each onMeasure since the last onLayout. Every onLayout clears it.
     */
    private ArrayList<Integer> heightList = new ArrayList<Integer>();
    private Context context;

    private boolean keyboardShown = false;

    public ChatResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // While width is at least height, maxParentHeight stays 0, so onMeasure uses the parent's
        // spec as given until a portrait size arrives.
        if (w >= h) {
            maxParentHeight = 0;
            return;
        }
        // Only the first portrait height is captured, so a later, smaller height does not lower
        // it.
        if (maxParentHeight == 0) {
            maxParentHeight = h;
        }

        // When the height is unchanged, keyboardShown keeps its previous value.
        if (h > oldh) {
            Logger.e("输入法隐藏");

            keyboardShown = false;
        } else if (h < oldh) {
            Logger.e("输入法弹出");

            keyboardShown = true;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = resolveHeight(heightMeasureSpec);

        // For example, a max of 1920 and a measured height of 1100 give a changedHeight of 820.
        int changedHeight = maxParentHeight - measureHeight;
        Logger.log("softTest: onMeasure: measureHeight=" + measureHeight + " ,changedHeight=" + changedHeight);
        heightList.add(Integer.valueOf(measureHeight));
        Logger.log("softTest: heightList=" + Arrays.toString(this.heightList.toArray()));

        int barHeight = NavigationBarUtil.getNavigationBarHeight();
        int screenHeight = ScreenInfo.screenHeight;
        Logger.d("ChatResizeLayout onMeasure: bar height (" + barHeight + " / " + screenHeight + ")");

        // A change of exactly the bar height, in either direction, is measured with the parent's
        // spec instead of being clamped.
        if ((changedHeight == barHeight) || (changedHeight == -barHeight)) {
            Logger.log("softTest: 触发导航栏操作，按照父视图给定的测量规格测量");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (maxParentHeight == 0) {
             Logger.log("softTest: 按照父视图给定的测量规格测量");
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         } else {
            if ((screenHeight > 0) && (maxParentHeight + screenHeight == measureHeight)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Keep measuring at the largest known height so the layout is not squeezed by the keyboard
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // Keeps the parent's mode but swaps in the max size. For example, a spec of AT_MOST
            // 1100 becomes AT_MOST 1920.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxParentHeight, heightMode);
            Logger.log("softTest: 按照最大高度测量");

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Logger.logFormat("softTest: onLayout: mTmpHeight=%d, mMaxParentHeight=%d", new Object[] { Integer.valueOf(this.tmpHeight), Integer.valueOf(this.maxParentHeight) });

        // A pass with only one measure at a new height is reported as a height change. For
        // example, with a max of 1920, a tmpHeight of 1100 and a new height of 1000, the listener
        // gets 920.
        if ((this.tmpHeight != this.maxParentHeight) && (this.heightList.size() == 1)) {
            int newh = ((Integer)this.heightList.get(this.heightList.size() - 1)).intValue();
            Logger.log("softTest: newh=" + newh);

            if (this.tmpHeight != newh) {
                int softHeight = this.maxParentHeight - newh;
                if ((softHeight != 0) && (resizeListener != null)) {
                    Logger.log("softTest: OnSoftChanegHeight: softHeight=" + softHeight);
                    resizeListener.onSoftHeightChanged(softHeight);
                }
            }
        }

        if (this.heightList.size() >= 2) {
            int oldh = ((Integer)this.heightList.get(0)).intValue();
            int newh = ((Integer)this.heightList.get(this.heightList.size() - 1)).intValue();
            int softHeight = this.maxParentHeight - newh;

            Logger.logFormat("softTest: oldh=%d, newh=%d, softHeight=%d, mMaxParentHeight=%d", new Object[] { Integer.valueOf(oldh), Integer.valueOf(newh), Integer.valueOf(softHeight), Integer.valueOf(this.maxParentHeight) });

            int barHeight = NavigationBarUtil.getNavigationBarHeight();
            // For example, with a max of 1920, a newh of 1794 and a bar height of 126, softHeight
            // is 126, and 1794 becomes the new max.
            if ((barHeight != 0) && (softHeight == barHeight)) {
                Logger.log("softTest: 弹起导航栏");

                this.maxParentHeight = newh;
                this.heightList.clear();
                return;
            }
            if ((barHeight != 0) && (softHeight == -barHeight)) {
                Logger.log("softTest: 收起导航栏");

                this.maxParentHeight = newh;
                this.heightList.clear();
                return;
            }

            // Starting at full height means the keyboard opened. With oldh 1920 and newh 1100,
            // onKeyboardShow receives 820.
            if (oldh == this.maxParentHeight) {
                if ((resizeListener != null) && (softHeight > 0)) {
                    Logger.log("softTest: 弹出软键盘");
                    resizeListener.onKeyboardShow(softHeight);
                }
            } else if (newh == this.maxParentHeight) {
                if (resizeListener != null) {
                    Logger.log("softTest: 关闭软键盘");
                    resizeListener.onKeyboardHide(softHeight);
                }
            }
            else if (resizeListener != null) {
                resizeListener.onSoftHeightChanged(softHeight);
            }

            this.heightList.clear();
        } else {
        	// An empty list leaves tmpHeight unchanged.
        	if (heightList.size() == 1) {
                this.tmpHeight = ((Integer)heightList.get(0)).intValue();
                Logger.log("softTest: mTmpHeight=" + this.tmpHeight);
        	}

            this.heightList.clear();
        }
    }

    // Spec size for AT_MOST and EXACTLY, 0 for UNSPECIFIED
    private int resolveHeight(int measureSpec) {
        // UNSPECIFIED falls through the switch, so ret stays 0.
        int ret = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode)
        {
            case -2147483648:
                ret = specSize;
                break;
            case 1073741824:
                ret = specSize;
        }

        return ret;
    }

    /**
     * Passing null is allowed, because each callback site checks for null.
     */
    public void setOnResizeListener(ResizeListener listener) {
        resizeListener = listener;
    }
}
