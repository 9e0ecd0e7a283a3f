/*
 * A ListView with a pull-down refresh header, a pull-up load-more footer, and handoff of
 * horizontal swipes to a SlidePageView. dispatchTouchEvent records the touch-down point and
 * decides between a horizontal slide and a vertical pull. It feeds vertical moves to the footer
 * and header pull logic, and on release starts a refresh or a load through RefreshListener. One
 * state field holds both header states (0–5) and footer states (0, 11–15), and footerDragging
 * decides which view updater acts. Results and timeouts arrive as Handler messages.
 */
package com.norraVik.realityshow.pulllistview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.implayer.R;

public class PullListView extends ListView
{
  // controls
  private View headView;
  private TextView headHintText;
  private ProgressBar headProgress;

  private View footView;
  private TextView footHintText;
  private ProgressBar footProgress;

  // controls
  private SlidePageView slideView;

  // others
  private RefreshTimeoutTask timeoutTask = null;
  protected LayoutInflater inflater;
  private Context context;
  private RefreshListener refreshListener;


  // header 顶部下拉header区域的高度, footer 区域
  private int headHeight;
  /**
   * These hold the measured heights of the header and footer. A negative padding of that size
   * hides each one.
   */
  private int footHeight;

  // 开始拉动时的屏幕Y坐标
  private int pullStartY;

  // 下拉刷新控件的当前状态 0:空闲 1:松开即刷新 2:松开即恢复 3:正在刷新 4:刷新完成 5:刷新失败
  private int state;


  // 手指点按下时的屏幕坐标
  private float touchDownX = 0;
  private float touchDownY = 0;

  // 是否处理下拉刷新、上拉加载的触摸事件
  private boolean newRefreshEnabled;

  // 是否已开始拉动
  private boolean pullStarted;
  // 是否正在底部“上拉”效果
  private boolean footerDragging = false;

  // 上次刷新的结果是否成功
  private boolean lastRefreshSuccess = false;

  // 头部下拉刷新、底部上拉加载是否可用
  private boolean headReady;
  private boolean footReady;

  // 手指按下后尚未判定是横向还是纵向滑动
  private boolean gestureUndecided = false;

  // 状态
  private static final int HEAD_NULL = 0;
  /**
   * In state 1 the header has been pulled at least its full height, and releasing starts a
   * refresh. In state 2 it has been pulled less than that, and releasing restores it.
   */
  private static final int HEAD_PULL_TO_REFRESH = 1;
  private static final int HEAD_RELEASE_TO_RESTORE = 2;
  private static final int HEAD_REFRESHING = 3;
  private static final int HEAD_REFRESHED = 4;
  private static final int HEAD_FAILED = 5;

  /**
   * FOOT_NULL equals HEAD_NULL, so one idle value serves both the header and the footer.
   */
  private static final int FOOT_NULL = 0;
  private static final int FOOT_PULL_TO_REFRESH = 11;
  private static final int FOOT_RELEASE_TO_RESTORE = 12;
  private static final int FOOT_REFRESHING = 13;
  private static final int FOOT_REFRESHED = 14;
  private static final int FOOT_FAILED = 15;

  // 消息类型
  private static final int MSG_HEAD_RESET = 0;
  /**
   * arg1 == 1 marks success for the REFRESHED messages. Any other value counts as failure.
   */
  private static final int MSG_HEAD_REFRESH = 1;
  private static final int MSG_HEAD_REFRESHED = 2;
  private static final int MSG_FOOT_RESET = 3;
  private static final int MSG_FOOT_REFRESHED = 4;
  private static final int MSG_FOOT_LOAD = 5;
  private static final int MSG_TIMEOUT = 6;

  /** 滑动灵敏度，值越大需要滑动的距离就越大 */
  private static final float SENSITIVITY = 2.5f;

