/*
 * Implements an on-screen media controller that overlays a PlayerVideoView3 and tracks playback
 * through two enums: dataState (NOLOAD, PREPARING, PREPARED, ERROR, DELETED) and playState (STOP,
 * PLAY, COMPLETION). Public calls like play, pause and setDataSource, the player's prepared,
 * completion and error callbacks, and touch, key, seek bar and spinner listeners all update those
 * two fields, then call updateView to make the widgets match. A ControllerHandler drives a
 * once-a-second progress refresh, hides the controls after a timeout, and groups rapid quality
 * changes. The playback position is saved to and restored from a VideoManager keyed by videoPath,
 * so pausing, completing or switching quality resumes at the right point. setAnchorView must come
 * before setDataSource or updateView, because it inflates and binds the widgets those methods use.
 */
package com.norraVik.zone.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.ad.VideoManager;
import com.norraVik.misc.Logger;
import com.norraVik.util.image.ImageLoader;
import com.norraVik.zone.checker.VideoFileChecker;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BasePlayerMediaController4 extends FrameLayout implements MediaControl {
    /**
     * Receives the new fullscreen value before the orientation request is made or after it,
     * depending on the caller, and the header back button's clicks.
     */
    public interface FullScreenCallback {
        void onFullScreenChanged(boolean z);

        void onBackClick();
    }

    /**
     * The constructor's context is also cast to Activity in init, so the controller must be
     * created with an Activity context.
     */
    private Context context;
    private Activity activity;
    private FullScreenCallback fullScreenCallback;
    /**
     * True while the user drags the seek bar; updateProgress then does nothing, so the periodic
     * refresh cannot move the thumb under the finger.
     */
    private boolean seeking;

    /**
     * Set once by setAnchorView; later non-null calls are ignored, and release removes this view
     * from it.
     */
    private ViewGroup anchorView;
    private VideoManager videoManager;

    // from outer
    String videoPath;
    /**
     * Holds videoPath with a fixed query parameter appended; playback URLs are built by getPlayUrl
     * from videoPath and videoQuality instead.
     */
    String videoUrlWithParams;
    String coverUrl;
    /**
     * When true, setDataSource opens the video at once instead of waiting for play.
     */
    boolean autoPlay;
    /**
     * Chooses the fullscreen button icon in updateControlsState and is flipped by the fullscreen
     * button and setScreenOrientation.
     */
    boolean fullScreen;
    // for playerView
    MediaControl.PlayState playState;
    MediaControl.DataState dataState;
    /**
     * Null until setMediaPlayer and again after release; the handler stops its work once this is
     * null.
     */
    PlayerVideoView3 playerView;
    // 用户是否操作过这个控制器
    boolean userPaused = false;

    // for control view
    private View controlView;
    private RelativeLayout headView;
    private Button leftButton;
    private ImageView coverImage;
    private ProgressBar loadingBar;
    private ImageView playPauseButton;
    private ImageView bigPauseButton;
    private RelativeLayout bottomLayout;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView fullscreenButton;
    private SeekBar seekBar;
    private Spinner qualitySpinner;
    private QualityAdapter qualityAdapter;
    private TextView errorTipView;

    /**
     * Reused by formatTime for each label; formatTime clears it before formatting because the
     * Formatter appends to it.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private View.OnClickListener playPauseListener;
    /**
     * True while the bottom bar and header are visible; it is only set when an anchor exists.
     */
    private boolean controlsShown;

    /**
     * Quality code passed to VideoManager.buildPlayUrl; changeQuality compares against it to skip
     * requests for the current quality.
     */
    int videoQuality = 1;
    /**
     * Message codes: 1 hides the controls, 2 refreshes progress and reschedules itself, 3 requests
     * a quality change, 4 applies a delayed one.
     */
    private Handler handler = new ControllerHandler(this);

    /**
     * Used for XML inflation; widgets are not built here but in createView when an anchor is set.
     */
    public BasePlayerMediaController4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.controlView = null;
        this.context = context;
        init();
    }

    public BasePlayerMediaController4(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs from both constructors; the cast to Activity throws ClassCastException if the context
     * is not an Activity.
     */
    private void init() {
        this.initDataState();
        this.controlsShown = false;
        this.autoPlay = false;
        this.fullScreen = false;
        this.activity = (Activity) this.context;
        this.qualityAdapter = new QualityAdapter(this.context);
    }

    /**
     * Picks DELETED when VideoFileChecker reports the current videoPath deleted, otherwise NOLOAD;
     * playback always starts stopped.
     */
    private void initDataState() {
        if (VideoFileChecker.isDeleted(this.videoPath)) {
            this.dataState = DataState.DELETED;
            this.playState = PlayState.STOP;
        } else {
            this.dataState = DataState.NOLOAD;
            this.playState = PlayState.STOP;
        }
    }

    /******************************************
     * initial method
     ******************************************/
    @Override
    public void onFinishInflate() {
        // Binds widgets only if a control view already exists; the layout is normally inflated and
        // bound in createView.
        if (controlView != null) {
            this.bindViews(this.controlView);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback is read on every fullscreen toggle and back click, so it can be swapped or
     * cleared at any time.
     */
    public void setFullSScreenCallback(FullScreenCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    /**
     * Requires setAnchorView first (coverImage must be bound) and, with autoPlay on,
     * setMediaPlayer first, since the player opens the URL here.
     */
    public void setDataSource(String videoPath, String coverUrl) {
        Logger.log(String.valueOf(("BasePlayerMediaController4 videopath:" + videoPath)));
        this.videoPath = videoPath;
        this.videoUrlWithParams = videoPath + "&pcMobile=0";
        this.coverUrl = coverUrl;
        // With autoPlay the state moves to PREPARING/PLAY before opening, so onPrepared2 will
        // start playback unless the user pauses in between.
        if (this.autoPlay) {
            this.playState = PlayState.PLAY;
            this.dataState = DataState.PREPARING;
            this.playerView.openVideo(getPlayUrl(), true);
        }
        // The cover is loaded even during autoplay; updateView hides it once the video is
        // PREPARED.
        ImageLoader.load(this.coverImage.getContext(), this.coverImage, this.coverUrl);
        // Runs after the autoplay open, so a deleted path overrides the state to STOP/DELETED and
        // updateView shows the deletion tip.
        if (VideoFileChecker.isDeleted(this.videoPath)) {
            Logger.log("deleted video");
            this.playState = PlayState.STOP;
            this.dataState = DataState.DELETED;
        }
        this.updateView();
    }

    /**
     * Rebuilt on each open, so changeQuality only needs to update videoQuality before calling
     * play.
     */
    private String getPlayUrl() {
        return VideoManager.buildPlayUrl(this.videoPath, this.videoQuality);
    }

    /********************************************
     * implements for player surface callback
     ********************************************/
    @Override
    public void setMediaPlayer(PlayerVideoView3 playerView) {
        // Routes the player's three callbacks to onPrepared2, onCompletion2 and onError2, then
        // resets to NOLOAD/STOP so the next play opens the video again.
        this.playerView = playerView;
        this.playerView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                onPrepared2(iMediaPlayer);
            }
        });

        this.playerView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                onCompletion2(iMediaPlayer);
            }
        });
        this.playerView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                return onError2(iMediaPlayer, what, extra);
            }
        });
        this.dataState = DataState.NOLOAD;
        this.playState = PlayState.STOP;
    }

    /**
     * A pause during preparation wins: userPaused leaves the video PREPARED but STOP, and the user
     * must press play to start.
     */
    void onPrepared2(IMediaPlayer iMediaPlayer) {
        Logger.log("BasePlayerMediaController4 onPrepared");
        this.dataState = DataState.PREPARED;
        if (!this.userPaused) {
            this.playState = PlayState.PLAY;
            int syncPos = getSyncProgress();
            Logger.log(String.valueOf(("BasePlayerMediaController4 syncPos:" + syncPos)));
            // Resumes at the saved position; with no VideoManager getSyncProgress returns 0 and
            // playback starts at the beginning.
            iMediaPlayer.seekTo(syncPos);
            iMediaPlayer.start();
        } else {
            this.playState = PlayState.STOP;
        }
        this.updateView();
    }

    /**
     * Saving position 0 makes the next STOP-to-PLAY start from the beginning rather than the end.
     */
    void onCompletion2(IMediaPlayer iMediaPlayer) {
        Logger.log("BasePlayerMediaController4 onCompletion");
        this.dataState = DataState.PREPARED;
        this.playState = PlayState.COMPLETION;
        this.updateView();
        saveProgress(0);
    }

    /**
     * Only dataState changes; playState keeps its value, and updateView hides the play buttons and
     * cover for ERROR.
     */
    boolean onError2(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.log(String.valueOf(("BasePlayerMediaController4 onError what:" + what + " extra:" + extra)));
        this.dataState = DataState.ERROR;
        this.updateView();
        return false;
    }

    /**
     * Clears userPaused, then acts on dataState. PREPARED+STOP resumes from the saved position;
     * PREPARED in PLAY or COMPLETION returns without a redraw; NOLOAD opens the video; DELETED
     * only redraws; PREPARING and ERROR do nothing.
     */
    public void play() {
        Logger.log(String.valueOf(("BasePlayerMediaController4 play mVideoDataState:" + dataState)));
        this.userPaused = false;
        switch (this.dataState) {
            case PREPARED:
                switch (this.playState) {
                    case STOP:
                        this.playState = PlayState.PLAY;
                        int syncPos = getSyncProgress();
                        Logger.log(String.valueOf(("syncPos:" + syncPos)));
                        this.playerView.seekTo(syncPos);
                        this.playerView.start();
                        break;
                    case COMPLETION:
                        return;
                    case PLAY:
                        return;
                }
                this.updateView();
                break;
            case NOLOAD:
                // The view is updated before openVideo so the loading bar shows while the player
                // prepares.
                dataState = DataState.PREPARING;
                this.playState = PlayState.PLAY;
                this.updateView();
                this.playerView.openVideo(this.getPlayUrl(), true);
                break;
            case DELETED:
                this.updateView();
                break;
        }
    }

    public void pause() {
        // Set before the state checks, so a pause during PREPARING still stops onPrepared2 from
        // starting playback.
        this.userPaused = true;
        switch (this.dataState) {
            // Only PREPARED+PLAY pauses the player and saves the position; every other state only
            // records userPaused.
            case PREPARED:
                switch (this.playState) {
                    case PLAY:
                        this.playState = PlayState.STOP;
                        break;
                    case STOP:
                        return;
                    case COMPLETION:
                        return;
                }
                if (this.playerView != null) {
                    this.playerView.pause();
                    // Saving the paused position lets play and onPrepared2 seek back to it through
                    // getSyncProgress.
                    saveProgress(this.playerView.getCurrentPosition());
                } else {
                    return;
                }
                this.updateView();
                break;
        }
    }

    /**
     * Landscape and reverse landscape mean fullscreen, the two portrait values mean not; any other
     * orientation leaves fullScreen unchanged, but the callback and redraw still run.
     */
    public void setScreenOrientation(int requestedOrientation) {
        this.activity.setRequestedOrientation(requestedOrientation);
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            this.fullScreen = true;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            this.fullScreen = false;
        }

        if (fullScreenCallback != null) {
            fullScreenCallback.onFullScreenChanged(fullScreen);
        }
        this.updateView();

    }

    public void hideQualitySpinner() {
        if (this.qualitySpinner != null) {
            this.qualitySpinner.setVisibility(GONE);
        }
    }


    // 隐藏全屏按键
    public void hideFullscreenButton() {
        if (this.fullscreenButton != null) {
            this.fullscreenButton.setVisibility(INVISIBLE);
            this.fullscreenButton.setClickable(false);
        }
    }

    /*
     * view and listener
     */
    void updateView() {
        // Button and loading bar states are set first; the switch below then handles the cover,
        // error tip, progress ticks and control visibility.
        this.updateControlsState();
        switch (this.dataState) {
            case PREPARED:
                this.coverImage.setVisibility(View.GONE);
                this.errorTipView.setVisibility(View.GONE);
                // PLAY shows the controls with the 3000 ms auto-hide; STOP and COMPLETION keep
                // them up with no timeout.
                switch (this.playState) {
                    case PLAY:
                        this.showControlsDefault();
                        break;
                    case COMPLETION:
                        this.showControlsPersistent();
                        break;
                    case STOP:
                        this.showControlsPersistent();
                        break;
                }
                break;
            case PREPARING:
                this.coverImage.setVisibility(View.VISIBLE);
                this.errorTipView.setVisibility(View.GONE);
                // The progress tick (message 2) is cancelled whenever no prepared video is shown:
                // PREPARING, ERROR and DELETED.
                this.handler.removeMessages(2);
                break;
            case ERROR:
                this.coverImage.setVisibility(View.GONE);
                this.errorTipView.setVisibility(View.GONE);
                this.handler.removeMessages(2);
                break;
            case NOLOAD:
                this.coverImage.setVisibility(View.VISIBLE);
                this.errorTipView.setVisibility(View.GONE);
                break;
            case DELETED:
                this.errorTipView.setVisibility(View.VISIBLE);
                this.coverImage.setVisibility(View.GONE);
                this.handler.removeMessages(2);
                this.errorTipView.setText(context.getText(R.string.video_delete_tips));
                break;
        }
    }

    /**
     * When VideoManager.displayMode is 1, the big centre button and the loading bar are always
     * hidden; the small play/pause button is unaffected.
     */
    private void updateControlsState() {
        switch (this.dataState) {
            case PREPARED:
                this.loadingBar.setVisibility(View.GONE);
                this.playPauseButton.setVisibility(View.VISIBLE);
                // The stretch icon is shown while fullscreen and the shrink icon otherwise.
                if (this.fullScreen) {
                    this.fullscreenButton.setImageResource(R.drawable.zone_media_fullscreen_stretch);
                } else {
                    this.fullscreenButton.setImageResource(R.drawable.zone_media_fullscreen_shrink);
                }
                switch (this.playState) {
                    case STOP:
                        // STOP shows the big play icon and COMPLETION the retry icon, both wired
                        // to playPauseListener.
                        if (VideoManager.displayMode != 1) {
                            this.bigPauseButton.setVisibility(View.VISIBLE);
                        } else {
                            this.bigPauseButton.setVisibility(View.GONE);
                        }
                        this.bigPauseButton.setImageResource(R.drawable.zone_media_play_list);
                        this.playPauseButton.setImageResource(R.drawable.zone_media_play);
                        break;
                    case COMPLETION:
                        if (VideoManager.displayMode != 1) {
                            this.bigPauseButton.setVisibility(View.VISIBLE);
                        } else {
                            this.bigPauseButton.setVisibility(View.GONE);
                        }
                        this.bigPauseButton.setImageResource(R.drawable.zone_media_retry);
                        this.playPauseButton.setImageResource(R.drawable.zone_media_play);
                        break;
                    case PLAY:
                        this.bigPauseButton.setVisibility(View.GONE);
                        this.playPauseButton.setImageResource(R.drawable.zone_media_pause);
                        break;
                }
                break;
            case PREPARING:
                if (VideoManager.displayMode != 1) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    this.loadingBar.setVisibility(View.GONE);
                }
                this.bigPauseButton.setVisibility(View.GONE);
                break;
            case NOLOAD:
                this.loadingBar.setVisibility(View.GONE);
                this.bigPauseButton.setVisibility(View.GONE);
                break;
            case ERROR:
            case DELETED:
                this.playPauseButton.setVisibility(View.GONE);
                this.bigPauseButton.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.GONE);
                break;
        }
    }

    // Dragging only updates the time label; the player seeks when the drag ends.
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Starting a drag cancels the progress tick, forces PLAY and starts the player, then keeps
        // the controls shown with no auto-hide until the drag ends.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Logger.log("");
            // 用户在滑动
            seeking = true;
            handler.removeMessages(2);
            playState = PlayState.PLAY;
            playerView.start();
            updateControlsState();
            showControlsPersistent();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (playerView == null) {
                return;
            }
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // The bar's max is 1000, so progress is per-mille of duration: with a 120000 ms video,
            // progress 250 gives 30000 ms, shown as 00:30. The long cast keeps duration*progress
            // from overflowing int.
            long newposition = (long) playerView.getDuration() * progress / 1000L;

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing seeking first lets updateProgress redraw the labels from the player's new
            // position right after seekTo.
            Logger.log("");
            seeking = false;
            int progress = bar.getProgress();
            long newposition = (long) playerView.getDuration() * progress / 1000L;
            playerView.seekTo((int) newposition);
            updateProgress();
            // Restarts the tick chain cancelled at drag start; updateView then re-arms the 3000 ms
            // auto-hide for PREPARED+PLAY.
            handler.sendEmptyMessage(2);
            updateView();
        }
    };

    /**
     * Would show the controls for 3000 ms on a click; setListeners does not attach it to any view.
     */
    private View.OnClickListener showControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showControls(3000);
        }
    };

    /**
     * Inflates the control layout, binds every widget and attaches listeners; called by
     * setAnchorView each time an anchor is first set.
     */
    protected View createView() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.controlView = inflater.inflate(R.layout.zone_media_controller_detail, null);
        this.bindViews(this.controlView);
        this.setListeners();
        return controlView;
    }

    /**
     * The first non-null anchor is kept and later calls return early, so the layout is built and
     * attached only once.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        if (view == null) {
            Logger.log("anchor view is null");
            return;
        }
        if (this.anchorView != null) {
            return;
        }
        this.anchorView = view;

        LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Removes any earlier children so only the newly inflated control layout fills this view.
        this.removeAllViews();
        View v = this.createView();
        this.addView(v, frameParams);

        // Adds this view to the anchor, full size and bottom gravity, while the controls are not
        // shown.
        this.attachToAnchor();
        this.updateControlsState();
    }

    /**
     * Header, loading bar, big button and bottom bar start hidden; they appear through updateView
     * and showControls.
     */
    private void bindViews(View controlView) {
        this.headView = (RelativeLayout) controlView.findViewById(R.id.head_rl);
        this.headView.setVisibility(View.GONE);
        this.leftButton = (Button) controlView.findViewById(R.id.left_btn);
        this.coverImage = (ImageView) controlView.findViewById(R.id.video_cover);
        this.loadingBar = (ProgressBar) controlView.findViewById(R.id.processbar);
        this.loadingBar.setVisibility(View.GONE);
        this.bigPauseButton = (ImageView) controlView.findViewById(R.id.pause_big_btn);
        this.bigPauseButton.setVisibility(View.GONE);
        this.bottomLayout = (RelativeLayout) controlView.findViewById(R.id.bottom_rl);
        this.bottomLayout.setVisibility(View.GONE);
        this.currentTimeView = (TextView) controlView.findViewById(R.id.play_time_tv);
        this.totalTimeView = (TextView) controlView.findViewById(R.id.total_play_time_tv);
        this.playPauseButton = (ImageView) controlView.findViewById(R.id.pause_btn);
        this.fullscreenButton = (ImageView) controlView.findViewById(R.id.fullscreen_btn);
        this.seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
        // Sets the per-mille scale that the seek listener and updateProgress convert with.
        this.seekBar.setMax(1000);
        this.qualitySpinner = (Spinner) controlView.findViewById(R.id.spinner);
        this.errorTipView = (TextView) controlView.findViewById(R.id.tv_error_tip);

        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());

        this.qualitySpinner.setAdapter(qualityAdapter);
    }

    private void setListeners() {
        this.leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("BasePlayerMediaController4 onClick");
                if (fullScreenCallback != null) {
                    fullScreenCallback.onBackClick();
                }
            }
        });
        this.seekBar.setOnSeekBarChangeListener(this.seekListener);
        // Shared by the small button, the big button and the play/pause keys. STOP resumes at the
        // saved position; COMPLETION seeks to 0 and saves 0; PLAY pauses and saves the current
        // position. It does not check dataState, so the key handler checks PREPARED first.
        this.playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (playState) {
                    case STOP:
                        playState = PlayState.PLAY;
                        updateView();
                        int syncPos = getSyncProgress();
                        playerView.seekTo(syncPos);
                        playerView.start();
                        break;
                    // Starting over clears the stored position so a later resume does not jump
                    // back to the end.
                    case COMPLETION:
                        playState = PlayState.PLAY;
                        updateView();
                        playerView.seekTo(0);
                        playerView.start();
                        saveProgress(0);
                        break;
                    case PLAY:
                        playState = PlayState.STOP;
                        updateView();
                        playerView.pause();
                        int curPos = playerView.getCurrentPosition();
                        saveProgress(curPos);
                        break;
                }
            }
        };
        this.playPauseButton.setOnClickListener(this.playPauseListener);
        this.fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the new value before the orientation changes. Either landscape
                // switches to portrait; anything else switches to landscape.
                int orientation = activity.getRequestedOrientation();
                if (fullScreenCallback != null) {
                    fullScreenCallback.onFullScreenChanged(!fullScreen);
                }
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullScreen = false;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullScreen = true;
                }
                updateView();
            }
        });
        // Each selection is sent as message 3 instead of switching at once, so the handler can
        // group rapid selections.
        this.qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(String.valueOf(("pos:" + position + " videoQuilty:" + qualityAdapter.getQualityAt(position))));
                sendQualityMessage(qualityAdapter.getQualityAt(position));
                showControlsDefault();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.bigPauseButton.setOnClickListener(this.playPauseListener);
        // A tap on the controller only toggles the controls while a prepared video is playing;
        // when stopped or completed they stay as updateView left them.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dataState) {
                    case PREPARED:
                        switch (playState) {
                            case PLAY:
                                if (isControlsShown()) {
                                    hideControls();
                                } else {
                                    showControlsDefault();
                                }
                                break;
                            case STOP:
                                break;
                            case COMPLETION:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showControlsDefault() {
        this.showControls(3000);
    }

    /**
     * Setting playerView to null also stops the handler's work; the removal requires setAnchorView
     * to have been called.
     */
    @Override
    public void release() {
        this.playerView = null;
        this.anchorView.removeView(this);
    }

    public void setIsAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Both touch entry points go through onTouchEvent, which can fire the click listener that
     * toggles the controls.
     */
    @Override
    public boolean handleTouch(MotionEvent ev) {
        return this.onTouchEvent(ev);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return this.onTouchEvent(event);
    }

    /**
     * Shows the controls for 3000 ms and returns false, so the trackball event is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        Logger.log(" call show");
        this.showControls(3000);
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent ev) {
        return this.dispatchKeyEvent(ev);
    }

    /**
     * With no player attached every key is consumed. Repeats and key-ups are consumed without
     * action for the media and back keys; volume keys pass through without showing controls;
     * unlisted keys show the controls and then dispatch normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log("");
        if (this.playerView == null) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // True only for the first ACTION_DOWN of a press, so holding a key does not toggle
        // playback repeatedly.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        // Toggles through playPauseListener only when PREPARED, because that listener does not
        // check dataState itself.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                if (this.dataState == DataState.PREPARED) {
                    this.playPauseListener.onClick(this.playPauseButton);
                }
                Logger.log("call show");
                showControls(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Acts only when the player is not already playing, so a play key never pauses.
            if (uniqueDown) {
                if (!this.playerView.isPlaying()) {
                    if (this.dataState == DataState.PREPARED && this.playState != PlayState.PLAY) {
                        this.playPauseListener.onClick(this.playPauseButton);
                    }
                    Logger.log("call show");
                    this.showControls(3000);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Goes through pause(), which sets userPaused and saves the position.
            if (uniqueDown && this.playerView.isPlaying()) {
                this.pause();
                Logger.log("call show");
                this.showControls(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu only hide the controls here and are consumed, so they do not reach the
            // default handling.
            if (uniqueDown) {
                Logger.log("uniqudown");
                this.hideControls();
            }
            return true;
        }

        Logger.log("call show");
        this.showControls(3000);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return this.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Only adds the view while the controls are not shown and an anchor exists.
     */
    public void attachToAnchor() {
        if (!this.controlsShown && this.anchorView != null) {
            LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            this.anchorView.addView(this, frameParams);
        }
    }

    public void setVideoMgr(VideoManager videoMgr) {
        this.videoManager = videoMgr;
    }

    /**
     * Unlike showControls it cancels any pending hide (message 1) and sets no new one, so the
     * controls stay until something hides them. It does not start the progress tick.
     */
    public void showControlsPersistent() {
        if (!this.controlsShown && this.anchorView != null) {
            this.updateProgress();

            this.bottomLayout.setVisibility(View.VISIBLE);
            this.headView.setVisibility(View.VISIBLE);
            this.controlsShown = true;
        }
        this.handler.removeMessages(1);
    }

    /**
     * The first show refreshes progress and starts the tick chain. Each call re-arms the hide to
     * fire after timeout ms; a timeout of 0 leaves any pending hide as it was.
     */
    public void showControls(int timeout) {
        if (!this.controlsShown && this.anchorView != null) {
            this.updateProgress();
            this.handler.sendEmptyMessage(2);
            this.controlsShown = true;
        }

        // Visibility is set even if the controls were already shown, so repeated calls are
        // harmless.
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.headView.setVisibility(View.VISIBLE);
        Message msg = this.handler.obtainMessage(1);
        if (timeout != 0) {
            this.handler.removeMessages(1);
            this.handler.sendMessageDelayed(msg, (long) timeout);
        }
    }

    public boolean isControlsShown() {
        return this.controlsShown;
    }

    /**
     * Without an anchor nothing was shown, so nothing is hidden. Hiding also stops the progress
     * tick until the next show.
     */
    public void hideControls() {
        Logger.log("hide");
        if (this.anchorView == null) {
            return;
        }
        this.bottomLayout.setVisibility(View.GONE);
        this.headView.setVisibility(View.GONE);
        this.handler.removeMessages(2);
        this.controlsShown = false;

    }

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss under an hour: 3725000 ms gives 3725 s, i.e.
     * 1:02:05; 65000 ms gives 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        this.formatBuilder.setLength(0);
        if (hours > 0) {
            return this.formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return this.formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the position stored for videoPath in the VideoManager, or 0 when none is set.
     */
    private int getSyncProgress() {
        if (this.videoManager == null) {
            Logger.log("syncPos mVideoMgr null");
        }
        int syncPos = 0;
        if (this.videoManager != null) {
            syncPos = this.videoManager.getProgress(this.videoPath);
        }
        Logger.log(String.valueOf(("syncPos:" + syncPos + " url:" + this.videoPath)));
        return syncPos;
    }

    /**
     * Does nothing without a VideoManager, so positions are then neither kept nor restored.
     */
    private void saveProgress(int curPos) {
        Logger.log(String.valueOf(("syncPos curPos:" + curPos + " mVideoMgr:" + this.videoManager)));
        if (this.videoManager != null) {
            this.videoManager.saveProgress(this.videoPath, curPos);
        }
    }

    /**
     * Returns the current position in ms, or 0 with no player or while dragging. The handler uses
     * that value to time the next tick.
     */
    private int updateProgress() {
        if (this.playerView == null || this.seeking) {
            return 0;
        }

        int curPos = this.playerView.getCurrentPosition();
        int duration = this.playerView.getDuration();
        if (this.seekBar != null) {
            if (duration > 0) {
                // Maps position to the 0-1000 scale: 45000 ms of 180000 ms gives 250. A zero or
                // negative duration leaves the thumb unchanged.
                long pos = 1000L * curPos / duration;
                this.seekBar.setProgress((int) pos);
            }
            int percent = this.playerView.getBufferPercentage();
            // The buffer percentage is multiplied by 10 for the same scale: 40% becomes 400.
            this.seekBar.setSecondaryProgress(percent * 10);
        }

        if (this.currentTimeView != null) {
            this.currentTimeView.setText(this.formatTime(curPos));
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(this.formatTime(duration));
        }

        return curPos;
    }

    /**
     * Holds the controller weakly so queued messages do not keep it alive. Its fields keep the
     * grouping state for quality requests between messages.
     */
    private static class ControllerHandler extends android.os.Handler {
        private final WeakReference<BasePlayerMediaController4> mWeakRef;
        /**
         * Initially 0, so the first quality request is always applied at once.
         */
        private long lastMessageTime = 0L;
        private int messageCount = 0;
        private int pendingQuality = 1;

        ControllerHandler(BasePlayerMediaController4 mediaController) {
            this.mWeakRef = new WeakReference<>(mediaController);
        }

        /**
         * Returns early if the controller is gone or its player released, which also ends the
         * self-rescheduling tick chain.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            BasePlayerMediaController4 mediaController = mWeakRef.get();
            if (mediaController == null || mediaController.playerView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    mediaController.hideControls();
                    break;
                case 2:
                    int pos = mediaController.updateProgress();
                    msg = obtainMessage(2);
                    // Schedules the next tick at the next whole second of playback: at 12345 ms
                    // the delay is 1000 - 345 = 655 ms.
                    sendMessageDelayed(msg, (long) (1000 - pos % 1000));
                    break;
                case 3:
                    // quality changes less than a second apart are collapsed into one delayed change
                    int newVideoQuilty = msg.arg1;
                    // A request is applied at once if at least 1000 ms passed since the previous
                    // one; otherwise it is kept as pending and message 4 is pushed back to 1000 ms
                    // later.
                    Date date = new Date();
                    long now = date.getTime();
                    this.messageCount++;
                    if (now - this.lastMessageTime >= 1000L) {
                        Logger.log(String.valueOf(("handler can change now newVideoQuilty:" + newVideoQuilty)));
                        this.applyQuality(mediaController, newVideoQuilty);
                    } else {
                        Logger.log(String.valueOf(("handler in wait process count:" + this.messageCount)));
                        this.pendingQuality = newVideoQuilty;
                        // Only the last pending quality is applied. Requests at 0, 400 and 700 ms:
                        // the first applies at once, the second is queued for 1400 ms, the third
                        // replaces it and moves it to 1700 ms.
                        this.removeMessages(4);
                        sendEmptyMessageDelayed(4, 1000L);
                    }
                    // Updated on every request, so a steady stream less than a second apart keeps
                    // delaying message 4 until it stops.
                    this.lastMessageTime = now;
                    break;
                case 4:
                    Logger.log("handler change delay");
                    this.applyQuality(mediaController, this.pendingQuality);
                    break;
            }
        }

        /**
         * messageCount is only used for logging and restarts from zero after each applied change.
         */
        private void applyQuality(BasePlayerMediaController4 mediaController, int newVideoQuilty) {
            mediaController.changeQuality(newVideoQuilty);
            this.messageCount = 0;
        }
    }

    public int getVideoQuilty() {
        return this.videoQuality;
    }

    /**
     * videoQuality is set before the spinner moves, so the change request sent by the selection
     * listener finds it equal and changeQuality returns without reloading.
     */
    public void setVideoQuilty(int videoQuilty) {
        this.videoQuality = videoQuilty;
        int pos = this.qualityAdapter.indexOfQuality(this.videoQuality);
        this.qualitySpinner.setSelection(pos);
    }

    /**
     * Sends message 3 with the quality in arg1 so the handler can group rapid selections.
     */
    private void sendQualityMessage(int quality) {
        android.os.Message msg = this.handler.obtainMessage();
        msg.what = 3;
        msg.arg1 = quality;
        this.handler.sendMessage(msg);
    }

    /**
     * Reloads playback at a new quality. It stores the quality and current position, resets the
     * player, sets NOLOAD/PLAY and calls play, which opens the new URL; onPrepared2 then seeks to
     * the saved position because play cleared userPaused.
     */
    private void changeQuality(int newVideoQuilty) {
        if (this.videoQuality == newVideoQuilty) {
            return;
        }
        Logger.log(String.valueOf(("real change quilty to :" + newVideoQuilty)));
        this.videoQuality = newVideoQuilty;
        // Requires a VideoManager and a player to be set; both are used without a null check here.
        this.videoManager.setQuality(this.videoPath, this.videoQuality);
        this.saveProgress(this.playerView.getCurrentPosition());
        this.playerView.resetPlayer();

        this.dataState = DataState.NOLOAD;
        this.playState = PlayState.PLAY;

        // With dataState NOLOAD, play takes the open path, builds the URL from the new
        // videoQuality and shows the loading bar.
        this.play();
    }
}
