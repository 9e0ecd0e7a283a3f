/*
 * A list-item video controller view that lays itself over a PlayerVideoView3 and keeps two states:
 * dataState for loading (NOLOAD, PREPARING, PREPARED, ERROR, DELETED) and playState (STOP, PLAY,
 * COMPLETION), which mostly counts only while PREPARED. play() and pause() drive the player from
 * these states, and the player's prepared, completion and error callbacks move them forward; each
 * change ends in updateControlVisibility, which redraws the cover, play button, spinner,
 * remaining-time and error views. Playback position is kept in VideoManager: pause() saves it,
 * completion resets it to 0, and a start seeks back to it. A weakly held Handler ticks about once
 * per playback second to refresh the remaining time. Views are only bound when setAnchorView
 * inflates the layout, so it must run before setVideoSource or any state change touches the views,
 * and setMediaPlayer must run before play() or pause().
 */
package com.norraVik.zone.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.ad.VideoManager;
import com.norraVik.misc.Logger;
import com.norraVik.util.image.ImageLoader;
import com.norraVik.zone.checker.VideoFileChecker;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放控制器的基类
 */
public class BasePlayerMediaController3 extends FrameLayout implements MediaControl {
    /**
     * Handler message codes: SHOW_PROGRESS reschedules itself on every tick, and FADE_OUT only
     * calls hide().
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    PlayerVideoView3 player;
    /**
     * pause() sets this and play() clears it; handlePrepared reads it so that a pause during
     * loading leaves the prepared player paused.
     */
    boolean paused = false;
    /**
     * Picks the URL in getPlayUrl; it defaults to true, so mobilePlayUrl is used unless
     * setIsPlayMobileVideo(false) is called.
     */
    boolean playOnMobile = true;
    private VideoManager videoManager;//视频管理器
    /**
     * While true, updateProgress skips the player and returns 0, so the time text freezes and
     * ticks fall back to a 1000 ms delay.
     */
    private boolean userSeeking;
    private ViewGroup anchorView;
    private TextView timeText;
    /**
     * timeFormatter writes into timeBuilder; formatTime empties the builder before each call so
     * the result holds only the latest time.
     */
    StringBuilder timeBuilder;
    Formatter timeFormatter;
    DataState dataState;
    PlayState playState;
    String videoPath;
    String mobilePlayUrl;
    String coverUrl;
    /**
     * Set once show() has added this view to anchorView, so the view is never added to it twice.
     */
    private boolean attached;
    boolean autoPlay;
    private View inflatedView;
    private ImageView coverView;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private TextView percentText;
    private TextView errorText;
    private static boolean sFirstLaunch = true;

