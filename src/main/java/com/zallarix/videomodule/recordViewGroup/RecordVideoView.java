/*
 * A camera capture view that inflates a preview container and a capture button bar, then drives
 * three helpers: a MediaCodecRecorder for live preview, photos and video, a PhotoModeImpl that
 * plays back a recorded video, and a PhotoPreview that shows a captured bitmap. Button bar and
 * recorder callbacks move cameraState between idle (BAN), capturing (ONLY_RECORDER) and result
 * shown (CAPTURE_VIEW), while setRecordUI keeps exactly one helper view visible. Recorder
 * callbacks post their UI work to the main looper and recheck state there, because state can
 * change between the callback and the run. The host must forward onResume, onPause and onDestroy
 * and set a CameraListener, which receives confirmed files and close or exit requests.
 */
package com.zallarix.videomodule.recordViewGroup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallarix.videomodule.R;
import com.zallarix.videomodule.preview.PhotoPreview;
import com.zallarix.videomodule.util.ActivityCallback;
import com.zallarix.videomodule.util.CameraListener;
import com.zallarix.videomodule.util.FileUtils;
import com.zallarix.videomodule.util.LifecycleCallback;
import com.norraVik.misc.Logger;
import android.app.AlertDialog;
import com.zallarix.videomodule.mode.PhotoModeImpl;
import com.zallarix.videomodule.recorder.MediaCodecRecorder;

import java.io.File;

/**
 * Registers itself as its own touch listener and as the CaptureLayout's button and capture
 * listener, and is passed as the callback to the recorder and the photo mode player, so events
 * from all these parts end in the methods below.
 */
