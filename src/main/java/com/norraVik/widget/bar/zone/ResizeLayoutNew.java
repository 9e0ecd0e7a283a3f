/*
 * Reports the soft keyboard popping up, closing or changing height to an OnResizeListener, for a
 * RelativeLayout shown in portrait. There are two paths. With SOFT_KEYBOARD_ASSIST off or no
 * assistant set, onMeasure records every measured height in heightList and keeps the view measured
 * at mMaxParentHeight. onLayout then compares the recorded heights against mMaxParentHeight, picks
 * pop, close or height change, and clears the list. With the config on and an assistant set,
 * measure and layout pass through unchanged, and the assistant's onSoftPop, onSoftClose and
 * onSoftChanegHeight callbacks forward to the listener. On both paths, m_isFristSoftClose is set
 * each time the window becomes visible and swallows the next close event.
 */
package com.norraVik.widget.bar.zone;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norraVik.misc.AppConfig2;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.util.SoftKeyBoardHeightAssistant;

import java.util.ArrayList;
import java.util.Arrays;

public class ResizeLayoutNew extends RelativeLayout implements SoftKeyBoardHeightAssistant.Listener {

    /**
     * Full portrait height with no keyboard showing; 0 means not yet known. onSizeChanged resets
     * it to 0 in landscape so the next portrait size captures it again.
     */
    private int mMaxParentHeight = 0;

    /**
     * Height recorded by the last layout pass that saw exactly one measurement; onLayout compares
     * the next single measurement against it to spot a keyboard height change.
     */
    private int mTmpHeight = 0;

    private Context mContext;

    private OnResizeListener mListener;

    /**
     * Heights collected by onMeasure since the last layout. onLayout reads the first and last
     * entries and clears the list on every pass, so it only spans one measure/layout round.
     */
    private ArrayList<Integer> heightList = new ArrayList<>();

    private boolean m_isSoftInputShow = false;
    /**
     * Set when the window becomes visible and cleared by the next pop or close, so the first close
     * after becoming visible is dropped rather than reported.
     */
    private boolean m_isFristSoftClose = false;

    private int mContentViewHeight;

    /**
     * Last keyboard height received from the assistant; onSoftChanegHeight forwards only when the
     * new height differs from it.
     */
    private int mPreKeyBoradHeight;
    private SoftKeyBoardHeightAssistant mSoftKeyBoardHeightAssitant;
    /**
     * When true, a max height equal to the full screen height has the status bar height subtracted
     * in onSizeChanged.
     */
    private boolean isForceNonFullScreen;

    public boolean isSoftInputShow() {
        return m_isSoftInputShow;
    }

    public void setSoftInputShow(boolean m_isSoftInputShow) {
        this.m_isSoftInputShow = m_isSoftInputShow;
    }

    public interface OnResizeListener {

        void OnSoftClose(int height);

        void OnSoftPop(int height);

        void OnSoftChanegHeight(int softHeight);

    }

