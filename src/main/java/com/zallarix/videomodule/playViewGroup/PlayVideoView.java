package com.zallarix.videomodule.playViewGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.videomodule.R;
import com.zallarix.videomodule.util.FileUtils;
import com.zallarix.videomodule.util.LifecycleCallback;
import com.norraVik.misc.Logger;
import com.zallarix.videomodule.util.PlayListener;
import com.zallarix.videomodule.util.ViewAnimator;
import com.zallarix.videomodule.mode.PhotoModeImpl;

/**
 * Video player view with a cover image, a centre play button with a progress ring, and a bottom
 * bar that hides itself.
 */
public class PlayVideoView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, LifecycleCallback {

    private Context context = null;
    //背景控件
    private ImageView backButton = null;
    private RelativeLayout playContainer = null;
    private ImageView coverImage = null;

    private RoundProgressBar playButton = null;

    private View touchArea = null;


    //底部控件
    private View bottomBar = null;
    private SeekBar seekBar = null;
    private ImageView playPauseButton = null;
    private TextView endTimeText = null;
    private TextView currentTimeText = null;

    private Handler handler = null;
    private Thread progressThread = null;

    private String videoUrl = null;
    private String imageUrl = null;

    // 0 播放中, 1 暂停, 2 停止, 3 未就绪
    private int playState = 3;

    private long duration = 0;
    private boolean buttonVisible = false;

    private PhotoModeImpl playerController = null;
    private PlayListener listener = null;

    private boolean playFinished = false;
    private boolean running = false;


    /**
     * The XML attribute picks the controller: 0 gives SimplePhotoMode, 1 gives PhotoModeImpl, and
     * any other value makes initViews throw.
     */
    private int playMode = 0;