public class RecordVideoView extends RelativeLayout implements View.OnTouchListener, LifecycleCallback, ActivityCallback,
        CaptureLayout.ButtonListener, CaptureLayout.CaptureListener {

    //图片模式实现
    private PhotoModeImpl photoMode = null;

    //录屏实现
    private MediaCodecRecorder recorder = null;

    //图片展示实现
    private PhotoPreview photoPreview = null;

    //手指间距离
    private float two_x_dis = 0f;

    //是否需要原图
    private boolean originalPhoto = false;

    /**
     * Used to inflate the layout, build helpers, dialogs and toasts, and start the system Settings
     * screen.
     */
    private Context context = null;
    /**
     * Null until setCameraListener. handlerPictureOrVideo returns early when it is null, but
     * onConfirm in the idle state, onExit and the failure branches of onResume call it directly,
     * so it must be set before those paths can run.
     */
    private CameraListener cameraListener = null;
    /**
     * Shared parent into which the recorder, the photo mode player and the photo preview each
     * place their views.
     */
    private RelativeLayout videoContainer;
    private CaptureLayout captureLayout;
    /**
     * Enabled in initView only when the device can detect orientation; disabled and nulled in
     * onDestroy.
     */
    private OrientationListener orientationListener;
    /**
     * Exif orientation the buttons are currently rotated to; changed only by OrientationListener
     * and reset to NORMAL in onDestroy.
     */
    private int screenOrientation = ExifInterface.ORIENTATION_NORMAL;
    //截取的图片
    private Bitmap captureBitmap = null;
    //录屏模式
    private final static int RECORDER_MODE_CAMERA = 0x00;
    /**
     * recordMode comes from the video_record_mode attribute; both known values build a
     * MediaCodecRecorder, and any other value makes initRecorder throw.
     */
    private final static int RECORDER_MODE_MEDIA_CODEC = 0x01;
    private int recordMode = RECORDER_MODE_CAMERA;
    //录制状态(空闲,已采集,采集中)
    private final static int BUTTON_STATE_BAN = 0x00;
    private final static int BUTTON_STATE_CAPTURE_VIEW = 0x01;
    private final static int BUTTON_STATE_ONLY_RECORDER = 0x02;
    /**
     * BAN means idle and ready for a new capture, ONLY_RECORDER a photo or video capture in
     * progress, CAPTURE_VIEW a captured result waiting for confirm, edit or cancel.
     */
    private int cameraState = BUTTON_STATE_BAN;
    //捕获类型(拍照?录像?)
    private final static int CAPTURE_TYPE_PHOTO = 0x00;
    private final static int CAPTURE_TYPE_VIDEO = 0x01;
    /**
     * Set when a capture completes: PHOTO in onPhotoCaptured, VIDEO in onRecordFinished.
     * handlerPictureOrVideo branches on it to decide what to save, report or delete.
     */
    private int captureType = CAPTURE_TYPE_PHOTO;

    //相机错误码
    private final static int ERROR_CAMERA_OPEN_PERMISSION_DENIED = 0x100;
    /**
     * Compared with the code passed to onFail: 0x100 resets to the live preview after a dialog,
     * 0x200 and 0x201 close the screen after a dialog, and 0x301 and 0x302 only show a toast.
     */
    private final static int ERROR_CAMERA_RECODER_PERMISSION_DENIED = 0x200;
    private final static int ERROR_CAMERA_PHOTO_PERMISSION_DENIED = 0x201;
    private final static int ERROR_CAMERA_INTERRUPT = 0x301;
    private final static int ERROR_CAMERA_VIDEO_FAIL = 0x302;

    //是否正在结束录制
    private boolean isStopCamera = false;

    //最小录制时间
    private int minDuration = 1 * 1000;//最小录制是1s

    //视图种类
    private int mViewType = VIEW_RECORDER;
    /**
     * mViewType holds one of these; VIEW_PHOTO_PRESSED shows the photoMode player with the
     * recorded video, and VIEW_PHOTO_PREVIEW shows the captured bitmap.
     */
    private final static int VIEW_RECORDER = 0x02;//录制
    private final static int VIEW_PHOTO_PREVIEW = 0x01;//预览
    private final static int VIEW_PHOTO_PRESSED = 0x00;//拍摄


    /**
     * Reads attributes with defaults of mode 0, a minimum of 1000 ms, a maximum of 10000 ms and a
     * press time of 500 ms. initView must run before initRecorder, because initRecorder uses
     * captureLayout and videoContainer found by initView, and setZoom needs captureLayout too.
     */
    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化基本配置
        this.context = context;

        // The TypedArray is recycled only after every attribute has been read, since reads after
        // recycle are not allowed.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RecordVideoView, 0, 0);

        //录制模式
        recordMode = a.getInt(R.styleable.RecordVideoView_video_record_mode, RECORDER_MODE_CAMERA);

        //最小录制时间
        minDuration = a.getInt(R.styleable.RecordVideoView_video_record_min, 1 * 1000);

        //录制最大时间
        int duration = a.getInt(R.styleable.RecordVideoView_video_record_max, 10 * 1000);

        //按钮按压时间
        int pressedDuration = a.getInt(R.styleable.RecordVideoView_video_press_duration, 500);

        //初始化UI
        initView();

        //初始化相关配置
        initRecorder();

        //设置录制和按压时间
        captureLayout.setZoom(duration,pressedDuration);
        a.recycle();
    }

    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        // Lets this layout draw itself so the invalidate in setRecordUI has an effect.
        setWillNotDraw(false);
        //清空背景
        setBackgroundColor(0x00000000);

        //该空间中加载的xml，继承于当前空间
        LayoutInflater.from(context).inflate(R.layout.camera_and_video_view, this, true);

        //自定义录制按钮
        captureLayout = findViewById(R.id.captureLy);

        //预览容器
        videoContainer = findViewById(R.id.videoRl);

        //设置方向监听
        orientationListener = new OrientationListener(context, SensorManager.SENSOR_DELAY_NORMAL);
        //能检测方向时开启监听
        if (orientationListener.canDetectOrientation()) {
            // Starts sensor callbacks into onOrientationChanged; without it the buttons never
            // rotate.
            orientationListener.enable();
        } else {
            Logger.logWithTag("SHORT_VIDEO", "VideoLibRecorder(initData) :Can't detect orientation ");
        }
    }

    /**
     * Resets to idle, wires listeners, builds the helpers, picks the recorder, shows the live
     * preview and opens the camera. setRecordUI dereferences recorder, photoMode and photoPreview,
     * so it must come after all three exist.
     */
    private void initRecorder(){
        //初始化相机等
        cameraState = BUTTON_STATE_BAN;

        //触摸监听
        setOnTouchListener(this);

        //按钮种类设置
        captureLayout.setButtonListener(this);

        //捕获监听
        captureLayout.setCaptureListener(this);

        // 实例化图片展示实现类
        photoMode = new PhotoModeImpl(context, videoContainer, this);
        // photoMode and photoPreview share videoContainer with the recorder; setRecordUI decides
        // which of them is visible.
        photoPreview = new PhotoPreview(context, videoContainer);

        //根据录制模式选择实现
        switch (recordMode) {
            // Example: video_record_mode set to 2 matches neither case, recorder stays null, and
            // construction fails with IllegalArgumentException below.
            case RECORDER_MODE_CAMERA:
                //Camera
                recorder = new MediaCodecRecorder(context, videoContainer, this);
                break;
            case RECORDER_MODE_MEDIA_CODEC:
                //MediaCodec
                recorder = new MediaCodecRecorder(context, videoContainer, this);
                break;
        }

        if (recorder == null) {
            throw new IllegalArgumentException(" RecorderMode error !!!");
        }

        //初始化显示
        setRecordUI(VIEW_RECORDER);

        //相机初始化
        recorder.initCamera();
    }

    /**
     * Stores the view type and shows only the matching helper, e.g. VIEW_PHOTO_PREVIEW hides the
     * camera preview and the player and shows the bitmap preview. Touch handling and focus
     * callbacks read mViewType afterwards.
     */
    private void setRecordUI(int viewType){
        mViewType = viewType;
        recorder.setPreviewVisibility(mViewType == VIEW_RECORDER ? View.VISIBLE : View.GONE);
        photoMode.setViewVisibility(mViewType == VIEW_PHOTO_PRESSED ? View.VISIBLE : View.GONE);
        photoPreview.setViewVisibility(mViewType == VIEW_PHOTO_PREVIEW ? View.VISIBLE : View.GONE);

        invalidate();
    }

    /**
     * Every touch is consumed. Outside the live preview nothing happens. With one finger the
     * button bar gets first chance, then the touch zooms during a capture or focuses otherwise.
     * With two fingers during a capture, the first finger drives the buttons and the second
     * focuses; outside a capture, two fingers pinch-zoom.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mViewType != VIEW_RECORDER) {
            return true;
        }

        // Raw screen coordinates are passed to the button bar here, while the two-finger branch
        // passes view-relative coordinates.
        if (event.getPointerCount() == 1) {
            if (captureLayout.dispatchTouch(event.getAction(), event.getRawX(), event.getRawY())) {
                //消费触摸，不处理
                return true;
            }

            //未消费触摸
            if (cameraState == BUTTON_STATE_ONLY_RECORDER) {
                //如果正在拍摄，则缩放
                if (isInCaptureArea(event)) {
                    handlerZoom(event);
                }
            } else {
                // Tap to focus at the raw screen position when no capture is running; the result
                // comes back through onFocusChanged and onFocusResult.
                recorder.focus((int) event.getRawX(), (int) event.getRawY());
            }

        } else if (event.getPointerCount() == 2) {
            // During a capture the first finger keeps controlling the capture button while the
            // second finger sets focus.
            if (cameraState == BUTTON_STATE_ONLY_RECORDER) {
                captureLayout.dispatchTouch(event.getAction(), event.getX(0), event.getY(0));
                recorder.focus((int) event.getX(1), (int) event.getY(1));
            } else {
                // Outside a capture, two fingers zoom the camera.
                handlerZoom(event);
            }
        }
        return true;
    }

    /**
     * Zoom
     *
     */
    private void handlerZoom(MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // goes down second.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                //存放两指之间的间距
                two_x_dis = getPointerDis(event);
                break;
            case MotionEvent.ACTION_MOVE:
                //实时计算两指之间的距离，并与two_x_dis比较
                float span = getPointerDis(event);
                // Each MOVE gives one zoom step in the direction of change, e.g. a span growing
                // from 200 to 230 px zooms in once, and an unchanged span does nothing.
                if (span > two_x_dis) {
                    //放大，则拉近
                    recorder.zoom(true);
                } else if (span < two_x_dis) {
                    //缩小，则拉远
                    recorder.zoom(false);
                }
                // The span is stored after each MOVE, so the next MOVE is compared with the latest
                // span, not the span at finger-down.
                two_x_dis = span;
                break;

        }
    }

    /**
     * 捕捉区域判断
     *
     * @param event：触摸事件
     * @return 是否包含该触摸事件
     */
    private boolean isInCaptureArea(MotionEvent event) {
        //判断触动的位置是否在按钮上边缘之上
        return captureLayout != null && event.getRawY() <= captureLayout.getBottomBtnTop();
    }

    /**
     * 两指之间的间距
     *
     * @return 两指间距，单指时为触摸点到按钮上边缘的距离
     */
    private float getPointerDis(MotionEvent event) {
        // With two fingers at (0,0) and (30,40), the distance is sqrt(900+1600) = 50. With one
        // finger, the value is the button top minus the finger's y, so it grows as the finger
        // moves up.
        if (event.getPointerCount() == 2) {
            //计算水平方向距离
            float x = event.getX(0) - event.getX(1);
            //计算垂直方向距离
            float y = event.getY(0) - event.getY(1);
            //获取距离
            return (float) Math.sqrt(x * x + y * y);
        } else if (event.getPointerCount() == 1) {
            //计算方式：按钮上边缘的y-触摸点的y值
            return captureLayout.getBottomBtnTop() - event.getY(0);
        }
        // Any other pointer count gives 0.
        return 0;
    }

    /**
     * 外部监听
     *
     * @param cameraListener 相机回调
     */
    public void setCameraListener(CameraListener cameraListener) {
        // Must be called before confirm, cancel or close paths run.
        this.cameraListener = cameraListener;
    }

    /**
     * 设置保存路径
     *
     * @param imgPath   图片路径
     * @param imgName   图片名
     * @param videoName 视频名
     * @param videoDir  视频目录
     */
    public void saveVideo(String imgPath, String imgName, String videoName, String videoDir) {
        //视频保存时删除前面存过的视频
        deleteOldFiles(videoDir);
        // The video directory is pruned before the recorder gets the new paths, so the directory
        // is capped before a new file is added.
        recorder.setSavePath(imgPath, imgName, videoName, videoDir);
    }

    /**
     * Keeps the 30 most recently modified entries of the directory and deletes the rest; a path
     * that is not a directory, or a directory with 30 or fewer entries, is left alone.
     */
    private void deleteOldFiles(String videoPath) {
        File file = new File(videoPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int keepLen = 30;
            //最多保留三十个文件
            if (files.length > keepLen) {

                // Comparing every i with every j and swapping when files[i] is newer leaves the
                // array ordered newest first, so the oldest entries end up at the highest indices.
                for (int i = 0; i < files.length; i++) {
                    for (int j = 0; j < files.length; j++) {
                        if (files[i].lastModified() > files[j].lastModified()) {
                            File t = files[i];
                            files[i] = files[j];
                            files[j] = t;
                        }
                    }
                }

                // Example: 35 entries leave indices 30 to 34, the five oldest, to be deleted.
                for (int i = keepLen; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 回调监听
     *
     * @param type    捕获类型
     * @param confirm 是否确认
     * @param hasEdit 是否编辑
     */
    private void handlerPictureOrVideo(int type, boolean confirm, final boolean hasEdit) {
        // Reports or discards a capture according to its type and the user's choice, then returns
        // to idle unless the result went to editing.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(handlerPictureOrVideo) : mCameraListener=" + cameraListener + ",type=" + type + ",confirm=" + confirm);
        // Without a listener the method returns before the state reset at its end, so cameraState
        // keeps its value.
        if (cameraListener == null) {
            return;
        }

        switch (type) {
            case CAPTURE_TYPE_PHOTO:
                // On confirm the bitmap is written to the recorder's photo path before the
                // listener receives that path; a cancelled photo writes and deletes nothing.
                if (confirm) {
                    if (recorder == null) {
                        return;
                    }
                    //存在文件中
                    FileUtils.saveBitmap(captureBitmap, recorder.getPhotoPath());
                    cameraListener.onPhotoConfirmed(recorder.getPhotoPath(),hasEdit,originalPhoto);
                }
                break;
            case CAPTURE_TYPE_VIDEO:
                //录像
                if (recorder == null) {
                    return;
                }
                if (confirm) {
                    // A confirmed video is reported with its path, duration and size, and its
                    // files are kept.
                    cameraListener.onVideoConfirmed(recorder.getVideoPath(), recorder.getVideoDuration(), recorder.getVideoWidth(), recorder.getVideoHeight());
                } else {
                    // A cancelled video has both the video file and its cover image deleted.
                    FileUtils.delete(recorder.getVideoPath());
                    FileUtils.delete(recorder.getCoverPath());
                }
                break;
        }
        //未进入编辑则重置状态
        if (!hasEdit) {
            // With hasEdit true the state stays CAPTURE_VIEW, so confirm or edit can still act on
            // the same capture later.
            cameraState = BUTTON_STATE_BAN;
        }
    }

    /**
     * Activity onResume时调用
     */
    public void onResume() {
        // Resumes whichever helper is showing. If the recorded video file or the captured bitmap
        // has gone missing, a toast is shown and the listener is asked to close, and the helper is
        // still resumed.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(onResume) : type=" + mViewType);
        switch (mViewType) {
            case VIEW_PHOTO_PRESSED:
                if (!FileUtils.isExist(recorder.getVideoPath())) {
                    showToast(R.string.video_recorder_exception_please_retry);
                    cameraListener.onClose();
                }
                photoMode.resume();
                break;
            case VIEW_PHOTO_PREVIEW:
                if (captureBitmap == null) {
                    showToast(R.string.video_recorder_exception_please_retry);
                    cameraListener.onClose();
                }
                photoPreview.resume();
                break;
            case VIEW_RECORDER:
                recorder.resume();
                break;
        }
    }

    /**
     * Both viewers are paused whatever is showing; the recorder is then stopped if a capture is
     * running, or else only its preview is paused.
     */
    public void onPause() {
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(onPause) : type=" + mViewType);
        photoMode.pause();
        photoPreview.pause();
        // A capture running at pause time is stopped and the capture button reset, rather than
        // kept for resume.
        if (cameraState == BUTTON_STATE_ONLY_RECORDER) {
            //录制中，直接停止
            captureLayout.resetCaptureButton();
            recorder.stopRecord();
        } else {
            //未在拍摄，暂停预览
            recorder.pause();
        }
    }

    /**
     * Releases helpers, the bitmap and the orientation listener, nulling each field. Posted
     * runnables that check recorder for null then return instead of touching released objects, and
     * orientation callbacks return once captureLayout is null.
     */
    public void onDestroy() {
        if (photoMode != null) {
            photoMode.release();
            photoMode = null;
        }

        if (photoPreview != null) {
            photoPreview.release();
            photoPreview = null;
        }

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (captureBitmap != null) {
            captureBitmap.recycle();
            captureBitmap = null;
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // The button bar is released before captureLayout is nulled.
        releaseCapture();
        captureLayout = null;
        screenOrientation = ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Public and null-safe, so it can be called before or after onDestroy.
     */
    public void releaseCapture() {
        if (captureLayout != null) {
            captureLayout.release();
        }
    }

    /**
     * Both buttons share one handler: the positive button opens the system Settings screen, and
     * either button then forwards the click to the caller's listener when one is given.
     */
    private void showPermissionDialog(final DialogInterface.OnClickListener listener){
        DialogInterface.OnClickListener settingListener=new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(showPermissionDialog) : which=" + which);
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                }
                if(listener!=null){
                    listener.onClick(dialog,which);
                }
            }
        };
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setMessage(R.string.video_recorder_fail_please_check);
        dialog.setPositiveButton(R.string.video_setting, settingListener);
        dialog.setNegativeButton(R.string.video_cancel, settingListener);
        dialog.show();
    }



    /*************************视频录制回调********************/
    @Override
    public void onCompletion() {
        Logger.logWithTag("SHORT_VIDEO", "测试 RecordVideoView(onCompletion) : ");
    }

    @Override
    public void onPlayed() {
        Logger.logWithTag("SHORT_VIDEO", "测试 RecordVideoView(onPlayed) : ");
    }

    @Override
    public void onPaused() {
        Logger.logWithTag("SHORT_VIDEO", "测试 RecordVideoView(onPaused) : ");
    }

    /**
     * The toast is posted onto the main thread so it shows there whatever thread reported the
     * error.
     */
    @Override
    public void onError(final int what, final int extra) {
        Logger.logWithTag("SHORT_VIDEO", "测试 RecordVideoView(onError) : state=" + what + ",extra=" + extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.video_recorder_exception_please_retry);
            }
        });
    }

    /**
     * The bitmap is stored at once, but the state change is posted and runs only if a capture is
     * still in progress and the view is not destroyed; otherwise the result is ignored.
     */
    @Override
    public void onPhotoCaptured(final Bitmap bitmap) {
        //图片截取
        this.captureBitmap = bitmap;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //状态已改变，不处理
                if (cameraState != BUTTON_STATE_ONLY_RECORDER || recorder == null) {
                    return;
                }

                // Moves to the result state as a photo, so confirm saves the bitmap and cancel
                // discards it.
                captureType = CAPTURE_TYPE_PHOTO;
                cameraState = BUTTON_STATE_CAPTURE_VIEW;

                //停止预览
                recorder.stopPreview();

                //设置两个按钮可点击
                captureLayout.setTypeButtonEnable(true);
                // The preview gets the bitmap before it is made visible.
                photoPreview.setBitmap(captureBitmap);
                setRecordUI(VIEW_PHOTO_PREVIEW);
            }
        });
    }

    @Override
    public void onRecordFinished(String url, final int duration) {
        // The early return happens only when no capture is marked running and a stop requested by
        // onRecordResult is still pending; all other cases go on to the posted check.
        Logger.logWithTag("SHORT_VIDEO", "测试 RecordVideoView(onRecordFinished) : ");
        //因为是异步，所以需判断这些状态
        if (cameraState != BUTTON_STATE_ONLY_RECORDER && isStopCamera) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (recorder == null) {
                    return;
                }

                // The minimum is inclusive: with minDuration 1000 ms, a 1000 ms recording counts
                // as too short, and its files are deleted and the recorder is reset to idle.
                if (minDuration >= duration) {
                    //录制时间太短
                    cameraState = BUTTON_STATE_BAN;
                    captureLayout.showDurationTooShort();
                    captureLayout.finishRecord(true);
                    // The MediaCodec recorder (which both modes build) must be reset and
                    // initialised again before the next capture.
                    if (recorder instanceof MediaCodecRecorder) {
                        //MediaCodec模式需重置后重新初始化
                        recorder.resetRecord();
                        recorder.initCamera();
                    }
                    FileUtils.delete(recorder.getCoverPath());
                    FileUtils.delete(recorder.getVideoPath());
                } else {
                    //录制视频的状态
                    cameraState = BUTTON_STATE_CAPTURE_VIEW;
                    // A long enough recording moves to the result state as a video, so confirm
                    // reports it and cancel deletes its files.
                    captureType = CAPTURE_TYPE_VIDEO;
                    captureLayout.finishRecord(false);
                    Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(run) : mCameraState=" + cameraState);
                    // The player view is shown and the camera preview stopped before the player
                    // gets the recorded file and starts playback.
                    setRecordUI(VIEW_PHOTO_PRESSED);
                    recorder.stopPreview();
                    photoMode.setVideoPath(recorder.getVideoPath());
                    photoMode.start();
                }
            }
        });
    }

    /**
     * Focus results only update the button bar while the live preview is showing.
     */
    @Override
    public void onFocusResult(boolean isSuccess) {
        if (captureLayout != null && mViewType == VIEW_RECORDER) {
            captureLayout.setFocusResult(isSuccess);
        }
    }

    @Override
    public void onFocusChanged(int x, int y) {
        if (captureLayout != null && mViewType == VIEW_RECORDER) {
            captureLayout.showFocus(x, y);
        }
    }

    /************************相机采集信息的回调***********************/

    @Override
    public void onFail(final int code) {
        // The failure is handled on the main thread, and nothing happens once the view is
        // destroyed.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(onFail) : code=" + code);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (recorder == null) {
                    return;
                }

                switch (code) {
                    // Camera open denied: the dialog is shown without a follow-up listener, and a
                    // second posted runnable resets everything without waiting for the user.
                    case ERROR_CAMERA_OPEN_PERMISSION_DENIED:
                        //如果是拍照权限被拒绝
                        showPermissionDialog(null);
                        // The reset stops playback or recording for the current view, reopens the
                        // camera, shows the live preview, deletes any partial video and cover, and
                        // resets the buttons.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (recorder == null) {
                                    return;
                                }
                                cameraState = BUTTON_STATE_BAN;
                                //释放资源，释放按钮
                                switch (mViewType) {
                                    case VIEW_PHOTO_PRESSED:
                                        if (photoMode != null && photoMode.isPlaying()) {
                                            photoMode.stop();
                                        }
                                        break;
                                    case VIEW_RECORDER:
                                        recorder.stopRecord();
                                        break;
                                }
                                recorder.initCamera();
                                setRecordUI(VIEW_RECORDER);
                                FileUtils.delete(recorder.getCoverPath());
                                FileUtils.delete(recorder.getVideoPath());
                                if (captureLayout != null) {
                                    captureLayout.resetButtons();
                                }
                            }
                        });
                        break;
                    // Recording or photo permission denied: either dialog button disables the
                    // capture buttons and asks the listener to close.
                    case ERROR_CAMERA_RECODER_PERMISSION_DENIED:
                    case ERROR_CAMERA_PHOTO_PERMISSION_DENIED:
                        showPermissionDialog(new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                captureLayout.disableButtons();
                                if (cameraListener != null) {
                                    cameraListener.onClose();
                                }

                            }
                        });
                        break;
                    case ERROR_CAMERA_INTERRUPT:
                    // Interrupted or failed capture only shows a retry toast; state and views are
                    // left as they are.
                    case ERROR_CAMERA_VIDEO_FAIL:
                        showToast(R.string.video_recorder_exception_please_retry);
                        break;
                }
            }
        });

    }

    /*************************捕获监听****************************/
    @Override
    public void onRecordStart() {
        //拍照
        if (cameraState != BUTTON_STATE_BAN) {
            //非空闲状态
            return;
        }
        // Accepted only from idle. It marks a capture running, disables the type buttons and asks
        // the recorder for a picture, whose result arrives in onPhotoCaptured.
        cameraState = BUTTON_STATE_ONLY_RECORDER;
        captureLayout.setTypeButtonEnable(false);
        recorder.takePicture();//拍照
    }

    @Override
    public void onRecordResult(boolean isFinish) {
        // isStopCamera stays true from here until the posted stop runs, which is the window that
        // onRecordEnd and onRecordFinished check.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(recordEnd) :mCameraState = " + cameraState + ",isFinish=" + isFinish);
        isStopCamera = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isStopCamera = false;
                if (recorder != null) {
                    recorder.stopRecord();
                }
            }
        });
    }

    @Override
    public void onRecordEnd() {
        // Starts video recording. It is ignored only while a stop is pending and a capture is not
        // idle; otherwise it marks a capture running and starts recording.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(recordStart) : mCameraState=" + cameraState + ",mIsStopCamera=" + isStopCamera);
        if (cameraState != BUTTON_STATE_BAN && isStopCamera) {
            return;
        }

        //点击拍摄按钮时,改变状态
        cameraState = BUTTON_STATE_ONLY_RECORDER;
        recorder.startRecord();//开始录制

    }

    /**
     * Camera switch and flash changes are forwarded only while the recorder exists.
     */
    @Override
    public void onSwitchCamera() {
        //切换摄像头
        if (recorder != null) {
            recorder.switchCamera();
        }
    }

    @Override
    public void setFlashMode(int mode) {
        //设置闪光灯模式
        if (recorder != null) {
            recorder.setFlashMode(mode);
        }
    }

    /*************************按钮回调**********************/
    @Override
    public void onCancel() {
        // Undoes the current view: playback stops, the bitmap preview clears, or a running
        // recording is reset.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(cancel) : mViewType=" + mViewType);
        switch (mViewType) {
            case VIEW_PHOTO_PRESSED:
                photoMode.stop();//重试
                break;
            case VIEW_PHOTO_PREVIEW:
                photoPreview.clear();//重试
                break;
            case VIEW_RECORDER:
                recorder.resetRecord();//重试
                break;
        }
        // The camera is reopened after the per-view cleanup, whichever view was showing.
        recorder.initCamera();//初始化
        //切换显示
        setRecordUI(VIEW_RECORDER);
        // Passing confirm false deletes a recorded video's files and returns the state to idle
        // when a listener is set.
        handlerPictureOrVideo(captureType, false, false);
    }


    @Override
    public void onConfirm() {
        // From the result state the capture is confirmed; from idle, for example after a too short
        // recording, the listener is told to exit with 0.
        Logger.logWithTag("SHORT_VIDEO", "RecordVideoView(confirm) : mCameraState=" + cameraState);
        if (cameraState == BUTTON_STATE_CAPTURE_VIEW) {
            // 处理采集的 图片/视频
            handlerPictureOrVideo(captureType, true, false);
        } else if (cameraState == BUTTON_STATE_BAN) {
            // 录制失败,点击对号,退出
            cameraListener.onExit(0);
        }
    }

    @Override
    public void onEdit() {
        // Editing reports the capture as confirmed but keeps the result state, since hasEdit skips
        // the reset.
        if (cameraState == BUTTON_STATE_CAPTURE_VIEW) {
            // 处理采集的 图片/视频
            handlerPictureOrVideo(captureType, true, true);
        }
    }

    @Override
    public void setIsOriginalPhoto(boolean isOriginalPhoto) {
        // Passed to onPhotoConfirmed when a photo is confirmed.
        originalPhoto = isOriginalPhoto;
    }

    @Override
    public void onExit() {
        // Requires a listener; there is no null check here.
        cameraListener.onClose();
    }

    /******************按钮回调end*******************/

    /*************************** 方向监听,让按钮的位置随机应变***********************************/
    public class OrientationListener extends OrientationEventListener {

        /**
         * rate is a SensorManager delay constant; initView passes SENSOR_DELAY_NORMAL.
         */
        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Returns once onDestroy has nulled captureLayout.
            if (captureLayout == null) {
                return;
            }

            // Readings are bucketed: 45 to 134 degrees gives ROTATE_270, 135 to 224 gives
            // ROTATE_180, 225 to 314 gives ROTATE_90, and anything else, including -1 for an
            // unknown orientation, gives NORMAL. For example 100 gives ROTATE_270.
            int newOrientation = ExifInterface.ORIENTATION_NORMAL;
            //判断屏幕方向
            if (45 <= orientation && orientation < 135) {
                newOrientation = ExifInterface.ORIENTATION_ROTATE_270;
            } else if (135 <= orientation && orientation < 225) {
                newOrientation = ExifInterface.ORIENTATION_ROTATE_180;
            } else if (225 <= orientation && orientation < 315) {
                newOrientation = ExifInterface.ORIENTATION_ROTATE_90;
            }

            //变换相应的按钮图标的位置和方向
            if (screenOrientation == ExifInterface.ORIENTATION_NORMAL && newOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                // Only changes between neighbouring orientations match here; a jump straight
                // between ROTATE_90 and ROTATE_270 matches no branch, so the state and buttons
                // stay as they are until an in-between orientation is seen.
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                captureLayout.rotateButtons(0, 90);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_90 && newOrientation == ExifInterface.ORIENTATION_NORMAL) {
                screenOrientation = ExifInterface.ORIENTATION_NORMAL;
                captureLayout.rotateButtons(90, 0);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_90 && newOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                captureLayout.rotateButtons(90, 180);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_180 && newOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                captureLayout.rotateButtons(180, 90);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_180 && newOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                captureLayout.rotateButtons(180, 270);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_270 && newOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                captureLayout.rotateButtons(270, 180);
            } else if (screenOrientation == ExifInterface.ORIENTATION_NORMAL && newOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                // NORMAL is given as 360 when turning to or from ROTATE_270, so the angle changes
                // by 90 rather than 270.
                captureLayout.rotateButtons(360, 270);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_270 && newOrientation == ExifInterface.ORIENTATION_NORMAL) {
                screenOrientation = ExifInterface.ORIENTATION_NORMAL;
                captureLayout.rotateButtons(270, 360);
            }

            // Direct flips between NORMAL and ROTATE_180 are handled after the neighbour cases;
            // neither branch can match a state the block above has just set.
            if (screenOrientation == ExifInterface.ORIENTATION_NORMAL && newOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                //方向反过来
                screenOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                captureLayout.rotateButtons(0, 180);
            } else if (screenOrientation == ExifInterface.ORIENTATION_ROTATE_180 && newOrientation == ExifInterface.ORIENTATION_NORMAL) {
                //方向反过来
                screenOrientation = ExifInterface.ORIENTATION_NORMAL;
                captureLayout.rotateButtons(180, 0);
            }
        }
    }
    /*************************** 方向监听,让按钮的位置随机应变 end***********************************/

    private void showToast(int id){
        // Looks up the string resource and shows it as a short toast.
        Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
    }
}
