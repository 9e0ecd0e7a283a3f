/*
 * Builds the overlay control panel for a walkthrough video: it inflates its own layout when given
 * an anchor view, then shows and hides by adding itself to and removing itself from that anchor.
 * Touch streams on a WebViewLiveParentView anchor are intercepted once they pass the touch slop,
 * then turned into volume, brightness or seek changes, depending on the drag direction and which
 * half of the width the finger is in. changeState maps each numeric player state to the set of
 * visible overlays. A weakly held Handler posts delayed messages that auto-hide the panel, refresh
 * progress about once a second and dismiss tips. setAnchorView must run before show can attach
 * anything; a show(0) requested earlier is remembered and replayed there, and clicks, keys,
 * buffering info and network changes become player calls or ControllerListener callbacks.
 */
package com.norraVik.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.WebBroswerActivity;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetWorkStateMgr;
import com.bumptech.glide.Glide;
import com.norraVik.walkthrought.WalkthroughVideoInfo;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播视频播放器-控制台
 */
public class WebViewWalkthroughVideoController extends FrameLayout implements View.OnClickListener, MediaControllerView {

    /**
     * Player being controlled, set through setMediaPlayer. It may stay null, so most paths check
     * it, and the Handler ignores every message while it is null.
     */
    private MediaController.MediaPlayerControl mediaPlayer;
    private Context context;
    /**
     * Parent that the panel adds itself to on show and removes itself from on hide. It also holds
     * the shared volume, brightness and network-tip views.
     */
    private ViewGroup anchorView;
    /**
     * Layout inflated by makeControllerView and added as this view's only child. It stays null
     * until setAnchorView runs, so changeState and refreshControllerView skip their view work
     * before then.
     */
    private View rootView;

    /**
     * True while this view is added to anchorView; show and hide keep it in step with addView and
     * removeView.
     */
    private boolean showing;

    private ControllerListener listener;

    private RelativeLayout rootLayout;
    private RelativeLayout topLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView channelText;
    private TextView titleText;

    private RelativeLayout bottomLayout;
    private ImageView playButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private ImageView fullscreenButton;
    private TextView refreshText;

    private LinearLayout channelListLayout;

    private ImageView lockScreenButton;
    /**
     * When true, refreshControllerView hides the top and bottom bars and the gesture interceptor
     * ignores moves. setFullScreen(false) clears it.
     */
    private boolean lockScreen = false;

    private boolean fullScreen = false;
    /**
     * Numeric state last passed to changeState. The gesture code reacts only in state 3, or in
     * state 4 while the network tip is hidden; refreshControllerView hides the bottom bar in state
     * 5.
     */
    private int playerState = 0;
    /**
     * Set by show(0) so that a request made before setAnchorView can be replayed there once the
     * views exist.
     */
    private boolean mShouldShow = false;
    /**
     * Set and cleared by the info listener from setInfoListener. In state 3, changeState reads it
     * to show the loading spinner and keep the panel up.
     */
    private boolean buffering = false;

    // 全屏/非全屏都通用的view
    private RelativeLayout volumeLayout;// 音量
    private ImageView volumeIcon;
    private SeekBar volumeSeekBar;
    private RelativeLayout brightnessLayout;// 亮度
    private SeekBar brightnessSeekBar;
    private TextView netTipText; // 移动网络播放提示语
    private ImageView startButton; // 播放按钮
    private LinearLayout loadFailLayout; // 视屏加载失败时显示loadFailLayout
    private Button reloadButton; // 重新加载按钮
    private ProgressBar loadingProgress; // 刷新时显示的进度条
    private RelativeLayout nextVideoLayout;
    private ImageView nextVideoImage;
    private TextView nextVideoInfoText;
    private Button nextVideoButton;
    /**
     * Item whose cover and title fill the next-video panel when the state reaches 5. The panel is
     * left unfilled if this is null.
     */
    private WalkthroughVideoInfo nextVideoData;

    // 视频的信息
    private String liveTitle = "";

    /**
     * Index of the current source in walkthroughInfo.sources. It picks the row marked selected in
     * the list and the name shown on the channel button.
     */
    private int selectedPos = 0; // 默认第一个源

    /**
     * Carries messages 1 to hide the panel, 2 to refresh progress, 3 to hide the gesture layouts
     * and 4 to hide the network tip.
     */
    private Handler handler = new ControllerHandler(this);

    /**
     * When set, the next onClick is swallowed and the flag cleared. hide also resets it.
     */
    private boolean ignoreClick = false;

    /**
     * Buffer behind formatter, reused by formatTime, which empties it before each format call.
     */
    StringBuilder formatBuilder;
    /**
     * True while the user drags the seek bar or makes a horizontal seek gesture. updateProgress
     * then returns early, so a running refresh cannot overwrite the dragged position.
     */
    private boolean seeking;
    Formatter formatter;
    /**
     * Set only when the play button pauses playback and cleared by startPlayback. A return to
     * Wi-Fi does not auto-resume while it is true.
     */
    private boolean pausedByUser = false; // 是否是用户点击暂停键

    /**
     * Network type remembered when the connection drops to -1, so the next change can compare
     * against the type from before the gap.
     */
    private int lastNetworkType = -2;

    public WebViewWalkthroughVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewWalkthroughVideoController(Context context) {
        super(context);
        init(context);
    }

