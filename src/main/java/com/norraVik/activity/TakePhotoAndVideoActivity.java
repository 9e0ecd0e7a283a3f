/*
 * Drives a camera view that records video or takes photos into timestamped temporary files. When
 * the user confirms, it copies the media into the download folder and hands the result to the
 * result callback held by the app's selector manager. A confirmed photo marked as a capture first
 * goes through the photo editing screen, and the edited path comes back through a PhotoSelector
 * callback. Back, close and a cancelled permission dialog all lead to handleCaptureBack. That
 * method reports failure to the callback, or navigates back if there is no callback.
 */
package com.norraVik.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.implayer.R;
import com.zallarix.videomodule.util.CameraListener;
import com.zallarix.videomodule.recordViewGroup.RecordVideoView;
import com.norraVik.manager.SelectorManager;
import com.norraVik.misc.CameraCaptureHelper;
import com.norraVik.misc.FileUtil;
import com.norraVik.misc.ImageSaver;
import com.norraVik.misc.Logger;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.photopicker.PhotoSelector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TakePhotoAndVideoActivity extends BaseActivity {
    private RecordVideoView cameraView;
    private String tmpImagePath = null;
    private String tmpVideoPath = null;
    private String tmpTakePhotoPath = null;
    /**
     * Shared app-wide selector manager. Its capture helper's result callback receives every photo,
     * video or failure result from this screen.
     */
    private SelectorManager captureController = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(TakePhotoAndVideoActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        getWindow().setFlags(128, 128);
        View rootView = getLayoutInflater().inflate(R.layout.activity_take_photo_and_video_layout, null);
        setContentView(rootView);
        this.cameraView = (RecordVideoView) rootView.findViewById(R.id.camera_view);
        this.captureController = getMainApp().getSelectorManager();
        initFilePaths();
    }

    private void initFilePaths() {
        // The target directory depends on the app's save-to-album setting. All three temporary
        // paths share it.
        String dir = getMainApp().isSaveToAlbum() ? getMainApp().getPathStore().getPath("U_IMAGE") : getMainApp().getPathStore().getPath("U_IMG");
        // The timestamp is read separately for the photo name, so its number can differ by a
        // millisecond from the video and image names. With a timestamp of 1000 the paths end in
        // SV_1000.jpg, SV_1000.mp4 and t_photo_1000.jpg.
        String name = "SV_" + currentTimestamp();
        String photoName = "t_photo_" + currentTimestamp();
        this.tmpImagePath = dir + name + ".jpg";
        this.tmpVideoPath = dir + name + ".mp4";
        this.tmpTakePhotoPath = dir + photoName + ".jpg";
    }

    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public void initRecord() {
        Logger.log("测试 TakePhotoTmpActivity2(initRecord) : m_tmpVideoFilePath=" + this.tmpVideoPath + ",m_tmpImageFilePath=" + this.tmpImagePath + ",mTmpTakePhotoPath=" + this.tmpTakePhotoPath);
        // saveToGallery treats element 1 of a split path as the name it appends to a directory.
        // Note that the photo and video parts are passed to saveVideo in different orders.
        String[] photo = FileUtil.splitFileName(this.tmpTakePhotoPath), video = FileUtil.splitFileName(this.tmpVideoPath);
        this.cameraView.saveVideo(photo[0], photo[1], video[1], video[0]);
        this.cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onPhotoConfirmed(final String imagePath, final boolean isCapture, boolean permission) {
                // Keeps this screen from being released while the result is handed off or the
                // editor opens.
                TakePhotoAndVideoActivity.this.setReleaseOnSwitchOut(false);
                final CameraCaptureHelper handler = TakePhotoAndVideoActivity.this.captureController.getCaptureHelper();
                // Without a helper or callback there is nowhere to deliver the photo, so the
                // screen just returns to the previous one.
                if (handler == null || handler.getResultCallback() == null) {
                    TakePhotoAndVideoActivity.this.switchToLastActivity(0);
                    return;
                }
                TakePhotoAndVideoActivity.this.saveToGallery(imagePath);
                // A capture goes through the photo editing screen. The PhotoSelector installed
                // here receives the edited paths and forwards them to the same result callback.
                if (isCapture) {
                    PhotoSelector.Callback listener = new PhotoSelector.Callback() {
                        @Override
                        public void onHandleSuccess(BaseActivity activity, List<String> paths) {
                            CameraCaptureHelper.PhotoResult data = new CameraCaptureHelper.PhotoResult();
                            // If no path is non-empty, data.path keeps whatever default
                            // PhotoResult gives it, and the callback is still invoked.
                            if (paths != null && paths.size() > 0) {
                                // take the first non-empty path
                                for (String path : paths) {
                                    if (!TextUtils.isEmpty(path)) {
                                        data.path = path;
                                        break;
                                    }
                                }
                            }
                            handler.getResultCallback().onPhotoResult(activity, data);
                        }

                        @Override
                        public void onHandleFailure(BaseActivity activity, String message) {
                            handler.getResultCallback().onFailure(activity, message);
                        }
                    };
                    // Replaces the selector manager's current photo selector. The editing screen
                    // is expected to report back through this listener.
                    getMainApp().getSelectorManager().setPhotoSelector(new PhotoSelector(2, 1, null, listener));
                    ActivityNavigator.switchToEditPhotoActivity(TakePhotoAndVideoActivity.this, imagePath);
                    return;
                }
                CameraCaptureHelper.PhotoResult data = new CameraCaptureHelper.PhotoResult();
                data.path = imagePath;
                handler.getResultCallback().onPhotoResult(TakePhotoAndVideoActivity.this, data);
            }

            @Override
            public void onVideoConfirmed(String videoPath, int videoDuration, int videoWidth, int videoHeight) {
                Logger.log("测试 TakePhotoTmpActivity2(recordSuccess) : m_tmpImageFilePath = " + TakePhotoAndVideoActivity.this.tmpImagePath + ",m_tmpVideoFilePath=" + TakePhotoAndVideoActivity.this.tmpVideoPath + ",videoPath=" + videoPath);
                Logger.log("TakePhotoTmpActivity2(recordSuccess) : width=" + videoWidth + ",height=" + videoHeight + ",duration=" + videoDuration);
                CameraCaptureHelper handler = TakePhotoAndVideoActivity.this.captureController.getCaptureHelper();
                if (handler == null || handler.getResultCallback() == null) {
                    TakePhotoAndVideoActivity.this.switchToLastActivity(0);
                    return;
                }
                TakePhotoAndVideoActivity.this.saveToGallery(videoPath);
                CameraCaptureHelper.VideoResult videoData = new CameraCaptureHelper.VideoResult();
                videoData.path = videoPath;
                videoData.width = videoWidth;
                videoData.height = videoHeight;
                // Integer division truncates, so 15500 becomes 15.
                videoData.duration = videoDuration / 1000;
                handler.getResultCallback().onVideoResult(TakePhotoAndVideoActivity.this, videoData);
            }

            @Override
            public void onClose() {
                handleCaptureBack();
            }

            @Override
            public void onExit(int type) {
                Logger.error("TakePhotoAndVideoActivity CameraResultListener exception: " + type);
            }
        });
    }


    /**
     * Shown when camera or audio permission is refused. Confirm opens the app settings and
     * finishes this screen, while cancel behaves like back.
     */
    public void showPermissionFail() {
        Logger.logWithTag("tag_permission", "initFail");
        ConfirmDialog.show(this, getString(R.string.permission_request),
                getString(R.string.permission_camera_audio_fail_tip),
                getString(R.string.to_setting), getString(R.string.cancel),
                new DialogListener() {

                    @Override
                    public void onConfirm() {
                        ActivityNavigator.openAppSettings(TakePhotoAndVideoActivity.this);
                        TakePhotoAndVideoActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        handleCaptureBack();
                    }
                }, false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The system UI visibility flags differ by API level: a larger flag set is used from API
        // 19 and a single flag below it. They are applied on every start.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(4);
        }
        // Starts the permission check. The grant results come back through
        // onRequestPermissionsResult and are passed to VoiceCallback.
        VoiceCallback.requestWithCheck(this);
    }

    @Override
    public void onResume() {
        // The camera view resumes before the base class, and in onPause and onDestroy it is
        // stopped before the base class runs.
        this.cameraView.onResume();
        super.onResume();
        // A stored value of 0, which is also the default, skips the override entirely.
        int takeVideoTime = getMainApp().getDataStore().getInt("TAKE_VIDEO_TIME", 0, false);
        if (takeVideoTime > 0) {
            // override the recorder's maximum duration through its private capture layout
            try {
                // The field and method are found by name through reflection. If either is missing,
                // or the call fails, the warning is logged and recording keeps its own setting.
                Field field = this.cameraView.getClass().getDeclaredField("captureLayout");
                field.setAccessible(true);
                Method method = field.get(this.cameraView).getClass().getDeclaredMethod("setZoom", new Class[] { Integer.TYPE, Integer.TYPE });
                method.setAccessible(true);
                // The method is called with the stored time and a second value of 500.
                method.invoke(field.get(this.cameraView), new Object[] { Integer.valueOf(takeVideoTime), Integer.valueOf(500) });
            } catch (Exception e) {
                Logger.warnException("TakePhotoAndVideoAvtivity takeVideoTime: ", e);
            }
        }
    }

    @Override
    protected void onPause() {
        this.cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        this.cameraView.onDestroy();
        super.onDestroy();
    }

    /**
     * Marks the screen releasable. With no callback it navigates back itself; otherwise it reports
     * a failure with the message "back" and leaves navigation to the callback.
     */
    private void handleCaptureBack() {
        setReleaseOnSwitchOut(true);
        CameraCaptureHelper handler = this.captureController.getCaptureHelper();
        if (handler == null || handler.getResultCallback() == null) {
            onBackActivity();
        } else {
            handler.getResultCallback().onFailure(this, "back");
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        handleCaptureBack();
        return true;
    }

    private void saveToGallery(String mediaTmpPath) {
        // Empty paths, and paths that do not split into exactly two parts, are skipped silently.
        if (TextUtils.isEmpty(mediaTmpPath)) {
            return;
        }
        String[] mediaPath = FileUtil.splitFileName(mediaTmpPath);
        if (mediaPath == null || mediaPath.length != 2) {
            return;
        }
        // The copy keeps the temporary file's name but is placed in the download directory. The
        // copy is then passed to ImageSaver.scanFile.
        String imagePath = getMainApp().getPathStore().getPath("U_DOWNLOAD") + mediaPath[1];
        FileUtil.copyFile(mediaTmpPath, imagePath);
        ImageSaver.scanFile(this, imagePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VoiceCallback.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