    public PlayVideoView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PlayVideoView,
                0, 0
        );
        // Must be read before initViews, which picks the controller from it.
        playMode = ta.getInt(R.styleable.PlayVideoView_video_play_mode, 0);
        this.initViews();
        this.bindListeners();


        ta.recycle();
    }


    /**
     * This constructor builds no child views; only the two-argument constructor inflates the
     * layout and binds listeners.
     */
    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // With a non-null root, inflate returns the root, so touchArea is this whole view.
        touchArea = inflate(context, R.layout.custom_play_video, this);

        backButton = (ImageView) findViewById(R.id.iv_back);
        playContainer = (RelativeLayout) findViewById(R.id.sv_play);
        switch (playMode){
            case 0:
                playerController = new PhotoModeImpl(context,playContainer,this);
                break;
            case 1:
                playerController = new PhotoModeImpl(context,playContainer,this);
                break;
            default:


                break;
        }
        if (playerController == null){

            throw new IllegalArgumentException("  PlayMode  error !!!");
        }

        coverImage = (ImageView) findViewById(R.id.iv_photo);
        playButton = (RoundProgressBar) findViewById(R.id.btn_play);

        bottomBar = findViewById(R.id.bottom_bar);
        playPauseButton = (ImageView) bottomBar.findViewById(R.id.app_video_play);
        currentTimeText = (TextView) bottomBar.findViewById(R.id.tv_current_time);
        seekBar = (SeekBar) bottomBar.findViewById(R.id.app_video_seekBar);
        endTimeText = (TextView) bottomBar.findViewById(R.id.tv_end_time);
        seekBar.setSecondaryProgress(100);

        // Ticks arrive every 500 ms from the progress thread. With playback on and the bar
        // visible, the seventh tick hides the bar and back button, about 3.5 s.
        handler = new Handler(new Handler.Callback() {
            private long bottomShowTime = 0;

            @Override
            public boolean handleMessage(Message msg) {
                if (playerController.isPlaying() && bottomBar.getVisibility() == View.VISIBLE) {
                    Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(handleMessage) : mBottomViewShowTime=" + bottomShowTime);
                    if (bottomShowTime > 5) {
                        bottomShowTime = 0;
                        buttonVisible = false;
                        bottomBar.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                    } else {
                        bottomShowTime++;
                    }
                } else {
                    // The hide countdown restarts whenever playback is paused or the bar is
                    // already hidden.
                    bottomShowTime = 0;
                }
                //刷新进度
                updateProgress((long)playerController.getCurrentPosition());
                return false;
            }
        });
    }

    private void bindListeners() {
        //监听Back事件
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        //监听播放暂停事件
        OnClickListener playClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(onClick) : state=" + playState);
                // State 3 holds until showCoverImage or playVideo runs, so taps before then are
                // ignored.
                if (playState == 3) {
                    //准备状态下点击了，无效所以直接返回
                    Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(onClick) : state error");
                    return;
                }
                // Only the bottom-bar button pauses. The centre button only resumes, and it is
                // hidden while playing.
                if (playState == 0 && v.getId() == R.id.app_video_play) {
                    pauseVideo();
                } else if (playState == 1 || playState == 2) {
                    resumeVideo();
                }
            }
        };
        playPauseButton.setOnClickListener(playClickListener);
        playButton.setOnClickListener(playClickListener);

        //监听拖动事件
        seekBar.setOnSeekBarChangeListener(this);
        touchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonVisible = !buttonVisible;
                Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(onClick) : mIsButtonVisible=" + buttonVisible);
                updateButtonVisibility();
            }
        });
    }

    private void startProgressThread() {
        // At most one progress thread runs. onCompletion clears running and the reference, and the
        // thread may still send one more tick.
        if (progressThread == null && !running) {
            running = true;
            progressThread = new Thread() {
                @Override
                public void run() {
                    while (running && progressThread == this) {
                        SystemClock.sleep(500);
                        if (handler != null) handler.sendEmptyMessage(0);
                    }
                }
            };
            progressThread.start();
        }
    }

    private boolean playVideo(int position) {
        if (FileUtils.isExist(videoUrl)) {
            Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(playVideo) 2: position=" + position + ",mIsPlayFinish=" + playFinished);
            // After completion, replay is used instead of play.
            if (playFinished) {
                playerController.replay(position);
            } else {
                playerController.play(position);
            }
            playFinished = false;
            playState = 0;
            startProgressThread();
            updatePlayUI();
            return true;
        }
        return false;
    }

    private boolean resumeVideo() {
        Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(resumeVideo) : ");
        if (FileUtils.isExist(videoUrl)) {
            Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(resumeVideo) : mIsPlayFinish=" + playFinished);
            if (playFinished) {
                playerController.replay(0);
                buttonVisible = false;
                updateButtonVisibility();
            } else {
                playerController.resume();
            }
            playFinished = false;
            playState = 0;
            startProgressThread();
            updatePlayUI();
            return true;
        }
        return false;
    }

    private void pauseVideo() {
        Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(stopPlayVideo) : mState=" + playState);
        if (playState == 0 && FileUtils.isExist(videoUrl)) {
            playState = 1;
            playerController.pause();
            updatePlayUI();
        }
    }

    private void showCoverImage() {
        Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(showVideoImage) : isExist=" + FileUtils.isExist(imageUrl));
        if (FileUtils.isExist(imageUrl)) {
            Bitmap bitmap = FileUtils.decodeBitmap(imageUrl);
            coverImage.setImageBitmap(bitmap);
        }
        playState = 2;
        updatePlayUI();
    }

    private void updatePlayUI() {
        Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(changePlayUI) : mState=" + playState);
        // Container shows in states 0 and 1, the cover in 2 and 3. The centre button is hidden
        // only while playing, and the bar shows the pause icon while playing.
        boolean visible = playState == 0 || playState == 1;
        playContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        coverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        visible = playState == 0;
        playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        setPlayIcon(visible);
    }

    private void updateButtonVisibility() {
        Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(ShowPlayBtnUI) : mContext=" + context + ",mBottomView=" + bottomBar + ",mIsButtonVisible=" + buttonVisible);
        if (buttonVisible) {
            ViewAnimator.show(context, bottomBar, null);
            ViewAnimator.show(context, backButton, null);
        } else {
            ViewAnimator.hide(context, bottomBar, null);
            ViewAnimator.hide(context, backButton, null);
        }
    }

    private void setPlayIcon(boolean play) {
        playPauseButton.setImageResource(play ? R.drawable.short_video_btn_pause : R.drawable.short_video_btn_play);
    }

    /** The video (a file) to play and its cover picture, shown until it plays. */
    public void setVideo(String videoUrl, String imageUrl) {
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        playerController.setVideoPath(videoUrl);
        showCoverImage();
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setProcess(int process) {
        if (playButton != null) {
            playButton.setProgress(process);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Preview time while dragging, for example 60000 ms at 25 gives 15000 ms.
            String time = FileUtils.formatTime((int) (duration * progress / 100));
            currentTimeText.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging pauses playback. Releasing resumes it through playVideo at the chosen position.
        pauseVideo();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Long arithmetic. For example, 60000 ms at 50 gives 30000.
        long position = duration * seekBar.getProgress() / 100;
        // Positions within the last second step back 1000 ms, so 60000 at 100 becomes 59000.
        if (position + 1000l > duration) {
            position -= 1000l;
        }
        Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(onStopTrackingTouch) : position=" + position + ",duration=" + duration);
        // A position of 0 or less does no seek and leaves playback paused.
        if (position > 0) {
            playFinished = false;
            playVideo((int) position);
            updateProgress(position);
        }
    }

    private void updateProgress(long position) {
        long allTime = duration;
        if (playState != 0) {
            return;
        }
        if (seekBar != null && allTime > 0) {
            // For example, 15000 of 60000 ms gives 25.
            long percent = 100 * position / allTime;
            seekBar.setProgress((int) percent);
        }
        currentTimeText.setText(FileUtils.formatTime(position));
    }

    @Override
    public void onReady() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playState == 0) {
            startProgressThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        progressThread = null;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCompletion() {
        Logger.logWithTag("SHORT_VIDEO", "PlayVideoView(onCompletion) : ");
        // showCoverImage switches the UI to state 2 first. playFinished then makes the next resume
        // call replay(0).
        showCoverImage();
        playState = 2;
        running = false;
        progressThread = null;
        seekBar.setProgress(0);
        playerController.pause();
        playFinished = true;
        currentTimeText.setText(FileUtils.formatTime(0));
        buttonVisible = true;
        updateButtonVisibility();
    }

    @Override
    public void onDurationReady() {
        // Non-positive durations are ignored, and while duration is 0 the seek bar is not updated.
        if (playerController.getDuration() > 0) {
            duration = playerController.getDuration();
            endTimeText.setText(FileUtils.formatTime((long) (FileUtils.toSeconds((int) duration) * 1000)));
        }
    }

    @Override
    public void onError(int state, int extra) {
        Logger.logWithTag("SHORT_VIDEO", "PlayShortVideoView(onError) : state=" + state + ",extra=" + extra);
        // Only a toast is shown; playState and the progress thread are left as they are.
        Toast.makeText(context, context.getResources().getString(R.string.video_play_exception_please_retry), Toast.LENGTH_SHORT).show();
    }


}