    public ResizeLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * A width greater than the height counts as landscape: the max height is cleared and nothing
     * else is tracked. In portrait, the first size seen becomes the max, for example h=1800 gives
     * mMaxParentHeight=1800. A change of exactly NAVIGATION_BAR_HEIGHT_DIFF is taken as the
     * navigation bar toggling and becomes the new max. Any other growth marks the keyboard hidden,
     * and any shrink marks it shown. An unchanged height leaves the flag alone.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.logFormat("softTest: onSizeChanged w=%d, oldw=%d, h=%d, oldh=%d", w, oldw, h, oldh);
        Logger.logFormat("softTest: old mMaxParentHeight=%d", mMaxParentHeight);
        if (w > h) {
            mMaxParentHeight = 0;
            return;
        } else {
            if (mMaxParentHeight == 0) {
                mMaxParentHeight = h;
            }

            // Example: screen height 1920 with a 60 px status bar turns a captured 1920 into 1860.
            if (isForceNonFullScreen && mMaxParentHeight == DensityUtil.getScreenHeight()) {
                mMaxParentHeight -= DensityUtil.getStatusBarHeight(getContext());
            }
            if (Math.abs(h - oldh) == DensityUtil.NAVIGATION_BAR_HEIGHT_DIFF) {
                mMaxParentHeight = h;
                Logger.log("softTest: ResizeLayoutNew: " + (h > oldh ? "隐藏导航栏" : "弹出导航栏"));
                Logger.error("ResizeLayoutNew: " + (h > oldh ? "隐藏导航栏" : "弹出导航栏"));
            } else {
                if (h > oldh) {
                    Logger.error("输入法隐藏");
                    m_isSoftInputShow = false;
                    Logger.print("softTest: 输入法隐藏");
                } else if (h < oldh) {
                    Logger.error("输入法弹出");
                    m_isSoftInputShow = true;
                    Logger.print("softTest: 输入法弹出");
                }
            }
        }
        Logger.logFormat("softTest: new mMaxParentHeight=%d", mMaxParentHeight);
    }

    /**
     * A requested landscape orientation skips all tracking and measures normally.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.getContext() instanceof Activity) {
            if (((Activity) this.getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        // measureHeight returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        int measureHeight = measureHeight(heightMeasureSpec);

        Logger.print("softTest: measureHeight=" + measureHeight);

        // On the assistant path, the keyboard is reported by callbacks, so no heights are recorded
        // here.
        if (AppConfig2.SOFT_KEYBOARD_ASSIST.isEnabled() && mSoftKeyBoardHeightAssitant != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            int newHeight = measureHeight;
            // Every measurement is recorded before any override below. onLayout therefore still
            // sees the shrunken height even though the view is measured taller.
            heightList.add(newHeight);

            Logger.print("softTest: heightList=" + Arrays.toString(heightList.toArray()));

            if (mMaxParentHeight != 0) {
                Logger.print("softTest: mMaxParentHeight=" + mMaxParentHeight);

                int keyboardDiff = DensityUtil.KEYBOARD_HEIGHT_DIFF;
                int navBarHeightDiff = DensityUtil.NAVIGATION_BAR_HEIGHT_DIFF;
                // A height exactly KEYBOARD_HEIGHT_DIFF above the max passes through unpinned; the
                // check is skipped when that diff is not positive.
                if (keyboardDiff > 0 && mMaxParentHeight + keyboardDiff == newHeight) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                if (navBarHeightDiff > 0 && (mMaxParentHeight + navBarHeightDiff == newHeight || mMaxParentHeight - navBarHeightDiff == newHeight)) { //虚拟导航栏弹出或隐藏

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                // Otherwise the view is measured at the full max height with the original mode.
                // Example: max 1800 and a keyboard-shrunk spec of 1100 still measures at 1800,
                // while heightList holds 1100.
                newHeight = mMaxParentHeight;
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, mode));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Arms suppression of the first close event after the window is shown.
        if (visibility == VISIBLE) {
            m_isFristSoftClose = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Logger.print("softTest: onLayout");

        Logger.print("onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
        // On the assistant path, detection happens in the callbacks below, so layout reports
        // nothing.
        if (AppConfig2.SOFT_KEYBOARD_ASSIST.isEnabled() && mSoftKeyBoardHeightAssitant != null) {
            return;
        } else {
            Logger.logFormat("softTest: onLayout: mTmpHeight=%d, mMaxParentHeight=%d", mTmpHeight, mMaxParentHeight);

            // One measurement since the last layout. If it differs from the previous single
            // measurement, the gap to the max is reported as a height change. Example: max 1800,
            // previous 1100, new 1000 reports 800. This block does not return, so control reaches
            // the size-1 branch below, which stores 1000 in mTmpHeight.
            if (mTmpHeight != mMaxParentHeight) {
                if (heightList.size() == 1) {
                    int newHeight = heightList.get(heightList.size() - 1);
                    Logger.logFormat("softTest: newh=%d", newHeight);

                    if (mTmpHeight != newHeight) {
                        //软键盘高度
                        int softHeight = mMaxParentHeight - newHeight;
                        Logger.logFormat("softTest: softHeight=%d", softHeight);

                        if (softHeight != 0 && mListener != null) {
                            Logger.print("softTest: OnSoftChanegHeight");
                            mListener.OnSoftChanegHeight(softHeight);
                        }
                    }
                }
            }

            // With two or more measurements, the first is the height before the change and the
            // last is the height after it.
            if (heightList.size() >= 2) {
                int oldHeight = heightList.get(0);
                int newHeight = heightList.get(heightList.size() - 1);
                int softHeight = mMaxParentHeight - newHeight;
                Logger.logFormat("softTest: oldh=%d, newh=%d, softHeight=%d, maxParentHeight=%d", oldHeight, newHeight, softHeight, mMaxParentHeight);

                // A change of exactly the navigation bar diff is not a keyboard event; the list is
                // cleared without notifying.
                if (Math.abs(newHeight - oldHeight) == DensityUtil.NAVIGATION_BAR_HEIGHT_DIFF) { //虚拟导航栏弹出或隐藏
                    Logger.debug("ResizeLayoutNew: onLayout: show or hide NavigationBar, newh=" + newHeight + ", oldh=" + oldHeight);
                    heightList.clear();
                    return;

                } else {
                    // Starting from the full height means the keyboard popped. Example: 1800 to
                    // 1100 reports 700. A non-positive gap reports nothing, but the first-close
                    // flag is still cleared.
                    if (oldHeight == mMaxParentHeight) {
                        //软键盘弹出
                        if (mListener != null && softHeight > 0) {
                            m_isSoftInputShow = true;
                            mListener.OnSoftPop(softHeight);
                        }
                        m_isFristSoftClose = false;
                    } else if (newHeight == mMaxParentHeight) {
                        if (!m_isFristSoftClose) {
                            if (mListener != null) {
                                m_isSoftInputShow = false;
                                mListener.OnSoftClose(softHeight);
                            }
                        } else {
                            m_isFristSoftClose = false;
                        }

                    } else {
                        if (mListener != null) { // 键盘高度发生变化
                            mListener.OnSoftChanegHeight(softHeight);
                        }
                    }
                }
                heightList.clear();
            } else {
                // Exactly one measurement is remembered in mTmpHeight; with none recorded,
                // mTmpHeight keeps its old value.
                if (heightList.size() == 1) {
                    mTmpHeight = heightList.get(0);
                }
                Logger.print("softTest: heightList.clear()");
                heightList.clear();
            }
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);

        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    /**
     * 设置软键盘弹出/隐藏监听
     */
    public void setSoftKeyBoardHeightAssitant(SoftKeyBoardHeightAssistant mAssistant) {
        // Registers this view as the assistant's listener. The assistant path also needs
        // SOFT_KEYBOARD_ASSIST enabled, and passing null switches detection back to heightList.
        mSoftKeyBoardHeightAssitant = mAssistant;
        if (mSoftKeyBoardHeightAssitant != null) {
            mSoftKeyBoardHeightAssitant.register(this);
        }
    }

    @Override
    public void onSoftPop(int keyboardHeight) {
        Logger.print("softTest: onSoftPop: height=" + keyboardHeight);
        // Mirrors the pop branch in onLayout: only positive heights are forwarded, but the
        // first-close flag is cleared regardless.
        if (mListener != null && keyboardHeight > 0) {
            Logger.print("softTest: OnSoftPopup");
            m_isSoftInputShow = true;
            mListener.OnSoftPop(keyboardHeight);
        }
        m_isFristSoftClose = false;
        mPreKeyBoradHeight = keyboardHeight;
    }

    @Override
    public void onSoftClose(int keyboardHeight) {
        Logger.print("softTest: onSoftClose: height=" + keyboardHeight);
        // The first close after the window becomes visible only clears the flag; later closes
        // reach the listener.
        if (!m_isFristSoftClose) {
            if (mListener != null) {
                Logger.print("softTest: OnSoftHidden");
                m_isSoftInputShow = false;
                mListener.OnSoftClose(keyboardHeight);
            }
        } else {
            m_isFristSoftClose = false;
        }
        mPreKeyBoradHeight = keyboardHeight;
    }

    @Override
    public void onSoftChanegHeight(int keyboardHeight) {
        Logger.print("softTest: onSoftChanegHeight: height=" + keyboardHeight);
        // Repeated identical heights are not forwarded; for example, 700 after 700 is dropped,
        // while 650 after 700 is sent.
        if (mPreKeyBoradHeight != keyboardHeight && mListener != null) { // 键盘高度发生变化
            Logger.print("softTest: OnSoftChanegHeight");
            mListener.OnSoftChanegHeight(keyboardHeight);
        }
        mPreKeyBoradHeight = keyboardHeight;
    }

    @Override
    public void onUpdateContentViewHeight(int contentViewHeight) {
        Logger.print("softTest: onUpdateContentViewHeight: height=" + contentViewHeight);
        // Only stores the latest content view height; nothing here is notified of the change.
        if (contentViewHeight != mContentViewHeight) {
            Logger.print("softTest: contentView高度发生变化");
            mContentViewHeight = contentViewHeight;
        }
    }

    public void setForceNonFullScreen(boolean forceNonFullScreen) {
        isForceNonFullScreen = forceNonFullScreen;
    }
}