    /**
     * Keeps the context and reads the music stream's maximum volume once. setVolume later scales
     * gesture distances by this value.
     */
    private void init(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Binds child views only if a root layout already exists. Before setAnchorView has inflated
     * one, there is nothing to bind.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.logWithTag("tag_walkthrough_video", "");
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    /**
     * 控制台和parent绑定
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        // Stores the parent, finds the shared gesture views inside it, installs touch handling if
        // it is a WebViewLiveParentView, then rebuilds this view's content. It must run before
        // show can attach the panel.
        this.anchorView = view;

        // 亮度/音量的布局
        brightnessLayout = (RelativeLayout) anchorView.findViewById(R.id.ll_video_bright);
        brightnessSeekBar = (SeekBar) anchorView.findViewById(R.id.sb_video_bright);
        volumeLayout = (RelativeLayout) anchorView.findViewById(R.id.rl_video_volume);
        volumeSeekBar = (SeekBar) anchorView.findViewById(R.id.sb_video_volume);
        volumeIcon = (ImageView) anchorView.findViewById(R.id.iv_volume);
        // netTipText comes from the anchor, not from this view's layout, so showNetWorkWarning and
        // handler message 4 can only reach it after this call.
        netTipText = (TextView) anchorView.findViewById(R.id.tv_net_tip);

        // Gestures are wired up only for this parent type; any other anchor gets no volume,
        // brightness or seek gestures.
        if (anchorView instanceof WebViewLiveParentView) {
            WebViewLiveParentView pv = (WebViewLiveParentView) this.anchorView;
            // Decides, move by move, whether the parent takes over the touch stream from its
            // children. Once it returns true, later events go to the touch listener set below.
            pv.setOnInterceptTouchEvent(new WebViewLiveParentView.TouchInterceptor() {
                @Override
                public boolean onInterceptTouch(MotionEvent ev) {
                    // Used below to ignore gestures that start beyond the panel's bottom edge.
                    int height = getHeight();// 控制台高度
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A down event is never intercepted, so taps still reach the buttons.
                            // It records the start point that the move checks measure from.
                            touchStartX = ev.getX();
                            touchStartY = ev.getY();
                            // setVolume adds to this snapshot, so volume changes are relative to
                            // the level when the finger went down.
                            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float moveX = ev.getX();
                            float moveY = ev.getY();
                            // Measured from the down point, unlike the touch listener, which
                            // measures from the previous move.
                            float deltaX = touchStartX - moveX;// 手指移动的x轴距离
                            float deltaY = touchStartY - moveY;// 手指移动的y轴距离

                            // 锁屏，或者不在播放/暂停状态的时候不响应手势
                            Logger.logWithTag("tag_walkthrough_video",
                                "mLockScreenState = " + lockScreen + " mPlayerState = " + playerState + "mPlayerState = " + playerState + " mRlNetWorkTip.getVisibility() = " + networkTipLayout.getVisibility());
                            if (lockScreen) {
                                break;
                            }
                            // Apart from state 3, only state 4 lets gestures through, and only
                            // while the mobile-data prompt is hidden. For example, state 4 with
                            // the prompt visible leaves the stream with the children.
                            if (playerState != 3 && (playerState != 4 || networkTipLayout.getVisibility() == View.VISIBLE)) {
                                break;
                            }

                            // 手指不在顶栏以下的范围内时，不响应手势
                            boolean inRoom = touchStartY > topLayout.getHeight() && touchStartY < height;
                            // 滑动距离超过阈值时拦截此次事件
                            boolean isAdjustPlayerInRoom = false;
                            boolean isAdjustProgress = false;
                            // A vertical move counts once it passes one touch slop, a horizontal
                            // one only past twice that. With a slop of 8 px, a move of 10 px
                            // sideways and 3 px down passes neither check and is not intercepted.
                            if (Math.abs(deltaY) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                                isAdjustPlayerInRoom = true;
                            }
                            if (Math.abs(deltaX) > ViewConfiguration.get(context).getScaledTouchSlop() * 2) {
                                isAdjustProgress = true;
                            }
                            Logger.logWithTag("tag_walkthrough_video", "isInScreen = " + inRoom + " isMoveY = " + isAdjustPlayerInRoom + " isMoveX = " + isAdjustProgress);
                            // Intercepts only when the start point is below the top bar and inside
                            // the panel's height and one threshold was passed, so drags on the top
                            // bar are left to its buttons.
                            if (inRoom && (isAdjustPlayerInRoom || isAdjustProgress)) {
                                return true;
                            }

                            break;
                    }
                    return false;
                }
            });

            // Handles the stream once the interceptor has taken it: it picks a gesture mode,
            // applies each move's increment and commits a seek on release.
            pv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Width splits the left and right halves and scales horizontal drags into seek
                    // units; height scales vertical drags.
                    int width = getWidth();// 控制台宽度
                    int height = getHeight();// 控制台高度

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float moveX = event.getX();
                            float moveY = event.getY();
                            // Deltas are measured from the previous move because the start point
                            // is overwritten just below, so each event applies only its own
                            // increment. deltaX is positive to the right and deltaY positive
                            // upward.
                            float deltaX = moveX - touchStartX;// 手指移动的x轴距离
                            float deltaY = touchStartY - moveY;// 手指移动的y轴距离

                            touchStartX = moveX;
                            touchStartY = moveY;
                            Logger.logWithTag("tag_walkthrough_video", "mStartX = " + touchStartX + " mStartY = " + touchStartY + " distanceX = " + deltaX);

                            // Cancels any pending auto-hide while the finger moves; ACTION_UP
                            // posts a new one.
                            handler.removeMessages(1);
                            // Mode 0 means undecided: the first move only picks a mode and applies
                            // nothing.
                            switch (gestureMode) {
                                case 0:
                                    Logger.logWithTag("tag_walkthrough", " value = " + (Math.abs(deltaX) - Math.abs(deltaY)));
                                    // Horizontal dominance picks seeking. Otherwise the current x
                                    // picks volume on the right half or brightness on the left;
                                    // with width 1080, x = 700 gives mode 1.
                                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                        gestureMode = 3;
                                    } else {
                                        if (touchStartX > width / 2) {
                                            gestureMode = 1;
                                        } else {
                                            gestureMode = 2;
                                        }
                                    }
                                    break;
                                case 1:// 如果落点在右边侧屏幕，则是设置声音
                                    // Passes the drag as a fraction of the panel height. Moving 54
                                    // px up on a 540 px panel gives 0.1, which setVolume scales by
                                    // maxVolume.
                                    setVolume(deltaY / height);
                                    break;
                                case 2:// 如果落点在左边侧屏幕，则是设置亮度
                                    // The same fraction is added directly to the window
                                    // brightness, which setBrightness then clamps.
                                    setBrightness(deltaY / height);
                                    break;
                                case 3:// 如果是左右滑动的话，则是设置播放快进快退
                                    // A full width maps to 1000, the bar's max. With width 1080,
                                    // moving 108 px right adds 100, one tenth of the duration.
                                    int progress = (int) (progressSeekBar.getProgress() + deltaX * 1000.f / width);
                                    Logger.logWithTag("tag_walkthrough_video", "mSeekBar.getProgress() = " + progressSeekBar.getProgress() + " progress = " + progress);
                                    // seeking stops the progress refresh from overwriting the
                                    // dragged value, and show(0) keeps the panel up without a
                                    // timeout during the drag.
                                    seeking = true;
                                    show(0);
                                    // Only the bar moves here; its change listener updates the
                                    // time label, and the player itself seeks on release.
                                    progressSeekBar.setProgress(progress);

                                    break;
                                default:
                                    break;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchStartX = 0;
                            touchStartY = 0;
                            // Only a seek gesture seeks on release. Progress 250 of 1000 with a
                            // 200000 ms duration gives 50000 ms; message 2 then restarts the
                            // progress refresh.
                            if (gestureMode == 3) {
                                seeking = false;
                                if (mediaPlayer != null) {
                                    int process = progressSeekBar.getProgress();
                                    long duration = mediaPlayer.getDuration();
                                    long newPosition = process * duration / 1000L;
                                    Logger.logWithTag("tag_walkthrough_video", "process = " + process + " newPosition " + newPosition + " duration " + duration);
                                    mediaPlayer.seekTo((int) newPosition);
                                    handler.sendEmptyMessage(2);
                                }
                            }

                            // Resets to undecided, hides the volume and brightness layouts after 1
                            // s and hides the panel after 4 s.
                            gestureMode = 0;
                            handler.sendEmptyMessageDelayed(3, 1000);

                            handler.sendMessageDelayed(handler.obtainMessage(1), 4000);
                            break;
                    }
                    // Returning false leaves the event to the parent view's own touch handling as
                    // well.
                    return false;
                }
            });
        }

        Logger.logWithTag("tag_walkthrough_video","mShouldShow = " + mShouldShow);

        final FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Drops old children so repeated calls do not stack layouts; the fresh root then fills
        // this view.
        removeAllViews();
        makeControllerView();
        this.addView(this.rootView, tlp);

        // Replays a show(0) that arrived before any anchor existed, then clears the request.
        if (mShouldShow) {
            show(0);
            mShouldShow = false;
        }
    }

    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without attaching, because setAnchorView adds it itself with match-parent
        // params.
        rootView = inflate.inflate(R.layout.layout_walkthrough_video_controller, this, false);
        bindViews(rootView);

        return rootView;
    }

    /**
     * Looks up every control, restores texts from the current info and title, applies the
     * mode-dependent visibility and source list, then attaches listeners. It runs for each new
     * root so the fields always point at the live layout.
     */
    private void bindViews(View root) {
        rootLayout = (RelativeLayout) root.findViewById(R.id.layout_root);

        topLayout = (RelativeLayout) root.findViewById(R.id.layout_top);
        backButton = (ImageView) root.findViewById(R.id.btn_back);
        shareButton = (ImageView) root.findViewById(R.id.iv_share);
        channelText = (TextView) root.findViewById(R.id.text_channel);
        // The title view is looked up by an id from the androidx core resources rather than the
        // app's own.
        titleText = (TextView) root.findViewById(androidx.core.R.id.title);

        lockScreenButton = (ImageView) root.findViewById(R.id.btn_lockScreen);
        startButton = (ImageView) root.findViewById(R.id.btn_start);

        bottomLayout = (RelativeLayout) root.findViewById(R.id.layout_bottom);
        playButton = (ImageView) root.findViewById(R.id.iv_play);
        currentTimeText = (TextView) root.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) root.findViewById(R.id.tv_total_time);
        progressSeekBar = (SeekBar) root.findViewById(R.id.sb_video);
        // Progress is kept in thousandths of the duration; updateProgress, the bar listener and
        // the seek gesture all rely on this 1000 scale.
        progressSeekBar.setMax(1000);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        fullscreenButton = (ImageView) root.findViewById(R.id.iv_fullscreen);
        refreshText = (TextView) root.findViewById(R.id.btn_refresh);

        channelListLayout = (LinearLayout) root.findViewById(R.id.layout_channel_list);

        loadFailLayout = (LinearLayout) root.findViewById(R.id.layout_load_fail);
        reloadButton = (Button) root.findViewById(R.id.btn_reload);
        loadingProgress = (ProgressBar) root.findViewById(R.id.loading);
        nextVideoLayout = (RelativeLayout) root.findViewById(R.id.rl_next_video);
        nextVideoImage = (ImageView) root.findViewById(R.id.iv_next_video);
        nextVideoInfoText = (TextView) root.findViewById(R.id.tv_next_video_info);
        nextVideoButton = (Button) root.findViewById(R.id.btn_next_video);

        // 创建视频的一些数据
        networkTipLayout = (RelativeLayout) root.findViewById(R.id.rl_network_tip);
        infoTipText = (TextView) root.findViewById(R.id.tv_info_tip);
        collectButton = (Button) root.findViewById(R.id.btn_collect);
        continuePlayButton = (Button) root.findViewById(R.id.btn_continue_play);

        // These texts are filled only when info is already set; otherwise they keep their layout
        // defaults until the next bind.
        if (walkthroughInfo != null) {
            collectButton.setText(getResources().getString(walkthroughInfo.collected ? R.string.cancel_collect : R.string.collect));
            // The tip is built as HTML so the flow size can be shown in its own colour inside the
            // localized sentence.
            infoTipText.setText(Html.fromHtml(String.format(getResources().getString(R.string.walkthrough_video_info_tip), walkthroughInfo.tipInfo)
                    + "<font color='#D1B780'>" + walkthroughInfo.flowSize + "</font>" + getResources().getString(R.string.flow)));
        }

        // Replays a title stored by setLiveTitle before the view existed.
        titleText.setText(liveTitle);

        refreshControllerView();

        Logger.logWithTag("tag_walkthrough_video", "mUrlSelectPos = " + selectedPos);
        refreshChannelInfo();

        bindListeners();
    }

