/*
 * Shows a lyric list that follows playback time and also lets the user scroll to pick a line.
 * setCurrentTimeMillis drives updateLyricPosition, which finds the current line, smooth-scrolls to
 * it, and tells the adapter which row to highlight or how far karaoke progress has gone. The touch
 * and scroll listeners track a user scroll: they show a divider and clear the highlight. When the
 * list settles while paused, they snap to pendingPosition and start the LyricTimerView. The
 * timer's start and end callbacks ask the listener to seek to that line. canScrollTopAndDown caps
 * how far the list may scroll, and firstLyricTime gates both touches and the first-play countdown.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.adapter.LyricAdapter;
import com.norraVik.misc.Logger;
import com.norraVik.objects.LyricInfo;
import com.norraVik.objects.LyricLine;

public class LyricListView extends RelativeLayout {

    private ListView listView;

    private LyricAdapter lyricAdapter;

    private LyricInfo lyricInfo;

    private LyricViewChangeListener viewChangeListener;

    private LyricTimerView timerView;

    /**
     * When false, onScroll keeps the top row at or above currentPosition.
     */
    public boolean canScrollTopAndDown = true;

    private View dividerView;

    private View footerView;

    // 初始显示
    private boolean isInit;

    // 是否第一次播放
    private boolean isFirstPlay;

    // 当前时间
    private int currentTime;

    // 第一句歌词开始时间（提前 5 秒）
    private int firstLyricTime;

    private int pendingPosition;  // 滚动停止后要定位的位置

    private int currentPosition;  // 当前高亮显示的位置

    private int lyricCount;  // 歌词总数量

    private boolean autoScroll;  // 是否自动滚动

    private boolean isTouching;  // 是否正在触摸

    /**
     * Stays true from the start of a touch scroll until the finger lifts. While it is true,
     * updateLyricPosition does not move the highlight or the pending line.
     */
    private boolean isUserScrolling;

    public LyricListView(Context context) {
        super(context);
        initView(context);
    }

    public LyricListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LyricListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Replaces the footer with a blank view exactly as tall as this view, so the last lyric can
     * still scroll to the top. The old footer is removed first, so only one footer exists at a
     * time.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listView != null) {
            View item_bottom_view = new View(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(w, h);
            item_bottom_view.setLayoutParams(layoutParams);
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            listView.addFooterView(item_bottom_view);
            footerView = item_bottom_view;
        }
    }

    private void initView(Context context) {
        autoScroll = true;
        View.inflate(context, R.layout.layout_lyric_list_view, this);

        dividerView = findViewById(R.id.v_line);
        dividerView.setVisibility(View.GONE);
        listView = findViewById(R.id.lv_lyric_list_view);
        listView.setFastScrollEnabled(false);
        lyricAdapter = new LyricAdapter(context);
        listView.setAdapter(lyricAdapter);
        timerView = findViewById(R.id.v_timer_down);
        timerView.setTimerListener(new LyricTimerView.TimerListener() {
            @Override
            public void onCountdownStart() {
                // Seeks to five seconds before the chosen line. getLyricStartTime gives 0 for an
                // invalid position, so the target becomes -5000 in that case.
                int lineTime = getLyricStartTime(currentPosition) - 5000;
                Logger.logWithTag("tag_sw_voice", "mLyricTimerView start: " + lineTime);
                if (viewChangeListener != null) {
                    viewChangeListener.onSeekRequested(currentPosition, lineTime, false);
                }
            }

            @Override
            public void onCountdownEnd() {
                // Seeks to the line's own start, with seekEnd true marking the countdown end.
                int lineTime = getLyricStartTime(currentPosition);
                Logger.logWithTag("tag_sw_voice", "mLyricTimerView end: " + lineTime);
                if (viewChangeListener != null) {
                    viewChangeListener.onSeekRequested(currentPosition, lineTime, true);
                }
            }
        });
        setListeners();
    }

    private void setListeners() {
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Before firstLyricTime, returning true consumes the down, so the list's
                        // own handler never receives it.
                        if (currentTime >= firstLyricTime) {
                            isTouching = true;
                            pendingPosition = currentPosition;
                        } else {
                            return true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dividerView.setVisibility(View.GONE);
                        isUserScrolling = false;
                        break;
                }

                // Returns false so the ListView still handles the event itself.
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.logWithTag("tag_sw_voice", "mLvLyricList onScrollStateChanged: " + scrollState);
                // 检测是否用户主动触摸滚动
                if (isTouching && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && pendingPosition >= currentPosition) {
                    isTouching = false;
                    autoScroll = false;
                    // smoothScrollBy(0, 0) halts the fling. Clearing autoScroll stops onScroll
                    // from moving pendingPosition until the next state change, which sets it back
                    // to true.
                    listView.smoothScrollBy(0, 0);
                } else {
                    autoScroll = true;
                }
                // A finger drag on the list shows the divider, removes the highlight, notifies the
                // listener and resets the countdown.
                if (isTouching && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    dividerView.setVisibility(View.VISIBLE);
                    isUserScrolling = true;
                    if (lyricAdapter != null) {
                        lyricAdapter.setPosition(-1);
                    }

                    if (viewChangeListener != null) {
                        viewChangeListener.onUserScrollStart();
                    }
                    timerView.reset();
                }

                boolean isPlaying = false;
                if (viewChangeListener != null) {
                    isPlaying = viewChangeListener.isPlaying();
                }

                // While paused, once scrolling stops, the pending line becomes current and is
                // pinned to the top. The countdown starts only after setInit(true), and only once
                // the time has reached firstLyricTime.
                if (!isPlaying && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentPosition = pendingPosition;
                    listView.smoothScrollToPositionFromTop(pendingPosition, 0, 10);
                    if (lyricAdapter != null) {
                        lyricAdapter.setPosition(pendingPosition);
                    }

                    if (isInit && timerView != null) {
                        if (currentTime >= firstLyricTime) {
                            timerView.startTimer(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 限制可滚动到的最远位置
                int maxItem = canScrollTopAndDown ? lyricAdapter.getCount() - 1 : currentPosition;
                if (firstVisibleItem >= maxItem) {
                    View firstChild = listView.getChildAt(0);
                    if (firstChild != null) {
                        // 超出限制位置时回到限制位置
                        if (firstVisibleItem != maxItem || firstChild.getTop() < 0) {
                            listView.setSelection(maxItem);
                        }
                    } else {
                        // 列表中没有任何子视图时停止滚动
                        listView.smoothScrollBy(0, 0);
                    }
                } else {
                    maxItem = firstVisibleItem;
                }

                boolean isPlaying = false;
                if (viewChangeListener != null) {
                    isPlaying = viewChangeListener.isPlaying();
                }
                // While paused and not halted by a fling, pendingPosition follows the top visible
                // row.
                if (autoScroll && !isPlaying && maxItem != pendingPosition) {
                    pendingPosition = maxItem;
                }
            }
        });
    }

    /**
     * 设置歌词对象
     */
    public void setLyricObject(LyricInfo lyric) {
        // When the new lyric has no lines, or lyric is null, firstLyricTime keeps its previous
        // value.
        if (lyric != null) {
            lyricInfo = lyric.getSortedLyricInfo();
            lyricCount = lyricInfo.getLines().size();
            if (lyricCount > 0) {
                firstLyricTime = lyricInfo.getStartTime();
                // Example: a first line at 12000 ms gives firstLyricTime 7000.
                firstLyricTime -= 5 * 1000; // 提前 5 秒
            }
        } else {
            lyricInfo = null;
            lyricCount = 0;
        }

        if (lyricAdapter != null) {
            if (lyricInfo != null) {
                lyricAdapter.setLines(lyricInfo.getLines());
            } else {
                lyricAdapter.setLines(null);
            }
        }
    }

    public void setFirstPlay(boolean isFirstPlay) {
        this.isFirstPlay = isFirstPlay;
    }

    public void setCanScrollTopAndDown(boolean canScrollTopAndDown) {
        this.canScrollTopAndDown = canScrollTopAndDown;
    }

    public void setLyricViewChangeListener(LyricViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * 设置当前播放时间（毫秒）
     */
    public void setCurrentTimeMillis(int timeMillis) {
        // Starts the countdown once, on first play, when a tick lands in (firstLyricTime - 100,
        // firstLyricTime]. With firstLyricTime 7000, a tick at 6950 starts it but one at 7001 does
        // not. Ticks spaced wider than 100 ms can skip the window.
        if (isInit && isFirstPlay && !canScrollTopAndDown && timeMillis <= firstLyricTime && timeMillis + 100 > firstLyricTime) {
            if (timerView != null) {
                isFirstPlay = false;
                timerView.startTimer(false);
                Logger.logWithTag("tag_sw_voice", "LyricListView setCurrentTimeMillis startTime: " + timeMillis);
            }
        }
        // Stored first, so the touch handler's firstLyricTime check sees the latest time.
        currentTime = timeMillis;
        updateLyricPosition(timeMillis);
    }

    private void updateLyricPosition(int currentTimeMillis) {
        if (lyricInfo == null) {
            return;
        }

        int position = 0;
        // Scans backward for the last line whose timestamp has passed; the position is the line
        // after it, capped at the last index. Timestamps [0,3000,6000] at 4000 ms give 2. A time
        // before every timestamp gives 0.
        for (int i = lyricCount - 1; i >= 0; i--) {
            LyricLine line = (LyricLine) lyricInfo.getLines().get(i);
            if (line != null) {
                if (line.getTimestamp() <= currentTimeMillis) {
                    position = i + 1;
                    if (position >= lyricCount) {
                        position = lyricCount - 1;
                    }
                    break;
                }
            }
        }

        // A change of line is applied only when the user is not scrolling. Otherwise only the
        // karaoke progress is updated.
        if (currentPosition != position && !isUserScrolling) {
            // 自动滚动到新位置
            currentPosition = position;
            listView.smoothScrollToPositionFromTop(currentPosition, 0, 300);
            if (lyricAdapter != null) {
                lyricAdapter.setPosition(currentPosition);
            }
        } else {
            // 更新当前歌词进度（卡拉OK模式）
            if (!isUserScrolling) {
                pendingPosition = position;
            }
            if (lyricAdapter != null) {
                lyricAdapter.updateProgress(listView, currentTimeMillis);
            }
        }
    }

    private int getLyricStartTime(int position) {
        if (lyricAdapter != null && lyricInfo != null && position >= 0 && position < lyricInfo.getLines().size()) {
            // Returns 0 when lyricInfo is not set or the position is out of range.
            LyricLine line = (LyricLine) lyricInfo.getLines().get(position);
            if (line != null) {
                return line.getStartTime();
            }
        }

        return 0;
    }

    // 外部调用
    public void startTimer() {
        if (timerView != null) {
            timerView.reset();
        }
    }

    public interface LyricViewChangeListener {
        void onUserScrollStart();

        /**
         * Receives the line index, the target time in ms, and whether the call comes from the
         * countdown end.
         */
        void onSeekRequested(int lineNumber, int seekPosition, boolean seekEnd);

        boolean isPlaying();
    }
}