  /**
   * Created without a Looper, so it runs on the thread that constructed the view.
   */
  private Handler handler = new Handler()
  {

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
        // 头部恢复到普通状态
        case MSG_HEAD_RESET:
          state = HEAD_NULL;
          updateHeaderView();
          break;
        case MSG_HEAD_REFRESH:
          state = HEAD_REFRESHING;
          updateHeaderView();
          break;
        case MSG_HEAD_REFRESHED:
          lastRefreshSuccess = msg.arg1 == 1; // 刷新是否成功
          state = HEAD_REFRESHED;
          updateHeaderView();
          // After 10 ms the header returns to idle. On failure the padding of 0 keeps it visible
          // until then.
          PullListView.this.sendMessageDelayed(10, MSG_HEAD_RESET, 0); // 隐藏刷新完成的图标
          break;

        // footer
        // 底部恢复到普通状态
        case MSG_FOOT_RESET:
          state = FOOT_NULL;
          updateFooterView();
          break;
        case MSG_FOOT_REFRESHED:
          lastRefreshSuccess = msg.arg1 == 1; // 刷新是否成功
          state = FOOT_REFRESHED;
          updateFooterView();
          PullListView.this.sendMessageDelayed(10, MSG_FOOT_RESET, 0); // 隐藏刷新完成的图标
          break;
        case MSG_FOOT_LOAD:
          state = FOOT_REFRESHING;
          updateFooterView();
          break;

        // 刷新超时：显示失败提示，稍后恢复
        case MSG_TIMEOUT:
          // Runs 5000 ms after a refresh or load began. A refresh still in progress shows its
          // failure text for 1000 ms before resetting.
          timeoutTask.cancel();
          if (state == HEAD_REFRESHING)
          {
            state = HEAD_FAILED;
            updateHeaderView();
            PullListView.this.sendMessageDelayed(1000, MSG_HEAD_RESET, 0);
            break;
          }
          if (state == FOOT_REFRESHING)
          {
            state = FOOT_FAILED;
            updateFooterView();
            PullListView.this.sendMessageDelayed(1000, MSG_FOOT_RESET, 0);
            break;
          }
          // When nothing is in progress, both views are reset. State 0 means idle for the footer
          // as well.
          state = HEAD_NULL;
          updateHeaderView();
          updateFooterView();
          break;
      }
    }

  };

  public PullListView(Context context)
  {
    super(context);
    init(context);
  }

  public PullListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  /**
   * headHeight and footHeight come from measureView here, before the view has ever been laid out.
   */
  private void init(Context context)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    initHeader();
    initFooter();
    state = HEAD_NULL;
    newRefreshEnabled = true;
    timeoutTask = new RefreshTimeoutTask();
  }

  /**
   * 初始化下拉刷新头
   * */
  protected void initHeader()
  {
    headView = inflater.inflate(R.layout.pull_refresh_head, null);
    this.headProgress = (ProgressBar) headView.findViewById(R.id.progressbar_head);
    this.headHintText = (TextView) headView.findViewById(R.id.tv_head_refresh_hint);
    // Added as a non-selectable header. It therefore counts in getCount, which is why a list with
    // no data has a count of 2.
    this.addHeaderView(headView, null, false);

    measureView(headView);
    this.headHeight = headView.getMeasuredHeight();
    // A negative top padding equal to the header's height hides it. With headHeight 100, the
    // padding is -100.
    headView.setPadding(0, headHeight * -1, 0, 0);
    headView.invalidate();
    this.headReady = true;
  }

  private void initFooter()
  {
    footView = inflater.inflate(R.layout.pull_refresh_foot, null);
    this.footProgress = (ProgressBar) footView.findViewById(R.id.progressbar_foot);
    this.footHintText = (TextView) footView.findViewById(R.id.tv_foot_refresh_hint);
    this.addFooterView(footView, null, false);

    measureView(footView);
    footHeight = footView.getMeasuredHeight();
    footView.setPadding(0, footHeight * -1, 0, 0);
    footView.invalidate();
    footReady = true;
  }

  // 拿到左右滑动的控件
  public void setSlideView(SlidePageView slideView)
  {
    this.slideView = slideView;
  }

  public int getState()
  {
    return state;
  }

  /**
   * 设置头部是否可以有“下拉更新”效果。每次设置时，会重置“更新”功能
   * 
   * @param readyState 是否可以有“下拉更新”效果。true：可以显示。false:不显示。
   * */
  public void setNewRefreshable(boolean readyState)
  {
    // The reset runs before headReady changes, so disabling still hides the header, because
    // updateHeaderView checks the old value.
    state = HEAD_NULL;
    updateHeaderView();

    headReady = readyState;
  }

  public void setMoreRefreshable(boolean readyState)
  {
    // updateFooterView acts only while footerDragging is set, so this reset has no effect on an
    // idle footer.
    state = FOOT_NULL;
    updateFooterView();

    footReady = readyState;
  }

  /**
   * 分发触摸事件：处理左右滑动，以及下拉刷新、上拉加载
   * */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // With only the header and footer present, every touch is consumed and the list neither
    // scrolls nor refreshes.
    if (this.getCount() <= 2)
    {
      return true;
    }
    // 页面左右滑动功能
    if ((slideView != null) && slideView.isSliding)
    {
      // While sliding, a MOVE is passed on as CANCEL so the list stops its own scrolling. All
      // other actions are consumed here.
      slideView.onTouchEvent(event);
      if (event.getAction() == MotionEvent.ACTION_MOVE)
      {
        event.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(event);
      }
      return true;
    }

    if (newRefreshEnabled)
    {
      switch (event.getAction())
      {
        case MotionEvent.ACTION_DOWN:
          if (slideView != null)
          {
            slideView.onTouchEvent(event);
          }
          // Raw screen coordinates are used, so the later distances do not depend on how the list
          // has scrolled.
          touchDownX = event.getRawX();
          touchDownY = event.getRawY();
          gestureUndecided = true;
          break;

        case MotionEvent.ACTION_UP:
          // Only states 1 and 2 (or 11 and 12) react to release. A refresh already in progress is
          // left alone.
          switch (state)
          {
            case HEAD_PULL_TO_REFRESH:
              state = HEAD_REFRESHING;
              updateHeaderView();
              if (refreshListener != null)
              {
                refreshListener.onRefresh();
              }
              break;
            case HEAD_RELEASE_TO_RESTORE:
              state = HEAD_NULL;
              updateHeaderView();
              break;
            case FOOT_PULL_TO_REFRESH:
              state = FOOT_REFRESHING;
              updateFooterView();
              if (refreshListener != null)
              {
                refreshListener.onLoadMore();
              }
              break;
            case FOOT_RELEASE_TO_RESTORE:
              state = FOOT_NULL;
              updateFooterView();
              break;
          }
          pullStarted = false;
          break;

        case MotionEvent.ACTION_MOVE:
          if (gestureUndecided)
          {
            if (this.slideView != null)
            {
              float distanceY = Math.abs(event.getRawY() - touchDownY);
              float distanceX = Math.abs(event.getRawX() - touchDownX);
              // The direction is decided once the finger moves more than 10 px on either axis. If
              // the horizontal distance is larger, the slide view takes over.
              if (distanceX > 10.0f || distanceY > 10.0f)
              {
                if (distanceX > distanceY)
                {
                  slideView.isSliding = true;
                }
                this.gestureUndecided = false;
              }
            }
            else
            {
              this.gestureUndecided = false;
            }
            // MOVE events are consumed until a direction is decided, so the list does not scroll
            // before then.
            return true;
          }
          // The footer check runs first. It can set footerDragging, which makes the header check
          // return early.
          int touchY = (int) event.getRawY();
          updateFooterOnPull(touchY);
          updateHeaderOnPull(touchY);
          break;

        case MotionEvent.ACTION_CANCEL:
          // Setting 0 also resets the footer, because FOOT_NULL shares that value.
          state = HEAD_NULL;
          updateHeaderView();
          updateFooterView();
          pullStarted = false;
          break;
      }
    }

    return super.dispatchTouchEvent(event);
  }

  /**
   * 当手指按下并移动时，“下拉刷新”界面随之移动。
   * 
   * @param touchY 当前手指的屏幕Y坐标
   * */
  private void updateHeaderOnPull(int touchY)
  {
    // This method runs on every vertical MOVE event.
    if (!headReady)
    {
      return;
    }

    // 开始下拉
    if ((isAtTop(this)) && ((touchY - touchDownY) > 0))
    {
      if (!pullStarted)
      {
        pullStarted = true;
        pullStartY = touchY;
      }
      // Pulling down at the top takes the gesture away from the footer.
      footerDragging = false;
    }

    if (footerDragging)
    {
      return;
    }

    // Finger travel is divided by SENSITIVITY. With headHeight 100, moving 300 px gives a deltaY
    // of 120, which reaches state 1 with a padding of 20. Moving 200 px gives a deltaY of 80,
    // which gives state 2 with a padding of -20.
    int deltaY = (int) (((float) (touchY - pullStartY)) / SENSITIVITY);
    // 手指继续移动，注意这里是相对开始拉动时Y坐标的差
    if (pullStarted && state != HEAD_REFRESHING)
    {
      // 操作HEAD_PULL_TO_REFRESH状态
      if (state == HEAD_PULL_TO_REFRESH)
      {
        // Keeps the list pinned at its first row while the header is shown past its hidden
        // position.
        if (this.headView.getPaddingTop() > headHeight * -1)
        {
          setSelection(0);
        }

        // The following ifs run in sequence, so a state changed here can be handled again by a
        // later block within the same call.
        if (deltaY < headHeight && deltaY > 0)
        {
          state = HEAD_RELEASE_TO_RESTORE;
        }
        else if (deltaY <= 0)
        {
          state = HEAD_NULL;
        }

        updateHeaderView();

        this.headView.setPadding(0, headHeight * -1 + deltaY, 0, 0);
      }

      // 操作HEAD_RELEASE_TO_RESTORE状态
      if (state == HEAD_RELEASE_TO_RESTORE)
      {
        if (deltaY >= headHeight)
        {
          state = HEAD_PULL_TO_REFRESH;
        }
        else if (deltaY <= 0)
        {
          state = HEAD_NULL;
        }

        // 相应地更新文字和图标
        updateHeaderView();
        this.headView.setPadding(0, headHeight * -1 + deltaY, 0, 0);
      }

      // 操作HEAD_NULL状态
      if (state == HEAD_NULL)
      {
        // From idle, any positive pull enters state 2. The padding is first set on the next MOVE.
        if (deltaY > 0)
        {
          state = HEAD_RELEASE_TO_RESTORE;
          updateHeaderView();
        }
        // 同理，移动手指时不需要处理其他状态
      }
    }
  }

  /**
   * 判断列表是否已滚动到顶部
   * 
   * @return 是否到达顶部
   */
  private boolean isAtTop(AdapterView<?> view)
  {
    boolean isAtTop = false;

    // This counts as the top whenever row 0 is the first visible row, even if that row is partly
    // scrolled off.
    View firstVisibleItemView = view.getChildAt(0);

    if (firstVisibleItemView != null)
    {
      if (getFirstVisiblePosition() == 0)
      {
        isAtTop = true;
      }
    }

    return isAtTop;
  }

  /**
   * 当手指按下并移动时，“上拉加载更多”界面随之移动。
   * 
   * @param touchY 当前手指的屏幕Y坐标
   */
  private void updateFooterOnPull(int touchY)
  {
    if (!footReady)
    {
      return;
    }

    // 开始上拉
    if (state == FOOT_NULL && isAtBottom(this) && (touchDownY - touchY) > 0)
    {
      if (!pullStarted)
      {
        pullStarted = true;
        pullStartY = touchY;
      }
      // Marks the gesture as a footer drag. This switches updateFooterView on and makes
      // updateHeaderView do nothing.
      footerDragging = true;
    }

    // This is upward travel divided by SENSITIVITY. With footHeight 80, moving up 250 px gives a
    // deltaY of 100, which reaches state 11 with a bottom padding of 20.
    int deltaY = (int) (((float) (pullStartY - touchY)) / SENSITIVITY);
    // 手指继续移动，注意这里是相对开始拉动时Y坐标的差
    if (footerDragging && pullStarted && state != FOOT_REFRESHING)
    {
      // 操作FOOT_PULL_TO_REFRESH状态
      if (state == FOOT_PULL_TO_REFRESH)
      {
        if (deltaY > 0 && deltaY < footHeight)
        {
          state = FOOT_RELEASE_TO_RESTORE;
        }
        else if (deltaY <= 0)
        {
          state = FOOT_NULL;
        }

        updateFooterView();

        // While dragging, the footer is sized through its bottom padding.
        footView.setPadding(0, 0, 0, -footHeight + deltaY);
      }

      // 操作FOOT_RELEASE_TO_RESTORE状态
      if (state == FOOT_RELEASE_TO_RESTORE)
      {
        if (deltaY >= footHeight)
        {
          state = FOOT_PULL_TO_REFRESH;
        }
        else if (deltaY <= 0)
        {
          state = FOOT_NULL;
        }

        updateFooterView();
        footView.setPadding(0, 0, 0, -footHeight + deltaY);
      }

      // 操作FOOT_NULL状态
      if (state == FOOT_NULL)
      {
        if (deltaY > 0)
        {
          state = FOOT_RELEASE_TO_RESTORE;
          updateFooterView();
        }
        // 同理，移动手指时不需要处理其他状态
      }
    }
  }

  private boolean isAtBottom(AdapterView<?> view)
  {
    boolean isAtBottom = false;

    // With the single footer added in initFooter, this picks the last attached child. It must end
    // within the list's height.
    View lastVisibleItemView = view.getChildAt(view.getChildCount() - getFooterViewsCount());
    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= getHeight())
    {
      // getCount includes the header and footer, so this position is the footer itself.
      if (view.getLastVisiblePosition() == view.getCount() - 1)
      {
        isAtBottom = true;
      }
    }

    return isAtBottom;
  }

  private void updateHeaderView()
  {
    // Header updates are skipped while a footer drag is active.
    if (headReady && !footerDragging)
    {
      switch (state)
      {
        case HEAD_NULL:
          timeoutTask.cancel();
          headView.setPadding(0, headHeight * -1, 0, 0);
          headHintText.setVisibility(View.GONE);
          // 隐藏动画
          headProgress.setVisibility(View.GONE);

          pullStarted = false;
          break;

        case HEAD_PULL_TO_REFRESH:
          headProgress.setVisibility(View.GONE);

          break;

        case HEAD_RELEASE_TO_RESTORE:
          headHintText.setText(context.getString(R.string.release_to_refresh));

          headHintText.setVisibility(View.VISIBLE);
          headProgress.setVisibility(View.GONE);
          break;

        case HEAD_REFRESHING:
          // Restarts the 5000 ms timeout. HEAD_NULL cancels it again.
          timeoutTask.start();
          headView.setPadding(0, 0, 0, 0);

          headHintText.setText(context.getString(R.string.refreshing_now));

          // 显示提示文字和动画
          headHintText.setVisibility(View.VISIBLE);
          headProgress.setVisibility(View.VISIBLE);

          break;

        case HEAD_REFRESHED:
          // On success the header hides right away. On failure it stays open until MSG_HEAD_RESET
          // arrives.
          headView.setPadding(0, lastRefreshSuccess ? -headHeight : 0, 0, 0);
          // 什么都不显示
          headHintText.setVisibility(View.GONE);
          // 隐藏动画
          headProgress.setVisibility(View.GONE);

          pullStarted = false;
          break;

        case HEAD_FAILED:
          headHintText.setText(context.getString(R.string.refresh_failed));

          headHintText.setVisibility(View.VISIBLE);
          headProgress.setVisibility(View.GONE);
          break;
      }
    }
  }

  private void updateFooterView()
  {
    // Footer updates happen only during a footer drag. FOOT_NULL and FOOT_REFRESHED end that drag.
    if (footReady && footerDragging)
    {
      switch (state)
      {
        case FOOT_NULL:
          timeoutTask.cancel();
          footView.setPadding(0, footHeight * -1, 0, 0);
          footHintText.setVisibility(View.GONE);
          footProgress.setVisibility(View.GONE);

          footerDragging = false;
          pullStarted = false;
          break;

        case FOOT_PULL_TO_REFRESH:
          footProgress.setVisibility(View.GONE);

          break;

        case FOOT_RELEASE_TO_RESTORE:
          footHintText.setText(context.getString(R.string.release_to_load));

          footHintText.setVisibility(View.VISIBLE);
          footProgress.setVisibility(View.GONE);
          break;

        case FOOT_REFRESHING:
          timeoutTask.start();
          footView.setPadding(0, 0, 0, 0);

          footHintText.setText(context.getString(R.string.loading));

          // 显示提示文字和动画
          footHintText.setVisibility(View.VISIBLE);
          footProgress.setVisibility(View.VISIBLE);

          break;

        case FOOT_REFRESHED:
          footView.setPadding(0, lastRefreshSuccess ? -footHeight : 0, 0, 0);
          // 什么都不显示
          footHintText.setVisibility(View.GONE);
          // 隐藏动画
          footProgress.setVisibility(View.GONE);

          footerDragging = false;
          pullStarted = false;
          break;

        case FOOT_FAILED:
          footHintText.setText(context.getString(R.string.loading_fail));

          footHintText.setVisibility(View.VISIBLE);
          footProgress.setVisibility(View.GONE);
          break;
      }
    }
  }

  // 测量尚未布局的View，以取得其高度
  private void measureView(View child)
  {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if (p == null)
    {
      // A view inflated with no parent has no layout params, so a default of full width and
      // wrap-content height is used.
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    // A fixed positive height is measured exactly. Wrap-content or match-parent gets an
    // UNSPECIFIED spec, which yields the natural height.
    if (lpHeight > 0)
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    }
    else
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpec, childHeightSpec);
  }

  /**
   * Messages are queued on the handler, so results posted from another thread are applied on the
   * handler's thread.
   */
  public void sendMessage(int what, int arg1)
  {
    Message msg = handler.obtainMessage();
    msg.what = what;
    msg.arg1 = arg1;
    handler.sendMessage(msg);
  }

  public void sendMessageDelayed(long delayMillis, int what, int arg1)
  {
    Message msg = handler.obtainMessage();
    msg.what = what;
    msg.arg1 = arg1;
    handler.sendMessageDelayed(msg, delayMillis);
  }


  public void setRefreshListener(RefreshListener listener)
  {
    refreshListener = listener;
  }

  // 刷新超时任务：5秒后仍未完成则发送超时消息
  private class RefreshTimeoutTask implements Runnable
  {

    /**
     * Removing the callback first means that repeated starts leave only one pending timeout.
     */
    public void start()
    {
      handler.removeCallbacks(this);
      handler.postDelayed(this, 5000);
    }

    public void cancel()
    {
      handler.removeCallbacks(this);
    }

    @Override
    public void run()
    {
      handler.removeCallbacks(this);
      // Routed through the handler as MSG_TIMEOUT so the timeout path shares handleMessage with
      // the other results.
      sendMessage(MSG_TIMEOUT, 0);
    }
  }
}
