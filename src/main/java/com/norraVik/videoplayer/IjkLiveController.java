/*
 * A live-stream control overlay that inflates its own layout into itself and shows or hides itself
 * by attaching to or detaching from an anchor view. The player calls changeState with integer
 * states, and each state maps to a set of panel visibilities. Some states pin the overlay open;
 * others let a delayed FADE_OUT message from ControllerHandler hide it. Taps, keys and an ijk info
 * listener are routed either to the MediaPlayerControl or to MediaControllerListener callbacks.
 * Channel data is kept in two parallel lists and pushed into a VideoTypeAdapter whenever the views
 * are bound. setAnchorView must be called before show can attach anything, while a show(0) made
 * earlier is recorded and replayed by setAnchorView.
 */
package com.norraVik.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.implayer.R;
import com.norraVik.adapter.videotype.VideoTypeAdapter;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetWorkStateMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The FrameLayout is both the container for the inflated control layout and its own click target,
 * so a tap anywhere on it reaches onClick with v == this.
 */
public class IjkLiveController extends FrameLayout implements View.OnClickListener, MediaControllerView {
    /**
     * Static so the static ControllerHandler can log without holding a controller reference.
     */
    private static void logDebug(String message, Object... args) {
        Logger.logWithTag("rubick", message, args);
    }

    private View rootView;
    private RelativeLayout fullscreenLayout;
    private RelativeLayout windowLayout;
    private RelativeLayout bottomLayout = null;
    private RelativeLayout bottomWindowLayout;
    private ImageButton playButton = null;
    private ImageButton windowPlayButton;
    private ImageView fullscreenButton = null;
    private CheckBox danmakuButton = null;
    private ImageButton refreshButton = null;
    private TextView editText = null;
    private ProgressBar bottomProgressBar = null;
    private RelativeLayout topLayout = null;
    private ImageView backButton = null;
    private TextView liverNameText = null;
    private ProgressBar loadingProgressBar = null;
    private ImageView startView = null;
    private ImageView lockScreenButton = null;
    private RelativeLayout dividerLayout = null;
    private LinearLayout loadFailLayout;
    private Button reloadButton;
    private RecyclerView channelList;
    private TextView channelTitleText;
    /**
     * Shared by show, hide and the handler; queued FADE_OUT messages reach hide() through it.
     */
    private Handler handler = new ControllerHandler(this);
    private boolean lockScreen = false;
    private boolean fullScreen = false;
    /**
     * The last state passed to changeState, kept so buffering changes can reapply the same state.
     */
    private int videoState = 0;
    /**
     * True while this view is a child of anchorView; show and hide keep it in step with addView
     * and removeView.
     */
    private boolean showing;
    /**
     * Set by every show(0) and cleared by setAnchorView after it replays show(0).
     */
    private boolean showPending = false;
    /**
     * Written by the info listener; changeState reads it in state 3 to decide both the spinner and
     * whether to stay shown.
     */
    private boolean buffering = false;
    /**
     * Stored so bindViews can reapply the name after setAnchorView re-inflates the layout.
     */
    private String liverName = "";
    /**
     * Index into urlList of the current channel; compared in onItemSelected so that picking the
     * same channel does not notify the listener.
     */
    private int selectedPosition = 0;
    private MediaControllerListener listener;
    private MediaController.MediaPlayerControl player;
    private ViewGroup anchorView;
    private VideoTypeAdapter.OnItemSelectedListener itemSelectListener = null;
    private VideoTypeAdapter videoTypeAdapter;
    private Context context;
    /**
     * urlList and descList are parallel; descList is used for display only when its size matches
     * urlList.
     */
    private List<String> urlList = new ArrayList<>();
    private List<String> descList = new ArrayList<>();

    public IjkLiveController(Context context) {
        super(context);
        this.context = context;
        Log.i("IjkLiveController", "IjkLiveController");
    }