    private void bindListeners() {
        // The channel button toggles between the source list and hiding the panel. While the list
        // is open, the normal controls are hidden and the panel hides itself after 8 s.
        channelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (channelListLayout.getVisibility() != View.VISIBLE) {
                    show(8000);
                    rootLayout.setVisibility(View.GONE);
                    channelListLayout.setVisibility(View.VISIBLE);
                } else {
                    hide();
                }
            }
        });

        // Taps on the panel itself reach onClick with view == this, which toggles the panel.
        setOnClickListener(this);
        playButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        nextVideoButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        continuePlayButton.setOnClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer == null) {
                    return;
                }

                // Converts 0–1000 progress back to milliseconds for the time label, multiplying in
                // long first. With a 3,600,000 ms duration, progress 500 gives 1,800,000 ms, shown
                // as "30:00".
                long newPosition = ((long) mediaPlayer.getDuration() * progress) / 1000;
                if (currentTimeText != null) {
                    currentTimeText.setText(formatTime((int) newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seeking is cleared before updateProgress, so the bar and labels are refreshed
                // from the player's new position.
                seeking = false;

                int process = seekBar.getProgress();
                long duration = mediaPlayer.getDuration();
                long newPosition = process * duration / 1000L;
                Logger.logWithTag("tag_walkthrough_video","process = " + process + " newPosition " + newPosition + " duration " + duration);
                mediaPlayer.seekTo((int) newPosition);
                updateProgress();
            }
        });
    }

    /**
     * Stores the video info and chosen source index, then updates the title and the source button
     * and list from them.
     */
    public void setWalkthroughInfo(WalkthroughVideoInfo info, int posision) {
        walkthroughInfo = info;
        selectedPos = posision;
        setLiveTitle(walkthroughInfo.title);
        refreshChannelInfo();
    }

    /**
     * Rebuilds the source list first. The button then shows only when there is more than one
     * source, and its label is the name at selectedPos.
     */
    private void refreshChannelInfo() {
        // 设置原视频源的名字
        populateChannelList();
        if (channelText != null) {

            if (walkthroughInfo.sources.getCount() > 1) {
                // 超过一个源就显示“选择源”按钮
                channelText.setVisibility(View.VISIBLE);
            } else {
                channelText.setVisibility(View.GONE);
            }

            channelText.setText(walkthroughInfo.sources.getName(selectedPos));
        }
    }

    /**
     * Applies the full-screen and lock flags to the bars and buttons. It does nothing before a
     * root exists, and the flags are applied at the next bind.
     */
    private void refreshControllerView() {
        Logger.logFormat("ijk refreshControllerView. mRoot null? %b, mFullScreen ? %b, mLockScreen ? %b",
            rootView == null, fullScreen, lockScreen);

        if (rootView != null) {
            if (fullScreen) {
                // 根据lockscreen的属性，控制是否显示锁屏按钮
                lockScreenButton.setImageResource(lockScreen ? R.drawable.lock_screen : R.drawable.unlock_screen);
                // Full screen shows the lock button with an icon for the current lock state;
                // windowed mode hides it.
                setVisibleInFullScreen(lockScreenButton, true);

                // 全屏模式下，才显示title
                titleText.setVisibility(View.VISIBLE);
                // 全屏模式下的按钮更换icon
                fullscreenButton.setImageResource(R.drawable.ic_video_small_screen);

                // 播放键大小
                setIconSize(playButton, false);
            } else {
                // 非全屏的布局
                lockScreenButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);

                // 播放键大小
                setIconSize(playButton, true);

                // 非全屏模式下的按钮更换icon
                fullscreenButton.setImageResource(R.drawable.ic_video_full_screen);
            }

            // 播放结束时不显示底栏
            boolean showPlay = (playerState != 5);

            if (lockScreen) {
                bottomLayout.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.INVISIBLE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(showPlay ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Sets width and height to the same dp size converted to pixels, keeping the icon square: 28
     * dp when windowed, 32 dp in full screen.
     */
    private void setIconSize(View view, boolean isSmall) {
        int width = DensityUtil.dpToPx(isSmall ? 28 : 32, getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = width;
        view.setLayoutParams(lp);
    }

    /**
     * The view is visible only when full screen and visible are both true; otherwise it is GONE.
     */
    private void setVisibleInFullScreen(View view, boolean visible) {
        if (!fullScreen || !visible) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the new state and shows the overlays for it; a second switch then decides whether
     * the panel stays up with no timeout.
     */
    @Override
    public void changeState(int vstate) {
        Logger.logFormat("changeState videoState (%d -> %d)", playerState, vstate);
        Logger.logWithTag("tag_walkthrough_video", "mPlayerState = " + playerState + "newState = " + vstate);
        // Repeating the current state does nothing, except while playing, where buffering may change.
        if (playerState == vstate && vstate != 3) {
            return;
        }

        // Kept so that state 3 can tell whether playback began from state 2 or state 5.
        final int oldState = playerState;
        playerState = vstate;

        // Without a root, only the state is recorded; refreshControllerView reads it once views
        // exist.
        if (rootView != null) {
            switch (vstate) {
                case -1: // 加载失败
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    nextVideoLayout.setVisibility(View.GONE);
                    break;

                case 0:
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    lockScreenButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    nextVideoLayout.setVisibility(View.GONE);
                    break;

                case 1: // 加载中
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    nextVideoLayout.setVisibility(View.GONE);
                    break;

                case 2: // 准备完成
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    lockScreenButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    loadFailLayout.setVisibility(View.GONE);
                    nextVideoLayout.setVisibility(View.GONE);
                    // State 2 consults the play setting, which may start playback at once or show
                    // the mobile-data prompt instead.
                    checkPlaybackAllowed();
                    break;

                case 3: // 播放中
                    playButton.setImageResource(R.drawable.icon_web_live_pause);

                    startButton.setVisibility(View.INVISIBLE);
                    // The spinner follows the buffering flag, which changes while the state stays
                    // 3.
                    loadingProgress.setVisibility(buffering ? View.VISIBLE : View.INVISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    setVisibleInFullScreen(lockScreenButton, true);
                    loadFailLayout.setVisibility(View.GONE);
                    // Entering playback always dismisses the mobile-data prompt.
                    networkTipLayout.setVisibility(View.GONE);

                    nextVideoLayout.setVisibility(View.GONE);
                    break;

                case 4: // 暂停
                    topLayout.setVisibility(View.VISIBLE);
                    // The bottom bar stays hidden while the mobile-data prompt is visible, so the
                    // two are never shown together.
                    if (networkTipLayout.getVisibility() != View.VISIBLE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    playButton.setImageResource(R.drawable.icon_web_live_play);
                    setVisibleInFullScreen(lockScreenButton, true);
                    startButton.setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    loadFailLayout.setVisibility(View.GONE);

                    nextVideoLayout.setVisibility(View.GONE);

                    // show(0) keeps the panel up with no auto-hide for as long as playback is
                    // paused.
                    show(0);
                    break;

                case 5: // 播放结束
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    lockScreenButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.INVISIBLE);

                    // The network type is read here only for logging.
                    int network = NetWorkStateMgr.getCurrentNetType(getContext());
                    Logger.logFormat("network = %d", network);
                    // The ended state hides the source controls and shows the next-video panel,
                    // with the cover loaded by Glide from coverUrl.
                    channelText.setVisibility(View.GONE);
                    channelListLayout.setVisibility(View.GONE);
                    nextVideoLayout.setVisibility(View.VISIBLE);
                    if (nextVideoData != null) {
                        Glide.with(context).load(Uri.parse(nextVideoData.coverUrl)).into(nextVideoImage);
                        nextVideoInfoText.setText(nextVideoData.title);
                    }
                    break;

                default:
                    break;
            }

            // States 4, 5, 1 and -1 keep the panel up indefinitely, and state 3 does so only while
            // buffering. Entering 3 from 2 or 5 also shows the mobile-data warning.
            switch (vstate) {
                case 3:
                    if (buffering) {
                        showForever();
                    }
                    if (oldState == 2 || oldState == 5) {
                        showNetWorkWarning();
                    }
                    break;
                case 4:
                case 5:
                case 1:
                case -1:
                    showForever();
                    break;
            }
        }
    }

    /**
     * Shows the tip only off Wi-Fi and once video info is known. It slides in over 500 ms and
     * message 4 hides it 3 s later.
     */
    private void showNetWorkWarning() {
        if (netTipText != null && walkthroughInfo != null) {
            boolean isWifi = NetWorkStateMgr.isWifiNetwork(context);
            if (!isWifi) {
                netTipText.setVisibility(VISIBLE);
                netTipText.setText(String.format(getResources().getString(R.string.walkthrough_net_work_tip), walkthroughInfo.flowSize));

                // The slide starts one full own width to the left (-1 relative to self) and ends
                // at x = 0, with no vertical movement.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                translateAnimation.setDuration(500);
                netTipText.startAnimation(translateAnimation);
                handler.sendEmptyMessageDelayed(4, 3000);
            }
        }
    }

    /**
     * If neither setting holds, nothing happens here, and the start button shown by state 2 waits
     * for a tap.
     */
    private void checkPlaybackAllowed() {
        if (MainApp.getInstance(context).getVideoPlaySetting().isAlwaysAllowPlay()) {
            startPlayback();
        } else if (MainApp.getInstance(context).getVideoPlaySetting().isAskOnMobileNetwork()) {
            networkTipLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike checkPlaybackAllowed, this does not consult the always-allow setting. With
     * ask-on-mobile set it shows the prompt; otherwise it plays.
     */
    private void onStartClicked() {
        if (MainApp.getInstance(context).getVideoPlaySetting().isAskOnMobileNetwork()) {
            networkTipLayout.setVisibility(View.VISIBLE);
        } else {
            startPlayback();
        }
    }

    /**
     * Hides the panel after starting and clears pausedByUser, so a later return to Wi-Fi may
     * resume playback automatically.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        hide();
        pausedByUser = false;
    }

    private void checkPlayerAttached() {
        if (mediaPlayer == null) {
            return;
        }
    }

    /**
     * Shows the panel with the standard 4 s auto-hide.
     */
    @Override
    public void showDefault() {
        show(4000);
    }

    /**
     * Attaches to the anchor if not yet shown, returns from the source list to the normal
     * controls, refreshes the play icon, starts the progress loop and sets the auto-hide timeout.
     */
    @Override
    public void show(int timeout) {
        Logger.logFormat("ijk show isShowing? %b, Anchor is null? %b", showing, anchorView == null);
        Logger.logWithTag("tag_walkthrough_video", "timeout = " + timeout + " mPlayerState = " + playerState);
        Logger.logWithTag("tag_walkthrough_video", "mShowing = " + showing + " mAnchor is null?=" + (anchorView == null));

        // The panel is added at the bottom of the anchor with wrap-content height. The showing
        // flag stops a second addView; without an anchor, nothing is attached.
        if (!showing && anchorView != null) {
            updateProgress();
            checkPlayerAttached();
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            Logger.logFormat("ijk show viewGroup %s", anchorView);
            anchorView.addView(this, lp);
            showing = true;
        }

        if (channelListLayout != null) {
            channelListLayout.setVisibility(View.GONE);
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        updatePlayButton();

        // Message 2 starts the progress loop, which the Handler keeps rescheduling while the panel
        // shows and the player plays.
        handler.sendEmptyMessage(2);
        // Any pending hide is cancelled so only the new timeout applies. A show(4000) made 3 s
        // after an earlier one restarts the full 4 s count.
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        } else {
            // timeout为0时需要一直显示，此时anchor可能还未设置，先记下，等setAnchorView时再显示
            mShouldShow = true;
        }
    }

    /**
     * Same as show(0): visible with no auto-hide, and remembered for setAnchorView if no anchor
     * exists yet.
     */
    public void showForever() {
        show(0);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing without an anchor. Otherwise it hides the gesture layouts, detaches the panel
     * and stops the progress and gesture-hide messages; showing is cleared even if removal throws
     * IllegalArgumentException.
     */
    @Override
    public void hide() {
        if (anchorView == null) {
            return;
        }

        try {
            hideGestureLayouts();
            ignoreClick = false;
            anchorView.removeView(this);
            Logger.logFormat("ijk hide removeView %s", anchorView);
            handler.removeMessages(2);
            handler.removeMessages(3);
        } catch (IllegalArgumentException ex) {
            Logger.log("ijk already hide");
        }
        showing = false;
    }

    /**
     * Called by hide and by message 3, which ACTION_UP posts 1 s after a gesture ends.
     */
    public void hideGestureLayouts() {
        if (volumeLayout != null) {
            volumeLayout.setVisibility(View.GONE);
        }

        if (brightnessLayout != null) {
            brightnessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Trackball input shows the panel for 4 s; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(4000);
        return false;
    }

    /**
     * Without a player every key is consumed. uniqueDown accepts only the first ACTION_DOWN,
     * ignoring repeats and key-ups, so a held key toggles once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mediaPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown) {
                    togglePlayPause();
                    show(4000);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Play starts the player directly rather than through startPlayback, so the panel
                // is not hidden and pausedByUser is not cleared.
                if (uniqueDown && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    updatePlayButton();
                    show(4000);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (uniqueDown && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updatePlayButton();
                    show(4000);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // Volume keys fall through to default handling without re-showing the panel.
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // Back and Menu are always consumed here; on their first down they hide the panel.
                if (uniqueDown) {
                    hide();
                }
                return true;
        }

        // Any other key re-shows the panel for 4 s before default dispatch.
        show(4000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the icon from the player's actual playing state. It needs the layout, the button and a
     * player to exist.
     */
    public void updatePlayButton() {
        if (rootView == null || playButton == null || mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.icon_web_live_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_web_live_play);
        }
    }

    /**
     * Resuming goes through startPlayback, which hides the panel; dispatchKeyEvent then shows it
     * again for 4 s.
     */
    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            startPlayback();
        }
        updatePlayButton();
    }

    /**
     * Stores the lock flag, reapplies bar visibility and shows the panel for 4 s so the lock icon
     * change is visible.
     */
    private void setLockScreenState(boolean lock) {
        lockScreen = lock;
        refreshControllerView();
        showDefault();
    }

    /**
     * refreshControllerView runs after the flags change, so the lock button, title, icons and bars
     * match the new mode; the panel is not re-shown here.
     */
    public void setFullScreen(boolean full) {
        fullScreen = full;
        // 退出全屏模式时把锁屏置为false
        if (!fullScreen) {
            lockScreen = false;
        }
        refreshControllerView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        checkPlayerAttached();
        super.setEnabled(enabled);
    }

    /**
     * Refreshes the play icon at once, so it matches a player that may already be playing.
     */
    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        updatePlayButton();
    }

    /**
     * A tap on the panel toggles it; any other view acts only when a player is set, and each id
     * maps to a player call or listener callback.
     */
    @Override
    public void onClick(View view) {
        Logger.logFormat("ijk onClick(%b)", view == this);

        if (ignoreClick) {
            ignoreClick = false;
            return;
        }

        // When locked, a tap just toggles the panel. When unlocked, a paused player shows the
        // panel indefinitely and a playing one toggles it with the 4 s timeout.
        if (view == this) {
            Logger.logWithTag("tag_walkthrough_video","mLockScreenState = " + lockScreen + " mShowing = " + showing);
            if (lockScreen) {
                lockScreenButton.setImageResource(R.drawable.lock_screen);
                if (showing) {
                    hide();
                } else {
                    showDefault();
                }
            } else {
                lockScreenButton.setImageResource(R.drawable.unlock_screen);
                if (!mediaPlayer.isPlaying()) {
                    show(0);
                } else if (mediaPlayer.isPlaying()) {
                    if (showing) {
                        hide();
                    } else {
                        showDefault();
                    }
                }
            }
            return;
        }

        Logger.logFormat("ijk onClick player is null?(%b)", mediaPlayer == null);
        if (mediaPlayer == null) {
            return;
        }

        Logger.logFormat("ijk onClick view id(%s)", Integer.toHexString(view.getId()));
        switch (view.getId()) {
            // In full screen, Back is routed to onFullScreenClick rather than onBackPressed.
            case R.id.btn_back:
                if (fullScreen) {
                    if (listener != null) {
                        listener.onFullScreenClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onBackPressed();
                    }
                }
                break;
            case R.id.iv_fullscreen:
                if (listener != null) {
                    listener.onFullScreenClick();
                }
                break;
            case R.id.btn_refresh:
            // Both the refresh and the reload buttons ask the listener to reload.
            case R.id.btn_reload:
                if (listener != null) {
                    listener.onReload();
                }
                break;
            case R.id.iv_play: {
                // Only this button marks a pause as the user's; pauses from keys or network
                // changes leave pausedByUser as it was.
                if (mediaPlayer.isPlaying()) {
                    pausedByUser = true;
                    mediaPlayer.pause();
                } else {
                    startPlayback();
                }
                break;
            }
            case R.id.btn_start:
                onStartClicked();
                break;
            case R.id.btn_lockScreen:
                setLockScreenState(!lockScreen);
                break;
            case R.id.iv_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.btn_next_video:
                if (listener != null) {
                    listener.onNextVideo();
                }
                break;
            case R.id.btn_collect:
                // The collected flag is flipped on the shared info object and the label updated
                // before the listener hears the new value.
                walkthroughInfo.collected = !walkthroughInfo.collected;
                collectButton.setText(getResources().getString(walkthroughInfo.collected ? R.string.cancel_collect : R.string.collect));
                if (listener != null) {
                    listener.onCollect(walkthroughInfo.collected);
                }
                break;
            case R.id.btn_continue_play:
                // Stores play mode 1 in the shared setting, then hides the prompt and plays.
                MainApp.getInstance(context).getVideoPlaySetting().setPlayMode(1);
                networkTipLayout.setVisibility(View.GONE);
                startPlayback();
                break;
            default:
                break;
        }
    }

    public void setMediaControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Hooks buffering start and end on the video view. Each event updates the flag and re-sends
     * the current state, so changeState refreshes the spinner and panel in state 3.
     */
    public void setInfoListener(WebViewLiveVideoView videoView) {
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Logger.logFormat("IjkLiveVideoView infoListener what(%d)", what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        buffering = true;
                        changeState(playerState);
                        Logger.logFormat("IjkLiveVideoView infoListener. mPlayer(%s)", mediaPlayer == null ? "null" : mediaPlayer.isPlaying());
                        // onBufferingStart reaches the listener only while the player reports
                        // playing.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && listener != null) {
                            listener.onBufferingStart();
                        }
                        break;
                    }

                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        buffering = false;
                        changeState(playerState);
                        break;
                    }

                    default:
                        break;
                }
                // Returning false leaves the info event unhandled for any other processing.
                return false;
            }
        });
    }

    /**
     * Stores the title even before the view exists, so bindViews can apply it later.
     */
    public void setLiveTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
        liveTitle = title;
    }

    /**
     * The stored item is read when changeState reaches state 5.
     */
    public void setNextVideo(WalkthroughVideoInfo nextVideoData) {
        this.nextVideoData = nextVideoData;
    }

    /**
     * Rebuilds one centred row per source name, with 10 dp of padding above and below. The row at
     * selectedPos is marked selected, so the colour state list can highlight it.
     */
    private void populateChannelList() {
        final int margin = DensityUtil.dpToPx(10.0F, getContext());

        if (channelListLayout != null) {
            channelListLayout.removeAllViews();
            Logger.logFormat("curSelectPos = [%d]", selectedPos);

            final List<String> nameList = walkthroughInfo.sources.getNames();
            for (int i = 0; i < nameList.size(); i++) {
                final String channelName = nameList.get(i);
                TextView textView = new TextView(channelListLayout.getContext());
                textView.setText(channelName);
                textView.setPadding(0, margin, 0, margin);
                textView.setBackgroundDrawable(null);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);

                textView.setTextColor(getResources().getColorStateList(R.color.text_video_player));
                textView.setSelected(i == selectedPos);
                // The row index travels in the tag, so the click handler knows which source was
                // picked.
                textView.setTag(Integer.valueOf(i));

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hide();

                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            int position = (Integer) tag;
                            // Tapping the current source, or an index outside the list, only hides
                            // the panel. A new choice updates selectedPos and tells the listener;
                            // the button label is not refreshed here.
                            if (position != selectedPos && position >= 0 && position < nameList.size()) {
                                selectedPos = position;
                                if (listener != null) {
                                    listener.onChannelSelected(position);
                                }
                            }
                        }
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                channelListLayout.addView(textView, lp);
            }
        }
    }

    /**
     * Writes to the logger under a fixed tag; used by the Handler, which has no instance logger
     * call.
     */
    private static void log(String fmt, Object... args) {
        Logger.logWithTag("rubick", fmt, args);
    }

    /**
     * 将毫秒转化为各种格式的时间
     * 
     * @param timeMs，毫秒
     */
    private String formatTime(int timeMs) {
        // Splits milliseconds into h:mm:ss, with hours only when nonzero. 3,725,000 ms is 3725 s,
        // giving "1:02:05"; 65,000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to formatBuilder, so it is emptied first or the texts would pile
        // up.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Pushes the player's position, duration and buffer level into the bar and labels. It returns
     * the position in ms, or 0 with nothing updated when there is no player or a seek is in
     * progress.
     */
    public int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressSeekBar.setProgress((int) pos);
            }

            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percentage 0–100 times 10 fits the 1000 scale; 45 % becomes 450.
            progressSeekBar.setSecondaryProgress(percent * 10);
        }

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }

        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }

        return position;
    }

    /**
     * Callbacks for the actions this view leaves to its host: mode switching, source choice,
     * collecting, reloading, buffering, leaving, next video and sharing.
     */
    public interface ControllerListener {
        void onFullScreenClick();

        void onChannelSelected(int index);

        void onCollect(boolean collected);

        void onReload();

        void onBufferingStart();

        void onBackPressed();

        void onNextVideo();

        void onShare();
    }

    /**
     * Holds the controller weakly, so pending delayed messages do not keep it reachable. Once the
     * controller is gone, or while it has no player, messages are only logged.
     */
    private static class ControllerHandler extends Handler {
        private final WeakReference<WebViewWalkthroughVideoController> controllerRef;

        ControllerHandler(WebViewWalkthroughVideoController controller) {
            controllerRef = new WeakReference<WebViewWalkthroughVideoController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewWalkthroughVideoController controller = controllerRef.get();
            if (controller != null && controller.mediaPlayer != null) {
                log("handle message what(%d)", msg.what);
                switch (msg.what) {
                    case 1: // 'HIDE_MEDIA_CONTROLLER'
                        controller.hide();
                        break;
                    case 2:// 'PROGRESS_UPDATE'
                        int pos = controller.updateProgress();
                        if (!controller.seeking && controller.showing && controller.mediaPlayer.isPlaying()) {
                            msg = obtainMessage(2);
                            // The next refresh lands on the next whole second of playback:
                            // position 12,300 ms gives a 700 ms delay. The loop stops while
                            // seeking, hidden or paused, until show or a finished seek gesture
                            // restarts it.
                            sendMessageDelayed(msg, 1000 - pos % 1000);
                        }
                        break;

                    case 3: // HIDE_VOLUME_LAYOUT
                        controller.hideGestureLayouts();
                        break;
                    case 4:
                        Logger.logWithTag("tag_walkthrough_video", "" + (controller.netTipText != null));
                        if (controller.netTipText != null) {
                            controller.netTipText.setVisibility(GONE);
                        }
                        break;
                }
            } else {
                if (controller == null) {
                    log("handle message. view is null");
                } else {
                    log("handle message. view.mPlayer is null");
                }
            }
        }
    }

    /**
     * Mobile-data prompt with collect and continue buttons. The bottom bar is hidden while it
     * shows, and gestures are blocked in state 4.
     */
    private RelativeLayout networkTipLayout;
    private TextView infoTipText;
    private Button collectButton;
    private Button continuePlayButton;

    /**
     * Set once in init; setVolume and the gesture start read the music stream through it.
     */
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Supplies the sources, title, tip text, flow size and collected flag. Most source methods
     * read it without a null check, so setWalkthroughInfo must run before the layout binds.
     */
    private WalkthroughVideoInfo walkthroughInfo;

    /**
     * 0 undecided, 1 volume, 2 brightness, 3 seek. It is set on the first move of a gesture and
     * reset to 0 on ACTION_UP.
     */
    private int gestureMode = 0;

    /**
     * Set on down by the interceptor, then moved to each new point by the touch listener, and
     * reset to 0 on release.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Kept as a float so small moves accumulate fractional volume steps instead of each one
     * rounding to nothing.
     */
    private float currentVolume;

    /**
     * A new type of -1 just records the old one and returns. An old type of -1 is replaced by that
     * record, so a Wi-Fi → none → mobile sequence still counts as leaving Wi-Fi.
     */
    public void onNetworkChanged(int oldNet, int newNet) {
        Logger.logWithTag("tag_walkthrough_video","");
        if (-1 == newNet) {
            lastNetworkType = oldNet;
            return;
        }

        if (-1 == oldNet) {
            oldNet = lastNetworkType;
        }

        if (NetWorkStateMgr.isWifiType(oldNet) && !NetWorkStateMgr.isWifiType(newNet)) {
            Logger.logWithTag("tag_walkthrough_video", "wifi\u53d8\u6570\u636e");
            // Leaving Wi-Fi changes nothing under always-allow. Otherwise it pauses playback,
            // showing the prompt first if ask-on-mobile is set.
            if (MainApp.getInstance(context).getVideoPlaySetting().isAlwaysAllowPlay()) {
                return;
            }

            if (MainApp.getInstance(context).getVideoPlaySetting().isAskOnMobileNetwork()) {
                networkTipLayout.setVisibility(VISIBLE);
                bottomLayout.setVisibility(GONE);
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        if (NetWorkStateMgr.isWifiType(newNet) && !NetWorkStateMgr.isWifiType(oldNet)) {
            Logger.logWithTag("tag_walkthrough_video", "\u6570\u636e\u53d8wifi");
            // Reaching Wi-Fi always drops the prompt. Playback resumes only if the user did not
            // pause it and always-allow is set.
            networkTipLayout.setVisibility(GONE);
            if (!mediaPlayer.isPlaying() && !pausedByUser) {
                if (MainApp.getInstance(context).getVideoPlaySetting().isAlwaysAllowPlay()) {
                    mediaPlayer.start();
                }
            }
        }

    }

    /**
     * 变化音量
     * 
     * @param percent
     *            调节的百分比
     */
    private void setVolume(float percent) {
        // Shows the volume layout in place of the brightness one and shifts the level by percent ×
        // maxVolume, clamped to 0..maxVolume. With max 15, level 7 and percent 0.1, the level
        // becomes 8.5 and index 8 is applied.
        volumeLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.GONE);

        currentVolume += percent * maxVolume;

        if (currentVolume < 0) {
            currentVolume = 0;
        }

        if (currentVolume >= maxVolume) {
            currentVolume = maxVolume;
        }
        int index = (int) currentVolume;

        // Flags 0 set the stream volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(index);
        // The ratio is guarded against maxVolume 0. For 8.5 of 15 it is about 0.57, which picks
        // the third icon; 0 picks the first and a full 1.0 the last.
        float value = maxVolume == 0 ? 0 : (float) currentVolume / maxVolume;
        int playerVolume = value == 0.0 ? R.drawable.ic_video_volume0 : (value < 0.5 ? R.drawable.ic_video_volume1
                : (value < 1.0 ? R.drawable.ic_video_volume2 : R.drawable.ic_video_volume3));
        volumeIcon.setImageResource(playerVolume);

    }

    /**
     * 设置亮度
     * 
     * @param brightness 亮度的变化量
     */
    public void setBrightness(float brightness) {
        // Shows the brightness layout in place of the volume one and changes only the current
        // window's brightness, not the system setting.
        brightnessLayout.setVisibility(View.VISIBLE);
        volumeLayout.setVisibility(View.GONE);

        BaseActivity activity;
        if (context instanceof WebBroswerActivity) {
            // A WebBroswerActivity context is used directly; otherwise the window comes from the
            // app's current activity.
            activity = (BaseActivity) context;
        } else {
            activity = MainApp.getInstance(context).getActivityController().getCurrentActivity();
        }

        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // A negative value means the window follows the system, so the start is seeded from the
        // system setting (0–255, default 255). 128 gives about 0.50, and a +0.1 drag then gives
        // 0.60.
        if (lpa.screenBrightness < 0) {
            lpa.screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        lpa.screenBrightness += brightness;

        // Clamped to 0.1–1.0, so a dragged-down window never goes fully dark.
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.1) {
            lpa.screenBrightness = 0.1f;
        }
        activity.getWindow().setAttributes(lpa);

        float bright = lpa.screenBrightness;
        // The bar shows the window brightness in percent, 0–100.
        brightnessSeekBar.setMax(100); // 亮度的范围在0-1
        brightnessSeekBar.setProgress((int) (bright * 100)); // 亮度的范围在0-1，需要转化一下
    }
}
