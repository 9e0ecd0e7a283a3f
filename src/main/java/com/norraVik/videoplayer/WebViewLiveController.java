/*
 * Draws and drives the on-screen controls of a live video player: it inflates a control layout,
 * attaches itself to an anchor container when shown and detaches when hidden, and maps player
 * states to which bars, buttons, spinner and failure panel are visible. A weakly referenced
 * Handler delivers the delayed auto-hide, so show(timeout) schedules a FADE_OUT and show(0) keeps
 * the controls up until hide. Route and channel choices are kept as a route-name list plus a
 * route-to-channels map with two indices. These are rebuilt into clickable text rows and reported
 * to a ControllerListener, which also decides full-screen, refresh, start and danmaku actions.
 * setAnchorView must run before the controls can appear, and a show(0) made before then is
 * replayed there through pendingShow.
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

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetWorkStateMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WebViewLiveController extends FrameLayout implements View.OnClickListener,
        MediaControllerView {

    // state
    private static final int STATE_ERROR = -1;
    /**
     * These values mirror the numbers changeState receives; ERROR and the six states here are the
     * only ones its switch statements react to, and any other number is stored in videoState but
     * changes no view.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Context context;
    private View rootView;
    /**
     * True from the moment show adds this view to anchorView until hide clears it; it stops show
     * from adding the view to the anchor twice.
     */
    private boolean isShowing;
    /**
     * Container the controller adds itself to; null until setAnchorView, and while null show never
     * attaches and hide returns at once.
     */
    private ViewGroup anchorView;
    private MediaController.MediaPlayerControl player;
    private ControllerListener listener;

    private RelativeLayout rootLayout, topLayout, bottomLayout;
    private ImageView backButton, lockButton, startButton;
    private LinearLayout channelList, routeList;
    private TextView titleText, channelText, routeText;
    private LinearLayout loadFailLayout;
    private Button reloadButton;
    private ProgressBar loadingBar;
    private ImageButton playButton, fullscreenButton, refreshButton;
    private CheckBox danmakuCheckBox;
    private TextView danmakuInput;

    /**
     * setFullScreen(false) always clears lockScreen, and refreshControllerView reads both flags to
     * lay out the controls.
     */
    private boolean lockScreen = false, fullScreen = false;
    private int videoState = STATE_IDLE;
    /**
     * pendingShow is set by every show(0) and read by setAnchorView to re-show the controls
     * indefinitely after inflating a new layout; buffering comes from player info events and makes
     * the PLAYING state keep the spinner and controls visible.
     */
    private boolean pendingShow = false, buffering = false;

    /**
     * Holds the controller weakly, so queued messages do not keep a discarded controller alive;
     * once it is collected, or while no player is set, every message is dropped, including
     * FADE_OUT, so the controls then stay up.
     */
    private static class ControllerHandler extends Handler {
        private final static int FADE_OUT = 1;
        private final static int SHOW_PROGRESS = 2;
        private final WeakReference<WebViewLiveController> controllerRef;

        public ControllerHandler(WebViewLiveController controller) {
            this.controllerRef = new WeakReference<WebViewLiveController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewLiveController controller = controllerRef.get();
            if (controller == null || controller.player == null) {
                if (controller == null) {
                    logDebug("handle message. view is null");
                } else {
                    logDebug("handle message. view.mPlayer is null");
                }
                return;
            }

            logDebug("handle message what(%d)", msg.what);
            switch (msg.what) {
                case FADE_OUT:
                    controller.hide();
                    break;
                case SHOW_PROGRESS:
                    if (controller.isShowing && controller.player.isPlaying()) {
                        obtainMessage(SHOW_PROGRESS);
                    }
                    break;
            }
        }
    }

    private Handler handler = new ControllerHandler(this);

    public WebViewLiveController(Context context) {
        super(context);
        this.context = context;
        Log.i("WebViewLiveController", "WebViewLiveController");
    }

    public WebViewLiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.i("WebViewLiveController", "WebViewLiveController");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // rootView is only assigned by createView, so for a controller inflated from XML before
        // setAnchorView this does nothing and binding happens in createView instead.
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    /**
     * Each call drops any previous child views and inflates a fresh layout, so all view references
     * are rebound and the title, selection, full-screen and lock flags are reapplied by bindViews.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        this.anchorView = view;
        Logger.logWithTag("rubick", "ijk setAnchorView view = %s", view);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = createView();
        addView(v, frameParams);
        // A show(0) requested earlier is honoured once the new layout exists; the flag is cleared
        // after show because show(0) itself sets it again.
        if(pendingShow) {
            show(0);
            pendingShow = false;
        }
    }

    protected View createView() {
        // Inflated with this view as parent only for layout params and not attached; setAnchorView
        // adds it itself at match-parent size.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_webview_media_controller, this, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Looks up every control by id, restores its content from the fields and wires the buttons to
     * onClick; each cast expects the layout to define that id with the matching widget type.
     */
    private void bindViews(View rootView) {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_root);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_top);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        channelText = (TextView) rootView.findViewById(R.id.text_channel);
        routeText = (TextView) rootView.findViewById(R.id.text_route);
        titleText = (TextView) rootView.findViewById(R.id.title);
        lockButton = (ImageView) rootView.findViewById(R.id.btn_lockScreen);
        startButton = (ImageView) rootView.findViewById(R.id.btn_start);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layout_bottom);
        playButton = (ImageButton) rootView.findViewById(R.id.btn_play);
        fullscreenButton = (ImageButton) rootView.findViewById(R.id.btn_fullscreen);
        danmakuCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_danmaku);
        refreshButton = (ImageButton) rootView.findViewById(R.id.btn_refresh);
        danmakuInput = (TextView) rootView.findViewById(R.id.edittext);
        channelList = (LinearLayout) rootView.findViewById(R.id.layout_channel_list);
        routeList = (LinearLayout) rootView.findViewById(R.id.layout_route_list);
        loadFailLayout = (LinearLayout) rootView.findViewById(R.id.layout_load_fail);
        reloadButton = (Button) rootView.findViewById(R.id.btn_reload);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        // The danmaku checkbox starts checked on every rebind; later clicks take its state from
        // the listener.
        danmakuCheckBox.setChecked(true);
        titleText.setText(liveTitle);
        updateDanmakuHint();
        refreshControllerView();
        refreshSelectionText();

        // Toggles the channel list: show(8000) first closes both lists and shows rootLayout, so
        // the list must be made visible after it while rootLayout is hidden; a second tap removes
        // the whole controller through hide().
        channelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                routeList.setVisibility(GONE);
                if (channelList.getVisibility() != VISIBLE) {
                    show(8000);
                    rootLayout.setVisibility(GONE);
                    channelList.setVisibility(VISIBLE);
                } else {
                    hide();
                }
            }
        });
        // Same toggle for the route list, closing the channel list first so only one list is open
        // at a time.
        routeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                channelList.setVisibility(GONE);
                if (routeList.getVisibility() != VISIBLE) {
                    show(8000);
                    rootLayout.setVisibility(GONE);
                    routeList.setVisibility(VISIBLE);
                } else {
                    hide();
                }
            }
        });
        playButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        danmakuInput.setOnClickListener(this);
        danmakuCheckBox.setOnClickListener(this);
        // The controller itself is a click target too, handled by the view == this branch of
        // onClick.
        setOnClickListener(this);
    }

    /**
     * Route name to channel names; only routes given a non-null list in setChannelData appear
     * here, while routeNames keeps every route, so a lookup can return null.
     */
    private HashMap<String, List<String>> channelMap = new HashMap<String, List<String>>();
    private List<String> routeNames = new ArrayList<String>();
    /**
     * Current selection as positions into routeNames and into the selected route's channel list;
     * setChannelData stores them without range checks.
     */
    private int routeIndex = 0, channelIndex = 0;

    /**
     * Replaces all route and channel data and the selection, then rebuilds lists and labels.
     * Example: routes [A, B] with a map holding only A keeps both names but one map entry;
     * selecting B then shows its name while the channel list is empty and the channel label keeps
     * its previous text. The caller's list objects themselves are stored in channelMap.
     */
    public void setChannelData(HashMap<String, List<String>> map, List<String> routes, int routeIndex, int typeIndex) {
        channelMap.clear();
        routeNames.clear();
        for (String route : routes) {
            List<String> channelList = map.get(route);
            if (channelList == null) {
                continue;
            }

            channelMap.put(route, channelList);
        }
        // Names are added even for routes skipped above, so positions in routeNames match the
        // caller's routes list.
        routeNames.addAll(routes);
        this.routeIndex = routeIndex;
        this.channelIndex = typeIndex;

        refreshSelectionText();
    }

    /**
     * Applies a selection only when both indices fit the stored data, otherwise logs and keeps the
     * old one. Example: with 3 routes routeIndex 3 is rejected; with route 0 holding 2 channels
     * channelIndex 2 is rejected.
     */
    public void updateSelection(int routeIndex, int channelIndex) {
        if (routeIndex < 0 || routeIndex >= routeNames.size()) {
            Logger.error("IjkLiveController.updateSelectPosition: error! route [" + routeIndex + "/" + routeNames.size() + "]");
        } else {
            List<String> channels = channelMap.get(routeNames.get(routeIndex));
            if (channels == null || channelIndex < 0 || channelIndex >= channels.size()) {
                Logger.error("IjkLiveController.updateSelectPosition: error! type [" + channelIndex + "/" + (channels==null?0:channels.size()) + "]");
            } else {
                this.routeIndex = routeIndex;
                this.channelIndex = channelIndex;
                refreshSelectionText();
            }
        }
    }

    /**
     * Rebuilds both lists before setting labels; labels stay unchanged if routeIndex is out of
     * range, and the channel label also if the route has no such channel. The null checks allow
     * calls before the views are bound.
     */
    private void refreshSelectionText() {
        populateChannelList();
        populateRouteList();

        if (routeIndex >= 0 && routeIndex < routeNames.size()) {
            List<String> channels = channelMap.get(routeNames.get(routeIndex));
            if (channelText != null) {
                if (channels != null && channelIndex >= 0 && channelIndex < channels.size()) {
                    channelText.setText(channels.get(channelIndex));
                }
            }
            if (routeText != null) {
                routeText.setText(routeNames.get(routeIndex));
            }
        }
    }

    /**
     * Applies fullScreen and lockScreen to the layout and does nothing before the views exist,
     * which is why bindViews calls it. Full screen shows lock, title and (when the listener
     * allows) danmaku controls and hides the full-screen button; windowed mode does the reverse. A
     * lock hides both bars with INVISIBLE, so they keep their space.
     */
    private void refreshControllerView() {
        Logger.logFormat("ijk refreshControllerView. mRoot null? %b, mFullScreen ? %b, mLockScreen ? %b", rootView == null, fullScreen, lockScreen);
        if (rootView != null) {
            if (fullScreen) {
                lockButton.setImageResource(lockScreen ? R.drawable.lock_screen : R.drawable.unlock_screen);
                setVisibleInFullScreen(lockButton, true);
                // The listener is read at call time; with no listener the danmaku controls stay
                // hidden until this runs again.
                if (listener != null && listener.isDanmakuEnabled()) {
                    danmakuInput.setVisibility(View.VISIBLE);
                    danmakuCheckBox.setVisibility(View.VISIBLE);
                } else {
                    danmakuInput.setVisibility(View.GONE);
                    danmakuCheckBox.setVisibility(View.GONE);
                }
                titleText.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(GONE);
                setButtonSize(playButton, false);
                setButtonSize(refreshButton, false);
            } else {
                lockButton.setVisibility(View.GONE);
                danmakuInput.setVisibility(View.GONE);
                danmakuCheckBox.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                setButtonSize(playButton, true);
                setButtonSize(refreshButton, true);
                fullscreenButton.setVisibility(View.VISIBLE);
            }
            if (lockScreen) {
                bottomLayout.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.INVISIBLE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Windowed mode uses 28dp and full screen 32dp; it relies on the view already having layout
     * params from inflation.
     */
    private void setButtonSize(View view, boolean small) {
        int size = DensityUtil.dpToPx(small ? 28 : 32, getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Shows the view only when full screen and visible are both true; any other case removes it
     * with GONE.
     */
    private void setVisibleInFullScreen(View view, boolean visible) {
        if (fullScreen && visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Records the state even before views exist, but then returns without touching visibility or
     * showing anything. The first switch sets each panel for the state; the second decides how
     * long the controls stay: error, preparing, paused and completed show them without a timeout,
     * while playing does so only during buffering, so a plain PLAYING change schedules no hide.
     */
    @Override
    public void changeState(int state) {
        Logger.logFormat("changeState videoState (%d -> %d)", videoState, state);
        videoState = state;

        if (rootView == null) {
            return;
        }

        switch (state) {
            case STATE_ERROR:
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                lockButton.setVisibility(GONE);
                startButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                loadFailLayout.setVisibility(View.VISIBLE);
                break;

            case STATE_IDLE:
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                lockButton.setVisibility(GONE);
                startButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                loadFailLayout.setVisibility(View.GONE);
                break;

            case STATE_PREPARING:
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                lockButton.setVisibility(GONE);
                startButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                loadFailLayout.setVisibility(View.GONE);
                break;

            case STATE_PREPARED:
                bottomLayout.setVisibility(View.VISIBLE);
                lockButton.setVisibility(GONE);
                startButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                loadFailLayout.setVisibility(View.GONE);
                break;

            case STATE_PLAYING:
                playButton.setImageResource(R.drawable.icon_web_live_pause);
                startButton.setVisibility(View.INVISIBLE);
                // The spinner follows the buffering flag, which setInfoListener updates before
                // re-applying the current state.
                loadingBar.setVisibility(buffering ? View.VISIBLE : View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                setVisibleInFullScreen(lockButton, true);
                loadFailLayout.setVisibility(GONE);
                break;

            case STATE_PAUSED:
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.icon_web_live_play);
                setVisibleInFullScreen(lockButton, true);
                startButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                loadFailLayout.setVisibility(GONE);
                // Paused controls are shown at once with no timeout; the second switch calls
                // show(0) again, and its add is skipped because isShowing is already true.
                show(0);
                break;

            case STATE_PLAYBACK_COMPLETED:
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                lockButton.setVisibility(GONE);
                startButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                // The network type is only logged; completed playback shows the same failure panel
                // as an error.
                Logger.logFormat("network = %d", NetWorkStateMgr.getCurrentNetType(getContext()));
                loadFailLayout.setVisibility(View.VISIBLE);
                break;
        }

        switch (state) {
            case STATE_ERROR:
            case STATE_PREPARING:
                showIndefinitely();
                break;
            case STATE_PLAYING:
                if (buffering) {
                    showIndefinitely();
                }
                break;
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                showIndefinitely();
                break;
        }
    }

    private void checkPlayer() {
        if (player == null) {
            return;
        }
    }

    @Override
    public void showDefault() {
        // Standard four-second display used by key, trackball, lock and tap handling.
        show(4000);
    }

    @Override
    public void show(int timeout) {
        Logger.logFormat("ijk show time = %d, currentState = %d", timeout, videoState);
        Logger.logFormat("ijk show isShowing? %b, Anchor is null? %b", isShowing, anchorView == null);
        if (!isShowing && anchorView != null) {
            checkPlayer();
            // Attached full width at the bottom of the anchor with wrapped height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            Logger.logFormat("ijk show viewGroup %s", anchorView);
            anchorView.addView(this, params);
            isShowing = true;
        }
        if (channelList != null) {
            channelList.setVisibility(GONE);
        }
        if (routeList != null) {
            routeList.setVisibility(GONE);
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(VISIBLE);
        }
        updatePlayButton();
        handler.sendEmptyMessage(ControllerHandler.SHOW_PROGRESS);
        // Obtained before removeMessages, which clears only queued messages, so this unsent one
        // survives and can be sent below.
        Message msg = handler.obtainMessage(ControllerHandler.FADE_OUT);
        handler.removeMessages(ControllerHandler.FADE_OUT);
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        } else {
            pendingShow = true;
        }
    }

    public void showIndefinitely() {
        show(0);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Detaches from the anchor and stops SHOW_PROGRESS messages; a still-queued FADE_OUT is not
     * removed here and may call hide once more later. With no anchor nothing changes, not even
     * isShowing.
     */
    @Override
    public void hide() {
        if (anchorView == null) {
            return;
        }
        try {
            anchorView.removeView(this);
            Logger.logFormat("ijk hide removeView %s", anchorView);
            handler.removeMessages(ControllerHandler.SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Logger.log("ijk already hide");
        }
        // Cleared even when removal threw, so the next show attaches again.
        isShowing = false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        show(4000);
        return false;
    }

    /**
     * With no player every key is consumed and ignored. Actions run only on the first ACTION_DOWN
     * (repeat count 0), so holding a key acts once, while up and repeat events are still consumed.
     * Volume keys pass through without showing the controls, back and menu hide them, and any
     * other key shows them for four seconds and is dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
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
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayButton();
                show(4000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayButton();
                show(4000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        show(4000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Picks the icon from the player's live isPlaying rather than from videoState, and does
     * nothing until both the views and a player exist.
     */
    public void updatePlayButton() {
        if (rootView == null || playButton == null || player == null) {
            return;
        }

        if (player.isPlaying()) {
            playButton.setImageResource(R.drawable.icon_web_live_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_web_live_play);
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
        updatePlayButton();
    }

    /**
     * refreshControllerView must run before showing, because show never re-applies the lock
     * visibility of the bars.
     */
    private void setLockScreenState(boolean lock) {
        lockScreen = lock;
        refreshControllerView();
        showDefault();
    }

    /**
     * Leaving full screen always unlocks, since the lock button is hidden in windowed mode and
     * could not undo the lock there.
     */
    public void setFullScreen(boolean isFull) {
        this.fullScreen = isFull;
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

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayButton();
    }

    @Override
    public void onClick(View view) {
        Logger.logFormat("ijk onClick(%b)", view == this);
        // A tap on the controller background: when locked it only toggles visibility with a
        // four-second show; when unlocked and nothing plays, the controls are shown without a
        // timeout, and while playing a tap toggles them. The lock icon is reset to match
        // lockScreen on each tap.
        if (view == this) {
            if (lockScreen) {
                lockButton.setImageResource(R.drawable.lock_screen);
                if (isShowing) {
                    hide();
                } else {
                    showDefault();
                }
            } else {
                lockButton.setImageResource(R.drawable.unlock_screen);
                if (player == null || !player.isPlaying()) {
                    show(0);
                } else if (player.isPlaying()) {
                    if (isShowing) {
                        hide();
                    } else {
                        showDefault();
                    }
                }
            }
            return;
        }

        Logger.logFormat("ijk onClick player is null?(%b)", player == null);
        // Every button below needs a player, so without one their taps are ignored.
        if (player == null) {
            return;
        }

        Logger.logFormat("ijk onClick view id(%s)", Integer.toHexString(view.getId()));
        switch (view.getId()) {
            case R.id.btn_fullscreen:
                if (listener != null) {
                    listener.toggleFullScreen();
                }
                break;
            case R.id.btn_back:
                // In full screen the back button leaves full screen instead of reporting back to
                // the listener.
                if (fullScreen) {
                    if (listener != null) {
                        listener.toggleFullScreen();
                    }
                } else {
                    if (listener != null) {
                        listener.onBackClicked();
                    }
                }
                break;
            case R.id.btn_lockScreen:
                setLockScreenState(!lockScreen);
                break;
            case R.id.btn_play:
            case R.id.window_play:
                // Starting from the play button hides the controls at once, pausing leaves them
                // up; the play icon is not changed in this branch.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                    hide();
                }
                break;
            case R.id.btn_reload:
            case R.id.btn_refresh:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            // The listener may refuse to start playback; the controls are hidden either way.
            case R.id.btn_start:
                if (listener != null) {
                    if (listener.shouldStartPlayback()) {
                        player.start();
                    }
                } else {
                    player.start();
                }
                hide();
                break;
            // The CheckBox has already toggled itself; its state is then overwritten with the
            // listener's answer, so the listener owns the value.
            case R.id.checkbox_danmaku:
                if (listener != null) {
                    boolean checked = listener.isDanmakuChecked();
                    danmakuCheckBox.setChecked(checked);
                }
                break;
            // The input field only hides the controls and hands over to the listener for actual
            // danmaku entry.
            case R.id.edittext:
                hide();
                if (listener != null) {
                    listener.onDanmakuInputClick();
                }
                break;
        }
    }

    public void setMediaControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the video view's info listener to track buffering. Each event re-runs changeState
     * with the stored state: buffering start while PLAYING turns the spinner on and shows the
     * controls without timeout, and buffering end turns it off but sets no hide timer. Returning
     * false reports the event as not handled.
     */
    public void setInfoListener(WebViewLiveVideoView videoView) {
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra) {
                Logger.logFormat("IjkLiveVideoView infoListener what(%d)", what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = true;
                        changeState(videoState);
                        Logger.logFormat("IjkLiveVideoView infoListener. mPlayer(%s)",
                                WebViewLiveController.this.player == null ? "null"
                                        : WebViewLiveController.this.player.isPlaying());
                        // The listener hears of a play-state change only if the player still
                        // reports playing when buffering starts.
                        if (WebViewLiveController.this.player != null
                                && WebViewLiveController.this.player.isPlaying() && listener != null) {
                            listener.onPlayStateChanged();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        buffering = false;
                        changeState(videoState);
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Kept in liveTitle as well, so bindViews can apply it to views inflated later.
     */
    public void setLiveTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
        liveTitle = title;
    }

    private String liveTitle = "";

    /**
     * With no listener the input counts as unable to send and shows the centered limit hint;
     * bindViews is the only other caller, so the hint changes only when this is called.
     */
    public void updateDanmakuHint() {
        if (danmakuInput != null) {
            boolean canSend = listener != null && listener.canSendDanmaku();
            if (canSend) {
                danmakuInput.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                danmakuInput.setHint(R.string.webview_live_send_danmaku_hint);
            } else {
                danmakuInput.setGravity(Gravity.CENTER);
                danmakuInput.setHint(R.string.webview_live_danmaku_limit);
            }
        }
    }

    /**
     * Rebuilds one centered text row per channel of the current route, marking the row at
     * channelIndex selected and tagging each row with its position. An out-of-range route or a
     * route without a map entry leaves the list empty.
     */
    private void populateChannelList() {
        final int padding = DensityUtil.dpToPx(10.0F, getContext());
        if (channelList != null) {
            channelList.removeAllViews();
            // no route data yet, nothing to list
            if (routeIndex < 0 || routeIndex >= routeNames.size()) {
                return;
            }
            final List<String> channels = channelMap.get(routeNames.get(routeIndex));
            if (channels == null) {
                return;
            }

            for (int i = 0; i < channels.size(); i++) {
                String name = channels.get(i);
                TextView view = new TextView(channelList.getContext());
                view.setText(name);
                view.setPadding(0, padding, 0, padding);
                view.setBackgroundDrawable(null);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(16);
                view.setTextColor(getResources().getColorStateList(R.color.text_video_player));
                view.setSelected(i == channelIndex);
                view.setTag(i);
                // A tap hides the controls, then reports only a real change; the new channelIndex
                // is stored, but rows and labels keep the old highlight and text until
                // refreshSelectionText runs again.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            int position = (Integer)tag;
                            if (position != channelIndex && position >= 0 && position < channels.size()) {
                                channelIndex = position;
                                if (listener != null) {
                                    listener.onSelect(routeIndex, position);
                                }
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                channelList.addView(view, layoutParams);
            }
        }
    }

    /**
     * Lists every route name, including routes without channels, with the same row style as the
     * channel list.
     */
    private void populateRouteList() {
        final int padding = DensityUtil.dpToPx(10.0F, getContext());
        if (routeList != null) {
            routeList.removeAllViews();
            for (int i = 0; i < routeNames.size(); i++) {
                String name = routeNames.get(i);
                TextView view = new TextView(routeList.getContext());
                view.setText(name);
                view.setPadding(0, padding, 0, padding);
                view.setBackgroundDrawable(null);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(16);
                view.setTextColor(getResources().getColorStateList(R.color.text_video_player));
                view.setSelected(i == routeIndex);
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            int position = (Integer)tag;
                            // Only routeIndex changes here; onSelect receives the new route
                            // together with the existing channelIndex.
                            if (position != routeIndex && position >= 0 && position < routeNames.size()) {
                                routeIndex = position;
                                if (listener != null) {
                                    listener.onSelect(position, channelIndex);
                                }
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                routeList.addView(view, layoutParams);
            }
        }
    }

    private static void logDebug(String fmt, Object... args) {
        Logger.logWithTag("rubick", fmt, args);
    }

    /**
     * Host callbacks: the controller asks whether to start playback and whether danmaku is
     * enabled, checked and sendable, and reports full-screen toggles, back, refresh, input taps,
     * playback during buffering and route or channel choices.
     */
    public interface ControllerListener {
        void toggleFullScreen();

        void onBackClicked();

        void onDanmakuInputClick();

        void onRefresh();

        boolean shouldStartPlayback();

        boolean isDanmakuChecked();

        boolean canSendDanmaku();

        void onPlayStateChanged();

        boolean isDanmakuEnabled();

        /**
         * Receives positions into the routes list given to setChannelData and into that route's
         * channel list.
         */
        void onSelect(int routeIndex, int channelIndex);
    }
}