    public IjkLiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.i("IjkLiveController", "IjkLiveController");
    }

    /**
     * When inflated from XML rootView is normally still null, so binding here happens only if a
     * control layout was already inflated before.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    /**
     * Each call drops existing children, inflates a fresh layout (with a new adapter) and fills
     * this view with it using MATCH_PARENT (-1) both ways. A null view throws at the log call
     * before anything changes.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        anchorView = view;
        Logger.logWithTag("rubick", "ijk setAnchorView view = %s", view.toString());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        removeAllViews();
        inflateControlView();
        addView(rootView, layoutParams);
        if (showPending) {
            show(0);
            showPending = false;
        }
    }

    /**
     * The layout is inflated without attaching so that setAnchorView can add it with its own
     * parameters; the result is also kept in rootView, which the other methods test for null.
     */
    protected View inflateControlView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_media_control, this, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Looks up every child, then restores state that lives in fields: the liver name, the
     * fullscreen and lock layout, and the channel list. Every view id here must exist in the
     * layout, since the later setChecked, setText and setOnClickListener calls dereference them.
     */
    private void bindViews(View rootView) {
        fullscreenLayout = rootView.findViewById(R.id.fullscreen_mode);
        windowLayout = rootView.findViewById(R.id.window_mode);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        bottomWindowLayout = rootView.findViewById(R.id.layout_bottom_window);
        playButton = rootView.findViewById(R.id.play);
        windowPlayButton = rootView.findViewById(R.id.window_play);
        fullscreenButton = rootView.findViewById(R.id.fullscreen_window);
        danmakuButton = rootView.findViewById(R.id.danmaku);
        refreshButton = rootView.findViewById(R.id.refresh);
        editText = rootView.findViewById(R.id.edittext);
        bottomProgressBar = rootView.findViewById(R.id.bottom_progressbar);
        topLayout = rootView.findViewById(R.id.layout_top);
        backButton = rootView.findViewById(R.id.back);
        channelList = rootView.findViewById(R.id.recyclerView_channel_list);
        channelTitleText = rootView.findViewById(R.id.text_channel);
        liverNameText = rootView.findViewById(R.id.title);
        loadingProgressBar = rootView.findViewById(R.id.loading);
        startView = rootView.findViewById(R.id.start);
        lockScreenButton = rootView.findViewById(R.id.lockScreen);
        dividerLayout = rootView.findViewById(R.id.divider);
        // The danmaku box starts checked on every bind; afterwards only the listener's answer in
        // onClick changes it.
        danmakuButton.setChecked(true);
        liverNameText.setText(liverName);
        loadFailLayout = rootView.findViewById(R.id.layout_load_fail);
        reloadButton = rootView.findViewById(R.id.btn_reload);

        // Has to run after the lookups above because it reads bottomLayout, topLayout and the mode
        // layouts.
        refreshControllerView();

        Logger.logFormat("ijk initController setSpinner pos = %d", selectedPosition);

        // set content of video type recyclerView
        videoTypeAdapter = new VideoTypeAdapter(context);
        channelList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        channelList.setAdapter(videoTypeAdapter);
        // Any pick closes the list and detaches the controller, but only a different index reaches
        // the listener; for example, picking 2 while 2 is selected just closes the list.
        videoTypeAdapter.setItemSelectListener(new VideoTypeAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                Logger.logFormat("ijk itemSelected %d / %d", position, selectedPosition);
                channelList.setVisibility(GONE);
                hide();
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onChannelSelected(position);
                    }

                }
            }
        });
        // The adapter is new here, so the lists filled earlier by setUrlList are pushed into it
        // now.
        refreshChannelView();
        channelTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() sets channelList to GONE, so the list must be made visible after
                // show(8000) or it would stay hidden.
                if (channelList.getVisibility() != View.VISIBLE) {
                    show(8000);
                    channelList.setVisibility(VISIBLE);
                } else {
                    // hide() detaches the whole controller; the list's own visibility is reset by
                    // the next show().
                    hide();
                }
            }
        });

        playButton.setOnClickListener(this);
        windowPlayButton.setOnClickListener(this);
        startView.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        danmakuButton.setOnClickListener(this);
        // The controller registers itself, so taps on empty overlay space arrive as v == this.
        setOnClickListener(this);
    }

    @Override
    public void showDefault() {
        // The 4000 ms auto-hide used by taps, trackball and key handling.
        show(4000);
    }

    public void setUrlList(List<String> urls, List<String> descriptions, int selectedPosition) {
        // This logs the previous position, since the new one is assigned further down.
        Logger.logFormat("ijk setUrlSelectPos = %d", this.selectedPosition);
        // The URLs and descriptions are copied into this controller's own lists. A null URL list
        // throws from addAll. The position is not range-checked here; refreshChannelView only sets
        // the title for a valid index.
        urlList.clear();
        urlList.addAll(urls);
        descList.clear();
        if (descriptions != null) {
            descList.addAll(descriptions);
        }
        this.selectedPosition = selectedPosition;
        refreshChannelView();
    }

    /**
     * Unlike setUrlList, this rejects indexes outside urlList; with three URLs, 3 is refused and
     * logged as "[3/3]" and nothing changes.
     */
    public void updateSelectPosition(int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition >= urlList.size()) {
            Logger.error("IjkLiveController.updateSelectPosition: error! [" + selectedPosition + "/" + urlList.size() + "]");
            return;
        }
        this.selectedPosition = selectedPosition;
        refreshChannelView();
    }

    /**
     * Before bindViews the adapter is null, so the data waits in the lists and is applied when the
     * views are bound.
     */
    private void refreshChannelView() {
        // The channels are shown by their descriptions when each URL has one.
        List<String> names = descList.size() == urlList.size() ? descList : urlList;
        if (videoTypeAdapter != null) {
            videoTypeAdapter.setData(names, selectedPosition);
            videoTypeAdapter.notifyDataChanged();
        } else {
            Logger.debug("IjkLiveController.setVideoTypeList: adapter null!");
        }
        // names always has urlList's size, so checking the index against urlList also bounds the
        // get below.
        if (channelTitleText != null && selectedPosition >= 0 && selectedPosition < urlList.size()) {
            channelTitleText.setText(names.get(selectedPosition));
        }
    }

    /**
     * This does nothing until a layout is inflated. In fullscreen the lock hides the top and
     * bottom bars with INVISIBLE, so they keep their space, and the lock icon shows the state. In
     * window mode only the window layout shows and the lock has no effect.
     */
    private void refreshControllerView() {
        Logger.logFormat("ijk refreshControllerView. mRoot null? %b, mFullScreen ? %b, mLockScreen ? %b", rootView == null, fullScreen, lockScreen);
        if (rootView != null) {
            if (fullScreen) {
                if (lockScreen) {
                    bottomLayout.setVisibility(INVISIBLE);
                    topLayout.setVisibility(INVISIBLE);
                } else {
                    topLayout.setVisibility(VISIBLE);
                    bottomLayout.setVisibility(VISIBLE);
                }
                lockScreenButton.setImageResource(lockScreen ? R.drawable.lock_screen : R.drawable.unlock_screen);

                fullscreenLayout.setVisibility(VISIBLE);
                windowLayout.setVisibility(INVISIBLE);
            } else {
                fullscreenLayout.setVisibility(INVISIBLE);
                windowLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The state is stored even when no layout exists, but visibilities change only when rootView
     * is set. Values other than -1 through 5 change nothing in the first switch.
     */
    @Override
    public void changeState(int state) {
        Logger.logFormat("changeState videoState (%d -> %d)", videoState, state);
        videoState = state;
        if (rootView != null) {
            // -1 and 5 show the load-fail panel, 0 and 2 show the start view, 1 shows the loading
            // spinner, 3 shows the bars with pause icons, and 4 shows the bars with play icons.
            switch (state) {
                case -1:
                    bottomLayout.setVisibility(GONE);
                    topLayout.setVisibility(GONE);
                    lockScreenButton.setVisibility(GONE);
                    startView.setVisibility(INVISIBLE);
                    bottomWindowLayout.setVisibility(GONE);
                    loadingProgressBar.setVisibility(INVISIBLE);
                    loadFailLayout.setVisibility(VISIBLE);
                    break;
                case 0:
                case 2:
                    topLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                    lockScreenButton.setVisibility(GONE);
                    startView.setVisibility(VISIBLE);
                    bottomWindowLayout.setVisibility(GONE);
                    loadingProgressBar.setVisibility(INVISIBLE);
                    loadFailLayout.setVisibility(GONE);
                    break;
                case 1:
                    topLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                    lockScreenButton.setVisibility(GONE);
                    startView.setVisibility(INVISIBLE);
                    bottomWindowLayout.setVisibility(GONE);
                    loadingProgressBar.setVisibility(VISIBLE);
                    loadFailLayout.setVisibility(GONE);
                    break;
                case 3:
                    playButton.setImageResource(R.drawable.pause_live_fullscreen);
                    windowPlayButton.setImageResource(R.drawable.pause_live);

                    startView.setVisibility(INVISIBLE);
                    // In state 3 the spinner follows the buffering flag that the info listener
                    // sets.
                    loadingProgressBar.setVisibility(buffering ? VISIBLE : INVISIBLE);
                    bottomLayout.setVisibility(VISIBLE);
                    topLayout.setVisibility(VISIBLE);
                    lockScreenButton.setVisibility(VISIBLE);
                    loadFailLayout.setVisibility(GONE);
                    bottomWindowLayout.setVisibility(VISIBLE);
                    break;
                case 4:
                    topLayout.setVisibility(VISIBLE);
                    bottomLayout.setVisibility(VISIBLE);
                    playButton.setImageResource(R.drawable.play_live_fullscreen);
                    windowPlayButton.setImageResource(R.drawable.play_live);
                    bottomWindowLayout.setVisibility(VISIBLE);
                    lockScreenButton.setVisibility(VISIBLE);
                    startView.setVisibility(INVISIBLE);
                    loadingProgressBar.setVisibility(INVISIBLE);
                    loadFailLayout.setVisibility(GONE);
                    // State 4 pins the controller open at once; the second switch below calls
                    // show(0) again, which only resets timers.
                    show(0);
                    break;
                case 5:
                    topLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                    lockScreenButton.setVisibility(GONE);
                    startView.setVisibility(INVISIBLE);
                    bottomWindowLayout.setVisibility(GONE);
                    loadingProgressBar.setVisibility(INVISIBLE);
                    // Logs the current network type before the failure panel appears.
                    Logger.logFormat("network = %d", NetWorkStateMgr.getCurrentNetType(getContext()));
                    loadFailLayout.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
            // in these states the controller stays shown until it is hidden explicitly
            switch (state) {
                case 4:
                case 5:
                case -1:
                case 1:
                    showPermanently();
                    break;
                case 3:
                    // While buffering in state 3 the overlay is pinned; after buffering ends, the
                    // same state schedules no fade, so it stays until hidden.
                    if (buffering) {
                        showPermanently();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void checkPlayer() {
        if (player == null) {
            return;
        }
    }

    /**
     * Attaching happens only when not already showing and an anchor exists; the view goes in at
     * full width, wrapped height, aligned to the bottom. Each call cancels any earlier FADE_OUT
     * and, for a nonzero time, queues a new one. For example, show(4000) and then show(4000) three
     * seconds later gives a hide at about seven seconds.
     */
    @Override
    public void show(int time) {
        Logger.logFormat("ijk show time = %d, currentState = %d", time, videoState);
        Logger.logFormat("ijk show isShowing? %b, Anchor is null? %b", showing, anchorView == null);
        Logger.log("ijk show (" + time + ")");
        if (!showing && anchorView != null) {
            checkPlayer();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            Logger.logFormat("ijk show viewGroup %s", anchorView.toString());
            anchorView.addView(this, layoutParams);
            showing = true;
        }
        // Any show collapses the channel list, which is why the title click reopens it only after
        // calling show.
        if (channelList != null) {
            channelList.setVisibility(GONE);
        }
        updatePlayPauseButtons();
        handler.sendEmptyMessage(ControllerHandler.SHOW_PROGRESS);
        // The message is obtained before removeMessages, but it is not queued yet, so only earlier
        // FADE_OUT messages are dropped.
        Message controllerMessage = handler.obtainMessage(ControllerHandler.FADE_OUT);
        handler.removeMessages(ControllerHandler.FADE_OUT);
        if (time != 0) {
            handler.sendMessageDelayed(controllerMessage, time);
        } else {
            // no auto-hide; show again once an anchor view is set
            showPending = true;
        }
    }

    /**
     * A zero time queues no FADE_OUT, so the overlay stays until hide() is called.
     */
    public void showPermanently() {
        show(0);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Without an anchor this does nothing and leaves showing as it is. With an anchor, showing
     * becomes false even if the view was already detached and removeView threw
     * IllegalArgumentException.
     */
    @Override
    public void hide() {
        if (anchorView == null) {
            return;
        }

        try {
            anchorView.removeView(this);
            Logger.logFormat("ijk hide removeView %s", anchorView.toString());
            handler.removeMessages(ControllerHandler.SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Logger.log("ijk already hide");
        }
        showing = false;
    }

    /**
     * Any trackball movement shows the controls for 4 seconds; returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(4000);
        return false;
    }

    /**
     * Without a player every key is consumed and ignored. Actions fire only on the first
     * ACTION_DOWN (repeat count 0), but up events and repeats of handled keys are still consumed.
     * Volume keys pass to the default dispatch untouched, and other keys first refresh the
     * 4-second display.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return true;
        }
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(4000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // MEDIA_PLAY only starts a paused player; the paired branch below only pauses a
            // playing one, and both handle STOP the same as PAUSE.
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayPauseButtons();
                show(4000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayPauseButtons();
                show(4000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu are always consumed here, so they do not reach the default dispatch
            // while a player is set.
            if (uniqueDown) {
                hide();
            }
            return true;
        } else {
            show(4000);
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * A no-op until both the layout and a player exist; setMediaPlayer and show call it to bring
     * the icons in line.
     */
    public void updatePlayPauseButtons() {
        if (rootView == null || playButton == null || windowPlayButton == null || player == null) {
            return;
        }
        if (player.isPlaying()) {
            //播放
            playButton.setImageResource(R.drawable.pause_live_fullscreen);
            windowPlayButton.setImageResource(R.drawable.pause_live);
        } else {
            playButton.setImageResource(R.drawable.play_live_fullscreen);
            windowPlayButton.setImageResource(R.drawable.play_live);
        }
    }

    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseButtons();
    }

    /**
     * Toggling the lock also reshows the controls for 4 seconds, so the new lock icon is visible.
     */
    private void setLockScreenState(boolean isLock) {
        lockScreen = isLock;
        refreshControllerView();
        showDefault();
    }

    /**
     * Leaving fullscreen always clears the lock, so window mode never starts out locked.
     */
    public void setFullScreen(boolean isFull) {
        fullScreen = isFull;
        if (!fullScreen) {
            lockScreen = false;
        }
        refreshControllerView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        checkPlayer();
        super.setEnabled(enabled);
    }

    /**
     * The buttons are synced right away in case playback is already running.
     */
    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseButtons();
    }

    /**
     * A tap on the overlay itself resets the lock icon. If unlocked and the player is paused or
     * missing, it pins the controls with show(0); while playing, it toggles between hidden and a
     * 4-second show. When locked, it always toggles.
     */
    @Override
    public void onClick(View v) {
        Logger.logWithTag("rubick", "ijk onClick(%b)", v == this);
        if (v == this) {
            if (!lockScreen) {
                lockScreenButton.setImageResource(R.drawable.unlock_screen);
                if (player == null || !player.isPlaying()) {
                    show(0);
                } else if (player.isPlaying()) {
                    if (showing) {
                        hide();
                    } else {
                        showDefault();
                    }
                }
            } else {
                lockScreenButton.setImageResource(R.drawable.lock_screen);
                if (showing) {
                    hide();
                } else {
                    showDefault();
                }
            }
            return;
        }

        Logger.logFormat("ijk onClick player is null?(%b)", player == null);
        // Every button below needs a player, including those that only call the listener, so with
        // no player they do nothing.
        if (player == null) {
            return;
        }

        Logger.logFormat("ijk onClick view id(%s)", Integer.toHexString(v.getId()));
        switch (v.getId()) {
            case R.id.play:
            case R.id.window_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case R.id.refresh:
            case R.id.btn_reload:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case R.id.danmaku:
                if (listener != null) {
                    // The checkbox's own toggle is overwritten by the listener's answer, so the
                    // listener decides what it shows.
                    boolean isChecked = listener.isDanmakuEnabled();
                    danmakuButton.setChecked(isChecked);
                }
                break;
            case R.id.edittext:
                if (listener != null) {
                    listener.onEditClicked();
                }
                break;
            // The fullscreen button reports the same callback as the back button.
            case R.id.fullscreen_window:
                if (listener != null) {
                    listener.onBackPressed();
                }
                break;
            case R.id.back:
                if (listener != null) {
                    listener.onBackPressed();
                }
                break;
            case R.id.lockScreen:
                setLockScreenState(!lockScreen);
                break;
            // The listener, when set, may veto starting; the controller hides either way.
            case R.id.start:
                if (listener != null) {
                    if (listener.canStartPlayback()) {
                        player.start();
                    }
                } else {
                    player.start();
                }
                hide();
                break;
            default:
                break;
        }
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Registers on the given video view. Buffering start and end flip the flag and reapply the
     * current state, so the spinner and pinning update. Returning false leaves the event to other
     * handling.
     */
    public void setInfoListener(WebViewLiveVideoView ijkLiveVideoView) {
        ijkLiveVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Logger.logFormat("IjkLiveVideoView infoListener what(%d)", what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = true;
                        changeState(videoState);
                        Logger.logFormat("IjkLiveVideoView infoListener. mPlayer(%s)", player == null ? "null" : player.isPlaying());
                        // onPlaybackResumed is sent at buffering start, and only when the player
                        // reports playing and a listener exists.
                        if (player != null && player.isPlaying() && listener != null) {
                            listener.onPlaybackResumed();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        buffering = false;
                        changeState(videoState);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The name is stored even when the views are not bound, so a later bindViews can show it.
     */
    public void setLiverName(String liverName) {
        if (liverNameText != null) {
            liverNameText.setText(liverName);
        }
        this.liverName = liverName;
    }

    /**
     * Holds the controller weakly, so queued messages do not keep it reachable. Messages are
     * dropped when the controller is gone or has no player, so without a player FADE_OUT never
     * hides the overlay.
     */
    private static class ControllerHandler extends Handler {
        public static final int SHOW_PROGRESS = 2;
        public static final int FADE_OUT = 1;
        private final WeakReference<IjkLiveController> weakControllerView;

        ControllerHandler(IjkLiveController view) {
            weakControllerView = new WeakReference<IjkLiveController>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            IjkLiveController view = weakControllerView.get();
            if (view == null || view.player == null) {
                if (view == null) {
                    logDebug("handle message. view is null");
                } else {
                    logDebug("handle message. view.mPlayer is null");
                }
                return;
            }
            logDebug("handle message what(%d)", msg.what);
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    if (view.showing) {
                        if (view.player.isPlaying()) {
                            msg = obtainMessage(SHOW_PROGRESS);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks through which the controller hands navigation, refresh, channel and danmaku
     * actions to its owner; all calls are skipped when no listener is set.
     */
    public interface MediaControllerListener {
        void onBackPressed();

        void onChannelSelected(int index);

        void onEditClicked();

        /**
         * Queried after each tap on the danmaku box; the result becomes its checked state.
         */
        boolean isDanmakuEnabled();

        void onRefresh();

        /**
         * Gates the start view: player.start() runs only when this returns true.
         */
        boolean canStartPlayback();

        /**
         * Called from the info listener when buffering starts while the player reports playing.
         */
        void onPlaybackResumed();
    }
}
