/*
 * Pull-to-refresh container that holds a ListView and a rotating refresh icon and lays both out by
 * hand. The list's scroll listener and touch handler record the first visible item, the scroll
 * direction and a dragging flag. shouldIntercept reads these to take over the gesture once the
 * list sits at its top and the finger moves down. While the user pulls, setZoom widens the
 * header's iv_background image and moves the icon down. On release, springBack animates the zoom
 * back and starts a refresh if the image was widened by at least refreshOffset pixels, and a
 * Handler steps the icon in 10 px increments to show or hide it.
 */
package com.sw.library.widget.friendrefreshview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

public class FriendRefreshView extends ViewGroup
implements ScrollDirectionListener {

    /**
     * 刷新视图的状态枚举
     */
    public enum RefreshState {
        /**
         * 普通状态
         */
        NORMAL,

        /**
         * 刷新状态
         */
        REFRESHING,

        /**
         * 拖动状态
         */
        DRAGING,
    };


    /**
     * 刷新图标位置动画的handler
     */
    Handler handler;

    /**
     * 背景View
     */
    private View backgroundView;

    /**
     * 背景原始宽度
     */
    private int backgroundWidth;

    /**
     * 背景原始高度
     */
    private int backgroundHeight;

    private ListView listView;

    /**
     * 滚动事件对外回调
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * 滑动方向
     */
    private ScrollDirectionListener scrollDirectionListener;

    /**
     * 向下滑动
     */
    private boolean scrollDown = false;

    /**
     * 拖动状态
     */
    private boolean dragging = false;

    /**
     * 刷新图标的最大下拉位置
     */
    private int maxPullOffset = 120;

    /**
     * 刷新状态时显示的位置
     */
    private int refreshOffset = 120;

    /**
     * 刷新图标显示的最小位置
     */
    private int minPullOffset = -150;

    /**
     * 刷新转圈图标的尺寸
     */
    private int refreshImageSize = 100;

    /**
     * 刷新图标显示的Y值
     */
    private int refreshY = -150;

    /**
     * touch偏移
     */
    private int touchOffset = 0;

    /**
     * 列表的布局参数
     */
    private LayoutParams listLayoutParams = null;

    /**
     * 视图高度
     */
    private int measuredHeight;
    /**
     * 视图宽度
     */
    private int measuredWidth;

    /**
     * 刷新转圈图标
     */
    private RotateRefreshImageView refreshImage;

    /**
     * 列表第一个可见条目的位置
     */
    private int firstVisibleItem;

    /**
     * 当前页面滚动的状态
     */
    private int scrollState;

    /**
     * 上次触摸的坐标
     */
    private float lastTouchX;
    /**
     * Last Y seen by the list's touch handler; each move compares against it to detect a downward
     * step of at least 1 px, and it is reset to 0 on release.
     */
    private float lastTouchY;

    private OnRefreshListener refreshListener;


    /**
     * startRefresh sets REFRESHING and stopRefresh sets NORMAL; while REFRESHING, setZoom pins the
     * icon at refreshOffset and any touch on the list stops the refresh.
     */
    private RefreshState state = RefreshState.NORMAL;

    /**
     * Becomes true on the first move that starts a pull and false on up or cancel; while it is
     * false, each move resets pullStartY to the current finger Y.
     */
    private Boolean zooming = false;//是否在放大头图
    private float pullStartY = 0;
    /**
     * springBack runs for zoomRatio ms per pixel of extra width, so 200 px of zoom springs back in
     * 100 ms.
     */
    private float zoomRatio = 0.5f;//回弹动画时长系数

    public FriendRefreshView(Context context) {
        this(context, null);
    }

    public FriendRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initHandler();

        setupDefaults();


        // The list is added before the icon, so the icon is drawn over it.
        initList();
        initRefreshImage();

        setBackgroundColor(Color.parseColor("#000000"));

        scrollDirectionListener = this;

    }

    /**
     * 初始化消息handler
     */
    private void initHandler() {
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://向上移动隐藏
                        // From refreshY 120, 27 steps of 10 px every 15 ms reach -150
                        // (minPullOffset), where the 100 px tall icon sits fully above the top
                        // edge.
                        if (refreshY > minPullOffset) {
                            refreshY -= 10;
                            FriendRefreshView.this.requestLayout();
                            handler.sendEmptyMessageDelayed(0, 15);
                        }
                        break;
                    case 1://向下移动出现
                        // Steps of 10 px are clamped at refreshOffset, so from -150 the icon
                        // arrives at 120 after 27 steps; the message still re-posts every 10 ms
                        // until startRefresh, stopRefresh or destroy removes it.
                        if (refreshY <= refreshOffset) {
                            if (refreshY >= refreshOffset) {
                            } else {
                                refreshY += 10;
                                if (refreshY > refreshOffset) {
                                    refreshY = refreshOffset;
                                }
                            }
                        }
                        FriendRefreshView.this.requestLayout();
                        handler.sendEmptyMessageDelayed(1, 10);
                        break;
                }
            }
        };

    }


    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldIntercept();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The header image's original size is captured on the first touch after it has been
        // measured; setZoom uses it as the base and leaves the image alone until then.
        if ((backgroundWidth <= 0 || backgroundHeight <= 0)
                && backgroundView != null) {
            backgroundWidth = backgroundView.getMeasuredWidth();
            backgroundHeight = backgroundView.getMeasuredHeight();
        }
        int s;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                // Until a pull starts, the baseline follows the finger, and only while this view
                // is unscrolled; the first such move gives s = 0 and switches zooming on.
                if (!zooming) {
                    if (getScrollY() != 0) {
                        break;
                    }
                    pullStartY = ev.getY();
                    Logger.log("zoneTest: mFirstPosition=" + pullStartY);
                }
                // Finger travel is damped by 0.7, so a 100 px pull gives s = 70; moving back above
                // the baseline gives a negative s, which leaves the last zoom in place.
                s = (int) ((ev.getY() - pullStartY) * 0.7);
                if (s >= 0) {
                    zooming = true;
                    setZoom(s);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            // Up and cancel both clear the gesture flags, so the next touch must pass the
            // interception checks again, and then spring the image back.
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                dragging = false;
                scrollDown = false;
                touchOffset = 0;
                zooming = false;
                springBack();
                break;
        }

        return true;
    }



    /**
     * 判断是否拦截touch
     */
    private boolean shouldIntercept() {
        if (dragging) {
            return true;
        }

        // With rows present, the gesture is taken only when the first row's top is at or below the
        // top edge, item 0 is first, the scroll state is 0 and the last movement was downward; an
        // empty list always yields to the container.
        if (listView.getChildCount() > 0) {
            return listView.getChildAt(0).getTop() >= 0
                    && firstVisibleItem == 0 && scrollState == 0 && scrollDown;
        } else {
            return true;
        }

    }

    /**
     * 判断是否拖动到了顶部
     */
    private boolean isAtTop() {
        // Unlike shouldIntercept, an empty list counts as not at the top, so no drag is flagged
        // from it.
        if (listView.getChildCount() > 0) {
            return listView.getChildAt(0).getTop() >= 0
                    && firstVisibleItem == 0 && scrollState == 0;
        } else {
            return false;
        }

    }

    /**
     * 初始化刷新视图
     */
    private void initRefreshImage() {
        refreshImage = new RotateRefreshImageView(getContext());
        addView(refreshImage);
    }

    /**
     * 添加列表Header
     *
     * @param resId
     */
    public View addHeader(int resId) {
        // Inflated without a parent, so the root layout params of the header layout are not
        // applied.
        View child = LayoutInflater.from(getContext()).inflate(resId, null);
        listView.addHeaderView(child);

        // A child with id iv_background becomes the zoom target; a ViewGroup header without one
        // sets the target to null, and a header that is not a ViewGroup leaves the previous
        // target.
        if (child instanceof ViewGroup) {
            backgroundView = ((ViewGroup)child).findViewById(R.id.iv_background);
        }

        return child;
    }

    /**
     * 添加列表Header
     *
     * @param v
     */
    public void addHeader(View v) {
        listView.addHeaderView(v);
        if (v instanceof ViewGroup) {
            backgroundView = ((ViewGroup)v).findViewById(R.id.iv_background);
        }

    }

    /**
     * 初始化列表视图
     */
    private void initList() {
        listView = new RefreshListView(getContext());
        // addView converts these LinearLayout params: checkLayoutParams rejects them, so
        // generateLayoutParams copies only width and height into this view's LayoutParams, and the
        // margin and weight are dropped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 0;
        layoutParams.weight = 1;
        listView.setLayoutParams(layoutParams);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(listView);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstTop;
            private int lastFirstPosition;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // 若有外部设置的滚动监听,则先通过原有的监听器回调
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(absListView, i);
                }
            }

            @Override
            public void onScroll(AbsListView absListView,
                                 int firstVisibleItem, int visibleCount, int totalCount) {

                FriendRefreshView.this.firstVisibleItem = firstVisibleItem;
                // 若有外部设置的滚动监听,则先通过原有的监听器回调
                if (scrollListener != null) {
                    scrollListener.onScroll(absListView, firstVisibleItem,
                            visibleCount, totalCount);
                }

                if (scrollDirectionListener != null) {
                    dispatchDirection(absListView, firstVisibleItem);
                }
            }

            /**
             * 触发滚动方向回调
             * @param absListView
             * @param firstVisibleItem
             */
            private void dispatchDirection(AbsListView absListView,
                                                   int firstVisibleItem) {
                int firstTop = 0;
                View firstVisibleView = absListView.getChildAt(0);
                if (firstVisibleView != null) {
                    firstTop = firstVisibleView.getTop();
                }

                // For the same first item, a larger top (content moved down, for example -40 to
                // -20) reports onScrollUp, a smaller top reports onScrollDown and an equal top
                // reports nothing; when the first item changes, the report depends on whether the
                // index went down or up.
                if (firstVisibleItem == lastFirstPosition) {
                    if (firstTop > lastFirstTop) {
                        scrollDirectionListener.onScrollUp();
                    } else if (firstTop < lastFirstTop) {
                        scrollDirectionListener.onScrollDown();
                    }
                } else if (firstVisibleItem < lastFirstPosition) {
                    scrollDirectionListener.onScrollUp();
                } else {
                    scrollDirectionListener.onScrollDown();
                }

                lastFirstTop = firstTop;
                lastFirstPosition = firstVisibleItem;
            }
        });
    }




    public ListView getList() {
        return listView;
    }

    /**
     * This listener is called from the internal one; setting a listener on getList() directly
     * would replace the internal listener that feeds firstVisibleItem and the direction flags.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

        if(listView != null && onItemClickListener != null){

            listView.setOnItemClickListener(onItemClickListener);
        }

    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {

        if(listView != null && onItemLongClickListener != null){

            listView.setOnItemLongClickListener(onItemLongClickListener);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        LayoutParams lp = (LayoutParams) listView.getLayoutParams();
        lp.offsetX = 0;
        lp.offsetY = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        listLayoutParams = (LayoutParams) listView.getLayoutParams();
        int left = listLayoutParams.offsetX;
        int top = listLayoutParams.offsetY;
        // The list fills the view at its offsets, and the icon is placed by hand at x 100 to 200
        // and y refreshY to refreshY + 100 (refreshY 120 gives y 120 to 220), whatever its
        // measured size.
        listView.layout(left, top, left + measuredWidth, top + measuredHeight);
        int imgSize = refreshImageSize;
        refreshImage.layout(imgSize, refreshY, imgSize * 2, refreshY + imgSize);
    }


    @Override
    public void onScrollUp() {
        scrollDown = false;

    }

    @Override
    public void onScrollDown() {
        scrollDown = true;

    }

    /**
     * These overrides make every child carry this class's LayoutParams, so the casts in onMeasure
     * and onLayout hold.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams
    {

        public int offsetX = 0;
        public int offsetY = 0;

        public LayoutParams(int width, int height)
        {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {

            super(source);
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * 是否正在刷新
     */
    public boolean isRefreshing() {
        return state == RefreshState.REFRESHING;
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        // A repeated call while already refreshing skips the icon animation and the listener, so
        // onRefresh fires once per refresh, but the rotation is restarted on every call.
        if (!isRefreshing()) {
            Logger.debug("");
            //直接刷新
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            state = RefreshState.REFRESHING;
            notifyRefresh();
        }
        refreshImage.startRotate();
    }


    /**
     * 通知刷新监听者
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        Logger.debug("");
        // There is no state check: the show loop is cancelled and a hide loop started even when no
        // refresh is running.
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
        state = RefreshState.NORMAL;

        refreshImage.stopRotate();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    private void setupDefaults() {

    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void destroy() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        // destroy must be the last call, because startRefresh and stopRefresh would afterwards
        // dereference the null handler, and the icon's animation is released.
        handler = null;
        refreshImage.release();
    }

    private class RefreshListView extends ListView {

        protected int pointerId = -1; // 当前触点id，-1为无效

        public RefreshListView(Context context) {
            this(context, null);
        }

        public RefreshListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            setBackgroundColor(Color.parseColor("#F8F8F8"));
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // Any touch on the list while refreshing cancels the refresh and starts the hide
            // animation.
            if (state == RefreshState.REFRESHING) {
                Logger.log("zoneTest: 停止刷新");
                stopRefresh();
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    pointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                    if (pointerId == -1) { // -1 for invalid
                        break;
                    }

                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                    if (pointerId == -1) { // -1 for invalid
                        break;
                    }

                    float y;
                    y = ev.getY();

                    float distance = y - lastTouchY;
                    // A downward step of at least 1 px at the top flags a drag, which makes the
                    // container's next intercept check take the gesture; any other move clears
                    // both flags.
                    if (isAtTop() && distance >= 1) {
                        scrollDown = true;
                        dragging = true;
                    } else {
                        scrollDown = false;
                        dragging = false;
                    }

                    lastTouchY = y;
                    break;
            }
            // Exceptions from the list's own touch handling are logged and swallowed, and the
            // event is still reported as consumed.
            try {
                return super.onTouchEvent(ev);
            }catch (Exception e) {
                Logger.debug("FriendRefreshView e:" + e.getMessage());
                Logger.log("FriendRefreshView ontouch e:" + e.getMessage());
            }
            return true;
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        if(listView != null && onTouchListener != null){
            listView.setOnTouchListener(onTouchListener);
        }
    }

    public void setZoom(float s) {
        Logger.log("zoneTest: setZoom: s=" + s);
        if (backgroundView != null) {
            if (backgroundHeight <= 0 || backgroundWidth <= 0) {
                return;
            }
            android.view.ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
            // The image widens by s and keeps its aspect ratio: 1080 by 600 with s = 108 becomes
            // 1188 by 660, and -54 px side margins keep it centred; the margins need the image's
            // parent to supply MarginLayoutParams.
            lp.width = (int) (backgroundWidth + s);
            lp.height = (int) (backgroundHeight * ((backgroundWidth + s) / backgroundWidth));
            backgroundView.setLayoutParams(lp);
            ((MarginLayoutParams) lp).setMargins(-(lp.width - backgroundWidth) / 2, 0, -(lp.width - backgroundWidth) / 2, 0);
            backgroundView.setLayoutParams(lp);
        }
        // The icon follows the pull from minPullOffset: s = 200 puts its top at 50, from s = 270
        // it stays at maxPullOffset, and while refreshing it stays at refreshOffset.
        int realY = (int) s + minPullOffset;
        if (realY >= maxPullOffset) {//最大下拉位置不再有屏幕上变化
            refreshY = maxPullOffset;
        } else if (isRefreshing()) {//刷新状态，一直显示在刷新位置
            refreshY = refreshOffset;
        } else {
            refreshY = realY;//普通情况，显示下拉的位置
        }
        requestLayout();
    }

    private void springBack() {
        //头图放大倍数设置为原始倍数
        float distance = backgroundView == null ? 0.f
                : (float) (backgroundView.getMeasuredWidth() - backgroundWidth);
        Logger.log("zoneTest: replyView: distance=" + distance);
        // Each animated value goes back through setZoom, which shrinks the image to its original
        // width and moves the icon up with it unless a refresh pins it.
        ValueAnimator animator = ObjectAnimator.ofFloat(distance, 0.f)
                .setDuration((long) (zoomRatio * distance));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Float) animation.getAnimatedValue());

            }
        });
        animator.start();

        //如果超过了刷新的长度，则开始刷新
        if (distance >= refreshOffset) {
            // A widening of at least refreshOffset (120 px) triggers the refresh; because the
            // state becomes REFRESHING here, later animation frames keep the icon at refreshOffset
            // while the image shrinks.
            startRefresh();
        }

    }


}