    private View.OnClickListener showListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            show(3000);
        }
    };

    private Context context;

    public BasePlayerMediaController3(Context context) {
        super(context);
        this.context = context;
        initFields();
    }

    public BasePlayerMediaController3(Context context, AttributeSet set) {
        super(context, set);
        inflatedView = null;
        this.context = context;
        initFields();
    }

    /**
     * Both constructors start from NOLOAD/STOP, not attached and without autoplay.
     */
    private void initFields() {
        this.dataState = DataState.NOLOAD;
        this.playState = PlayState.STOP;
        this.attached = false;
        autoPlay = false;
    }

    /**
     * Binds views only if a layout was already inflated; the constructors leave inflatedView null,
     * so binding normally happens in createControlView.
     */
    @Override
    public void onFinishInflate() {
        if (this.inflatedView != null) {
            bindViews(this.inflatedView);
        }
    }

    /**
     * Stores the source and, with autoplay, starts loading at once; the deleted check then may
     * override the state, and updateControlVisibility redraws from whatever state results.
     */
    public void setVideoSource(String videoPath, String coverUrl) {
        this.videoPath = videoPath;
        // The suffix starts with '&', so it assumes videoPath already has a query: a path ending
        // in "?id=7" gives "?id=7&pcMobile=0".
        mobilePlayUrl = videoPath + "&pcMobile=0";
        this.coverUrl = coverUrl;

        if (autoPlay) {
            playState = PlayState.PLAY;
            dataState = DataState.PREPARING;
            player.openVideo(getPlayUrl(), VideoManager.debugMode);
        }
        //加载图片
        ImageLoader.load(coverView.getContext(), this.coverView, coverUrl);
        // This check comes after a possible openVideo, so a deleted file shows as DELETED/STOP
        // even when autoplay has already asked the player to open it.
        if (VideoFileChecker.isDeleted(videoPath)) {
            // 删除了
            Logger.log(String.valueOf(("deleted video")));
            playState = PlayState.STOP;
            dataState = DataState.DELETED;
        }

        updateControlVisibility();
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setIsPlayMobileVideo(boolean mobile) {
        playOnMobile = mobile;
    }

    private String getPlayUrl() {
        return playOnMobile ? mobilePlayUrl : videoPath;
    }

    /**
     * Passing the same instance again is a no-op, so listeners aren't reinstalled and state isn't
     * reset; a new player gets callbacks routed here and state reset to NOLOAD or DELETED.
     */
    @Override
    public void setMediaPlayer(PlayerVideoView3 mediaPlayer) {
        if ((player != null) && (player == mediaPlayer)) {
            return;
        }
        player = mediaPlayer;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                handlePrepared(mp);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                handleCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int i, int i1) {
                return handleError(mp, i, i1);
            }
        });
        resetState();
    }

    /**
     * Data stays PREPARED so play() takes its COMPLETION branch and restarts from 0 without
     * reloading; saving 0 makes a later resumed load start at the beginning.
     */
    void handleCompletion(IMediaPlayer mediaPlayer) {
        Logger.log(String.valueOf(("onCompletion " + player.getTag())));
        this.dataState = DataState.PREPARED;
        this.playState = PlayState.COMPLETION;
        updateControlVisibility();

        saveProgress(0);
    }

    /**
     * Marks the state ERROR, which hides the cover, time, buttons and error text and stops ticks;
     * false is returned to the player's error listener.
     */
    boolean handleError(IMediaPlayer mediaPlayer, int what, int extra) {
        Logger.log(String.valueOf(("onError what:" + what + " extra:" + extra)));
        this.dataState = DataState.ERROR;
        updateControlVisibility();
        return false;
    }

    /**
     * If pause() came while preparing, paused is true and the player is held paused in STOP;
     * otherwise it seeks to the VideoManager position before starting.
     */
    void handlePrepared(IMediaPlayer mediaPlayer) {
        Logger.log(String.valueOf(("onPrepared " + player.getTag())));
        dataState = DataState.PREPARED;
        if (!paused) {
            playState = PlayState.PLAY;

            mediaPlayer.seekTo(getSyncProgress());
            mediaPlayer.start();
        } else {
            playState = PlayState.STOP;

            mediaPlayer.pause();
        }
        updateControlVisibility();
    }

    /**
     * Clears paused, then acts by state: NOLOAD opens the URL and shows loading, PREPARED resumes
     * or restarts, PREPARING and ERROR do nothing, DELETED only redraws.
     */
    public void play() {
        Logger.log(String.valueOf(("mVideoDataState:" + this.dataState + " mVideoPlayState:" + this.playState + " control:" + this)));
        paused = false;
        switch (this.dataState) {
            case NOLOAD:
                this.dataState = DataState.PREPARING;
                this.playState = PlayState.PLAY;
                updateControlVisibility();
                this.player.openVideo(getPlayUrl(), VideoManager.debugMode);
                break;
            case PREPARED:
                switch (this.playState) {
                    case STOP:
                        this.playState = PlayState.PLAY;

                        // PREPARED/STOP arises when handlePrepared held the player paused, so the
                        // start point comes from the saved VideoManager position, not the player.
                        int syncPos = getSyncProgress();
                        Logger.log(String.valueOf(("syncPos:" + syncPos)));
                        player.seekTo(syncPos);
                        player.start();
                        break;
                    // Already playing: the UI is left unchanged. A finished video plays again
                    // from the start.
                    case PLAY: {
                        return;
                    }
                    case COMPLETION: {
                        this.playState = PlayState.PLAY;
                        player.seekTo(0);
                        player.start();
                        break;
                    }
                }
                updateControlVisibility();
                break;
            case PREPARING:
                break;
            case ERROR:
                break;
            case DELETED:
                updateControlVisibility();
                break;
        }
    }

    /**
     * Sets paused first so a load still in progress won't auto-start; every path that reaches a
     * player call ends in stopPlayback, returning state to NOLOAD or DELETED, so the next play()
     * reopens the URL and seeks to the saved spot.
     */
    public void pause() {
        Logger.log(String.valueOf((player.getTag() + " data:" + dataState + " play:" + playState + " control:" + this)));
        paused = true;
        switch (this.dataState) {
            case NOLOAD:
                break;
            case PREPARED: {
                switch (this.playState) {
                    case PLAY:
                        this.playState = PlayState.STOP;
                        if (player != null) {
                            player.pause();

                            // The position is saved before stopPlayback, because after the player
                            // is stopped it no longer reflects playback.
                            saveProgress(player.getCurrentPosition());

                            stopPlayback();

                            updateControlVisibility();
                        } else {
                            Logger.error("player null");
                        }
                        return;
                    // STOP, and COMPLETION, which has no case, both leave the inner switch and
                    // just stop playback and redraw.
                    case STOP:
                }
                stopPlayback();
                updateControlVisibility();
                return;
            }
            // A loading player is paused and then, like NOLOAD, ERROR and DELETED, falls out of
            // the switch to stopPlayback.
            case PREPARING:
                if (player != null) {
                    player.pause();
                }
        }
        stopPlayback();
        updateControlVisibility();
    }

    /**
     * State is reset before the player is stopped, so the redraw that callers run next sees NOLOAD
     * or DELETED.
     */
    private void stopPlayback() {
        resetState();
        player.stopPlayback();
    }

    /**
     * The deleted check runs on every reset, so a file deleted after setVideoSource shows as
     * DELETED at the next reset.
     */
    private void resetState() {
        if (VideoFileChecker.isDeleted(videoPath)) {
            dataState = DataState.DELETED;
            playState = PlayState.STOP;
        } else {
            dataState = DataState.NOLOAD;
            playState = PlayState.STOP;
        }
    }

    /**
     * Pending ticks are removed before one is sent, so repeated calls from show() and
     * updateControlVisibility keep a single tick loop.
     */
    private void startProgressUpdates() {
        this.uiHandler.removeMessages(SHOW_PROGRESS);
        this.uiHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Runs updatePlayButtons, then sets the cover, time and error views; ticks are stopped in
     * every state except PREPARED with PLAY. Visibility 8 is View.GONE and 0 is View.VISIBLE.
     */
    void updateControlVisibility() {
        updatePlayButtons();
        switch (this.dataState) {
            case NOLOAD:
                this.timeText.setVisibility(8);
                coverView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);

                this.uiHandler.removeMessages(SHOW_PROGRESS);
                break;
            case PREPARED:
                coverView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                switch (this.playState) {
                    case PLAY:
                        this.timeText.setVisibility(0);
                        startProgressUpdates();
                        break;
                    case STOP:
                        this.timeText.setVisibility(0);
                        this.uiHandler.removeMessages(SHOW_PROGRESS);
                        break;
                    case COMPLETION:
                        this.timeText.setVisibility(8);
                        this.uiHandler.removeMessages(SHOW_PROGRESS);
                        break;
                }
                break;
            case PREPARING:
                this.timeText.setVisibility(8);
                coverView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);

                this.uiHandler.removeMessages(SHOW_PROGRESS);
                break;
            // The error text is shown only for DELETED; ERROR hides it like the other views.
            case ERROR:
                errorText.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                this.timeText.setVisibility(8);
                this.uiHandler.removeMessages(SHOW_PROGRESS);
                break;
            case DELETED:
                errorText.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                this.timeText.setVisibility(8);

                this.uiHandler.removeMessages(SHOW_PROGRESS);
                errorText.setText(context.getText(R.string.video_delete_tips));
                break;
        }
    }

    /**
     * When VideoManager.playMode is 1, the play button and spinner stay hidden in every state;
     * otherwise NOLOAD and STOP show the play icon, COMPLETION the retry icon and PREPARING the
     * spinner.
     */
    private void updatePlayButtons() {
        switch (this.dataState) {
            case NOLOAD:
                if (VideoManager.playMode != 1) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
                loadingBar.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.zone_media_play_list);
                break;
            case PREPARED:
                this.loadingBar.setVisibility(8);
                switch (this.playState) {
                    case PLAY:
                        playButton.setVisibility(View.GONE);
                        break;
                    case STOP:
                        if (VideoManager.playMode != 1) {
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            playButton.setVisibility(View.GONE);
                        }
                        playButton.setImageResource(R.drawable.zone_media_play_list);
                        break;
                    case COMPLETION:
                        if (VideoManager.playMode != 1) {
                            playButton.setVisibility(View.VISIBLE);
                        } else {
                            playButton.setVisibility(View.GONE);
                        }
                        playButton.setImageResource(R.drawable.zone_media_retry);
                        break;
                }
                break;
            case PREPARING:
                playButton.setVisibility(View.GONE);
                if (VideoManager.playMode != 1) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                playButton.setVisibility(8);
                loadingBar.setVisibility(8);
                break;
            case DELETED:
                playButton.setVisibility(8);
                loadingBar.setVisibility(8);
                break;
        }
    }

    /**
     * Only the first non-null anchor is taken; later calls return early. It inflates and binds the
     * views, then show(0) adds this view to the anchor.
     */
    @Override
    public void setAnchorView(ViewGroup anchorView) {
        if (anchorView == null) {
            Logger.log("anchor view is null");
            return;
        }
        if (this.anchorView != null) {
            return;
        }
        this.anchorView = anchorView;
        // -1 is MATCH_PARENT, so the inflated layout fills this controller.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        removeAllViews();
        View localView = createControlView();
        addView(localView, localLayoutParams);

        show(0);
        updatePlayButtons();
    }

    /**
     * Inflates without a parent, so the layout params come from addView in setAnchorView; an
     * override must still provide the ids that bindViews looks up.
     */
    protected View createControlView() {
        this.inflatedView =
                ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.zone_media_controller_in_list, null);

        bindViews(this.inflatedView);

        return this.inflatedView;
    }

    /**
     * Hides the play button and spinner until updatePlayButtons sets them, and builds a fresh
     * formatter tied to the new builder.
     */
    private void bindViews(View paramView) {
        this.coverView = ((ImageView) paramView.findViewById(R.id.video_cover));
        this.playButton = ((ImageView) paramView.findViewById(R.id.pause));
        this.playButton.setVisibility(View.GONE);

        loadingBar = ((ProgressBar) paramView.findViewById(R.id.processbar));
        loadingBar.setVisibility(View.GONE);

        this.timeText = ((TextView) paramView.findViewById(androidx.core.R.id.time));
        this.timeBuilder = new StringBuilder();
        this.timeFormatter = new Formatter(this.timeBuilder, Locale.getDefault());

        this.percentText = ((TextView) paramView.findViewById(R.id.tv_percent));

        this.errorText = (TextView) paramView.findViewById(R.id.tv_error_tip);
    }

    /**
     * The percentage is shown only when VideoManager.debugMode is on; otherwise the call is
     * ignored.
     */
    public void setPercent(int percent) {
        if (VideoManager.debugMode) {
            percentText.setText(percent + "%");
        }
    }

    /**
     * Clearing player also stops the tick loop, since ControlHandler returns early when player is
     * null.
     */
    @Override
    public void release() {
        this.player = null;
        this.anchorView.removeView(this);
    }

    public void setIsAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVideoMgr(VideoManager mgr) {
        this.videoManager = mgr;
    }

    /**
     * The argument isn't used; the first call with an anchor adds this view full-size with gravity
     * 80 (Gravity.BOTTOM), and every call restarts the tick loop.
     */
    public void show(int paramInt) {
        if (!this.attached && this.anchorView != null) {
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1, 80);
            this.anchorView.addView(this, localLayoutParams);
            this.attached = true;
        }

        startProgressUpdates();
    }

    public void hide() {
    }

    /**
     * Splits milliseconds into parts: 3,725,000 ms gives 3725 s, so 5 s, 62 % 60 = 2 min and 1 h,
     * shown as "1:02:05"; 65,000 ms has no hours and shows "01:05".
     */
    private String formatTime(int paramInt) {
        paramInt /= 1000;
        int secs = paramInt % 60;
        int mins = paramInt / 60 % 60;
        paramInt /= 3600;
        this.timeBuilder.setLength(0);

        String formatStr;
        if (paramInt > 0) {
            formatStr = "%d:%02d:%02d";
            return this.timeFormatter.format(formatStr, new Object[]{paramInt, mins, secs}).toString();
        }

        formatStr = "%02d:%02d";
        return this.timeFormatter.format(formatStr, new Object[]{mins, secs}).toString();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private Handler uiHandler = new ControlHandler(this);

    /**
     * Holds the controller weakly so queued messages don't keep a released view in memory; ticks
     * end once the controller is collected or has no player.
     */
    private static class ControlHandler extends Handler {
        private final WeakReference<BasePlayerMediaController3> controllerRef;

        ControlHandler(BasePlayerMediaController3 controller) {
            controllerRef = new WeakReference<BasePlayerMediaController3>(controller);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            int pos;
            Message msg;
            BasePlayerMediaController3 controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            if (controller.player == null) {
                return;
            }
            switch (paramMessage.what) {
                case FADE_OUT:
                    Logger.log(String.valueOf(("fade_out")));
                    controller.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = controller.updateProgress();
                    msg = obtainMessage(SHOW_PROGRESS);
                    // Aligns the next tick to the next whole playback second: at 2,300 ms the
                    // delay is 1000 - 300 = 700 ms.
                    sendMessageDelayed(msg, 1000 - pos % 1000);
                    break;
            }
        }
    }

    /**
     * Returns 0 when no VideoManager is set, so playback then starts from the beginning.
     */
    private int getSyncProgress() {
        int pos;

        if (this.videoManager == null) {
            Logger.log(String.valueOf(("syncPos mVideoMgr null")));
        }

        pos = 0;
        if (this.videoManager != null) {
            pos = this.videoManager.getProgress(this.videoPath);
        }

        Logger.log(String.valueOf(("syncPos:" + pos + " url:" + videoPath)));
        return pos;
    }

    private void saveProgress(int curPos) {
        Logger.log(String.valueOf(("syncPos curPos:" + curPos + " mVideoMgr:" + this.videoManager)));
        if (this.videoManager != null) {
            this.videoManager.saveProgress(videoPath, curPos);
        }
    }

    /**
     * Shows time remaining rather than elapsed: a 60,000 ms video at 15,000 ms shows "00:45". The
     * elapsed position is returned for tick alignment.
     */
    private int updateProgress() {
        if ((this.player == null) || (this.userSeeking)) {
            return 0;
        }

        int curMsec = this.player.getCurrentPosition();
        int remainMsec = this.player.getDuration() - curMsec;

        if (this.timeText != null) {
            this.timeText.setText(formatTime(remainMsec));
        }

        return curMsec;
    }

    /**
     * Both touch entry points just forward to this view's own onTouchEvent.
     */
    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        boolean bool = onTouchEvent(motionEvent);
        return bool;
    }

    @Override
    public boolean handleMotion(MotionEvent event) {
        boolean bool = onTouchEvent(event);
        return bool;
    }

    /**
     * Shows the controls but returns false, leaving the trackball event unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        Logger.log(" call show");
        show(3000);
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean bool = dispatchKeyEvent(event);
        return bool;
    }

    /**
     * With no player every key is consumed and ignored. The play and pause groups call the player
     * directly, so dataState, playState and the saved position are left unchanged; only the first
     * key-down acts, but down and up are both consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        Logger.log(String.valueOf(("")));

        if (this.player == null) {
            return true;
        }

        int i = paramKeyEvent.getKeyCode();
        // only the first key-down of a press triggers an action
        boolean bool = (paramKeyEvent.getRepeatCount() == 0) && (paramKeyEvent.getAction() == 0);
        if ((i == 79) || (i == 85) || (i == 62)) {
            if (bool) {
                Logger.log("call show");
                show(3000);
            }
            return true;
        }
        if (i == 126) {
            if (bool) {
                if (!this.player.isPlaying()) {
                    this.player.start();
                    Logger.log("call show");
                    show(3000);
                }
            }
            return true;
        }
        if ((i == 86) || (i == 127)) {
            if (bool) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                    Logger.log("call show");
                    show(3000);
                }
            }
            return true;
        }
        // These three codes pass straight to the normal dispatch without calling show().
        if ((i == 25) || (i == 24) || (i == 164)) {
            return super.dispatchKeyEvent(paramKeyEvent);
        }
        // These codes call hide() on the first key-down and are always consumed.
        if ((i == 4) || (i == 82)) {
            if (bool) {
                Logger.log("uniqudown");
                hide();
            }
            return true;
        }
        // Any other key shows the controls and is still dispatched normally.
        Logger.log("call show");
        show(3000);
        return super.dispatchKeyEvent(paramKeyEvent);
    }

    @Override
    public boolean handleKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        return onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public void setEnabled(boolean paramBoolean) {
        super.setEnabled(paramBoolean);
    }

    /**
     * True while a video is loaded, loading or known deleted; NOLOAD and ERROR count as inactive.
     */
    public boolean isActive() {
        Logger.logWithTag("ele1", "videoDataState:" + this.dataState + " control:" + this);
        switch (this.dataState) {
            case PREPARED:
            case PREPARING:
            case DELETED:
                return true;
            case NOLOAD:
            case ERROR:
            default:
                return false;
        }
    }

    /**
     * Calls play() for NOLOAD, ERROR, or PREPARED with STOP or COMPLETION; PREPARING, an active
     * PLAY and DELETED are left alone, and for ERROR play() itself does nothing.
     */
    public void resumeIfReady() {
        Logger.log(String.valueOf(("")));
        boolean play = false;
        switch (this.dataState) {
            case NOLOAD:
            case ERROR:
                play = true;
                break;
            case PREPARED:
                switch (this.playState) {
                    case STOP:
                    case COMPLETION:
                        play = true;
                }
        }

        if (play) {
            play();
        }
    }
}
