/*
 * Runs a camera capture screen that shows a live preview, takes a photo, shows it for cancel,
 * confirm or edit, saves it as a JPEG and reports each step to a CameraCaptureListener. The
 * preview is drawn by a plain SurfaceView, or by a GPUImageView fed with preview frames when the
 * beauty filter is on. The camera opens in surfaceCreated, and the host must call onResume,
 * onPause and release. mCaptureState switches between TAKE_PHOTO and PHOTO_PREVIEW, and it decides
 * whether resuming restarts the preview. A photo comes either from the GPU view's current frame or
 * from the manager's takePicture, whose result arrives in onTakePictureFinished and is filtered
 * offscreen.
 */
package com.norraVik.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.core.MainApp;
import com.norraVik.misc.FileSizeFormatter;
import com.norraVik.misc.ImageSaver;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.StringUtils;
import com.norraVik.misc.TimeFormatter;
import com.norraVik.util.camera.CameraManager;
import com.norraVik.util.camera.CameraSessionHelper;
import com.norraVik.util.camera.GpuFilterFactory;
import com.norraVik.util.camera.PreviewFrameSource;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * 拍照界面
 *
 */
public class CameraCaptureView
    extends FrameLayout
    implements SurfaceHolder.Callback, PreviewFrameSource.CaptureCallback, CameraSessionHelper.SessionCallback
{
  // 界面
  private GPUImageView mGpuImageView = null; // GPU预览
  /**
   * Registers this view as holder callback in bindViews, so creation of this surface is what opens
   * the camera.
   */
  private SurfaceView mSurfaceView = null; // 普通预览

  private RelativeLayout mRlCameraCapture = null; // 拍照布局
  private RelativeLayout mRlPhotoPreview = null; // 照片预览布局

  private ImageView mIvSwitchCamera = null; // 前后摄像头切换按钮
  private FrameLayout mRlFlashMode = null; // 闪光灯布局
  private ImageView mIvFlashMode = null; // 闪光灯模式按钮
  private FrameLayout mRlBeautyBtn = null; // 美颜布局
  private ImageView mIvBeautyBtn = null; // 美颜按钮
  private ImageView mIvCameraCancel = null; // 照相-取消按钮

  private ImageView mIvCameraCapture = null; // 拍照按钮
  private ImageView mIvPhotoCancel = null; // 拍照-取消按钮
  private ImageView mIvPhotoConfirm = null; // 照片-确认按钮
  private ImageView mIvPhotoEdit = null; // 照片-编辑按钮
  private CameraFocusView mCameraFocusView = null; // 对焦区域
  private CameraHintView mCameraBeautyHintView = null; // 美颜-提示
  private CameraHintView mCameraFlashHintView = null; // 闪光灯-提示
  private CheckBox mCbOriginalPhoto = null; // 原图

  // 数据
  private Context mContext = null;
  /**
   * Owns the camera; setupCamera recreates it if it is null.
   */
  private CameraManager mCameraManager = null;
  /**
   * Released on the switch-camera and beauty clicks, and released and nulled in release.
   */
  private MessageDispatcher mClickTracker = null;
  /**
   * May be null at any time; every call through it is guarded first.
   */
  private CameraCaptureListener mCameraCaptureListener = null;
  /**
   * Set in surfaceCreated and handed to the manager again by setupCamera after each camera open.
   */
  private SurfaceHolder mSurfaceHolder = null;
  /**
   * Started and stopped together with the preview; its callbacks arrive in onFocus and onError.
   * Nulled in release.
   */
  private CameraSessionHelper mSessionHelper = null;

  // 照片
  private Bitmap mBitmap = null; // 拍摄照片

  // 摄像头状态
  private int mCaptureState = TAKE_PHOTO; // 拍摄状态：拍摄照片/显示预览
  private final static int TAKE_PHOTO = 0; // 拍摄照片
  private final static int PHOTO_PREVIEW = 1; // 显示预览

  // 监听
  private GestureDetector mGestureDetector = null; // 单指监听：点击、聚焦
  /**
   * Its listener only compares span growth, so it gives a direction and never a zoom amount.
   */
  private ScaleGestureDetector mScaleGestureDetector = null; // 两指监听：放大 scale>0, 缩小 < 0
  private CameraOrientationListener mOrientationListener = null; // 旋转监听

  private boolean mbCanTakePhoto = false;

  /**
   * Every constructor goes through init, so all views and helpers exist before any callback can
   * fire.
   */
  public CameraCaptureView(Context context)
  {
    super(context);
    init(context);
  }

  public CameraCaptureView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public CameraCaptureView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Opens the camera only once the preview surface exists, then lays out the flash and beauty
   * controls for the facing in use.
   */
  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder)
  {
    Logger.d("CameraCaptureView surfaceCreated");
    mSurfaceHolder = surfaceHolder;
    mCameraManager.setSurfaceHolder(surfaceHolder);
    mCameraManager.startPreview();
    if (mSessionHelper != null)
    {
      mSessionHelper.reset();
    }
    mCameraManager.setSurfaceReady(true);
    int currentCamera = mCameraManager.getCameraId();
    boolean currentBeauty = mCameraManager.isBeautyEnabled();

    // Runtime.freeMemory counts only free space inside the current heap, so the 3 MiB threshold (3
    // * 1024 * 1024 = 3,145,728 bytes) applies to that figure.
    long freeMemory = Runtime.getRuntime().freeMemory();
    if ("off".equals(MainApp.getInstance(mContext).getDataStore().getStringValue("CAMERA_BEAUTY")) || freeMemory < 3 * 1024 * 1024)
    {
      Logger.d("CameraCaptureView setCameraBeauty nobeauty: " + freeMemory);
      mRlBeautyBtn.setVisibility(View.GONE);
      // Without beauty, setupCamera hides the GPU view and the SurfaceView shows the preview.
      setupCamera(mCameraManager.openCamera(currentCamera), false);
      currentBeauty = false;
    }
    else
    {
      setupCamera(mCameraManager.openCamera(currentCamera), true);
    }
    // Writes the flag back, so a stored "off" setting or low memory forces beauty off in the
    // manager as well.
    mCameraManager.setBeautyEnabled(currentBeauty);
    // Only the back camera shows the flash control; setCameraFlashMode reapplies the stored mode
    // to the icon and the manager.
    if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK)
    {
      mRlFlashMode.setVisibility(View.VISIBLE);
      mRlFlashMode.setClickable(true);
      setCameraFlashMode(mCameraManager.getFlashMode());
    }
    else
    {
      // Front camera: the flash control is hidden and the beauty hint and button are moved to the
      // slot it would use.
      mRlFlashMode.setVisibility(View.GONE);
      mRlFlashMode.setClickable(false);
      if (mCameraBeautyHintView != null)
      {
        mCameraBeautyHintView.showHint(false, 0);
        mCameraBeautyHintView.setLocation(0);
      }
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRlBeautyBtn.getLayoutParams();
      if (null != layoutParams)
      {
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.audio_more_magrin_top);
        mRlBeautyBtn.setLayoutParams(layoutParams);
      }
    }
    // Syncs the beauty button, the GPU filter and the hint with the flag settled above.
    updateBeautyState();
  }

  /**
   * Size changes are ignored; the camera setup from surfaceCreated stays as it is.
   */
  @Override
  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  /**
   * Only logs; the preview is stopped in onPause and the camera is freed in release.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    Logger.d("CameraCaptureView surfaceDestroyed");
  }

  /**
   * The manager and session helper must exist before bindViews and setupListeners, because
   * setupListeners registers this view on the helper.
   */
  public void init(Context context)
  {
    mContext = context;
    mClickTracker = new MessageDispatcher();

    mCaptureState = TAKE_PHOTO;

    mCameraManager = new CameraManager(context);
    mCameraManager.setCaptureCallback(this);
    mSessionHelper = new CameraSessionHelper(context);

    bindViews(context);
    setupListeners();
  }

  private void bindViews(Context context)
  {
    // Inflates the layout directly into this FrameLayout, so every findViewById below searches its
    // children.
    LayoutInflater.from(context).inflate(R.layout.view_camera_capture, this);

    mGpuImageView = (GPUImageView) this.findViewById(R.id.gpuimage_view);
    // Continuous mode redraws each frame as it arrives, without calling requestRender.
    mGpuImageView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

    mSurfaceView = (SurfaceView) this.findViewById(R.id.normal_surface_view);
    mSurfaceView.getHolder().addCallback(this);

    mRlCameraCapture = (RelativeLayout) this.findViewById(R.id.rl_camera_capture);
    mRlPhotoPreview = (RelativeLayout) this.findViewById(R.id.rl_photo_preview);

    mIvSwitchCamera = (ImageView) this.findViewById(R.id.iv_switch_camera);
    mRlFlashMode = (FrameLayout) this.findViewById(R.id.rl_flash_mode);
    mIvFlashMode = (ImageView) this.findViewById(R.id.iv_flash_mode);
    mRlBeautyBtn = (FrameLayout) this.findViewById(R.id.rl_beauty_btn);
    mIvBeautyBtn = (ImageView) this.findViewById(R.id.iv_beauty_btn);
    mIvCameraCancel = (ImageView) this.findViewById(R.id.iv_camera_cancel);

    mIvCameraCapture = (ImageView) this.findViewById(R.id.iv_camera_capture);
    mIvPhotoCancel = (ImageView) this.findViewById(R.id.iv_photo_cancel);
    mIvPhotoConfirm = (ImageView) this.findViewById(R.id.iv_photo_confirm);
    mIvPhotoEdit = (ImageView) this.findViewById(R.id.iv_photo_edit);
    mCameraFocusView = (CameraFocusView) this.findViewById(R.id.camera_focus_view);
    mCameraBeautyHintView = (CameraHintView) this.findViewById(R.id.rl_camera_beauty_hint);
    // Both hints start hidden; beauty at location 1 and flash at 0 is the same layout the
    // back-camera branch of the switch handler sets.
    mCameraBeautyHintView.setLocation(1);
    mCameraBeautyHintView.showHint(false, 0);
    mCameraFlashHintView = (CameraHintView) this.findViewById(R.id.rl_camera_flash_mode_hint);
    mCameraFlashHintView.setLocation(0);
    mCameraFlashHintView.showHint(false, 0);
    mCbOriginalPhoto = (CheckBox) this.findViewById(R.id.cb_original_photo);
  }

  private void setupListeners()
  {
    // Created here but enabled only in onResume, and only when the sensor can report orientation.
    mOrientationListener = new CameraOrientationListener(mContext, SensorManager.SENSOR_DELAY_NORMAL);
    mSessionHelper.setCallback(this);
    mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onSingleTapUp(MotionEvent paramMotionEvent)
      {
        Logger.d("CameraCaptureView onSingleTapUp");
        int x = (int) paramMotionEvent.getRawX();
        int y = (int) paramMotionEvent.getRawY();
        // A tap is handled only when focus is enabled and both raw coordinates are no greater than
        // this one limit.
        int min = mCameraManager.getMaxFocusPosition();
        if (mCameraManager.isFocusEnabled() && x <= min && y <= min)
        {
          // The focus marker appears at once; the autofocus callback then turns it into the
          // focused or the failed look.
          mCameraFocusView.showAt(x, y);
          mCameraManager.focusAt(x, y, new Camera.AutoFocusCallback()
          {
            @Override
            public void onAutoFocus(boolean b, Camera camera)
            {
              if (b) // 聚焦成功
              {
                    mCameraFocusView.showFocused();
              }
              else // 聚焦失败
              {
                    mCameraFocusView.showFailed();
              }
            }
          });
        }
        return true;
      }
    });
    mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
      @Override
      public boolean onScale(ScaleGestureDetector detector)
      {
        // A growing finger span zooms in (true) and a shrinking or equal span zooms out (false).
        // For example, a span going from 300 to 310 px gives true, and one call moves one zoom
        // step.
        boolean focus = detector.getCurrentSpan() - detector.getPreviousSpan() > 0;
        if (null != mCameraManager)
        {
          mCameraManager.zoom(focus);
        }
        return true;
      }
    });
    mIvSwitchCamera.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View source)
      {
        Logger.d("CameraCaptureView mIvSwitchCamera click");
        if (null != mClickTracker)
        {
          mClickTracker.release();
        }
        if (null != mCameraManager)
        {
          // switchCamera returns the newly opened camera. Beauty is kept only if the beauty button
          // is visible, so a screen where surfaceCreated hid it stays without the filter.
          setupCamera(mCameraManager.switchCamera(), mRlBeautyBtn.getVisibility() == View.VISIBLE);
          int currentCamera = mCameraManager.getCameraId();
          // Back camera: the flash control returns, both hints close, and the beauty hint and
          // button go back to the layout they have next to the flash control.
          if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK)
          {
            mRlFlashMode.setVisibility(View.VISIBLE);
            mRlFlashMode.setClickable(true);
            if (null != mCameraFlashHintView)
            {
              mCameraFlashHintView.showHint(false, 0);
            }
            if (null != mCameraBeautyHintView)
            {
              mCameraBeautyHintView.showHint(false, 0);
              mCameraBeautyHintView.setLocation(1);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRlBeautyBtn.getLayoutParams();
            if (null != layoutParams)
            {
              layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.roam_msg_setting_popup_button_height);
              mRlBeautyBtn.setLayoutParams(layoutParams);
            }
            // The manager's stored flash mode is applied again, since the flash control was hidden
            // while the front camera was in use.
            setCameraFlashMode(mCameraManager.getFlashMode());
          }
          else
          {
            // Front camera: the same relayout that surfaceCreated does for the front camera.
            mRlFlashMode.setVisibility(View.GONE);
            mRlFlashMode.setClickable(false);
            if (null != mCameraBeautyHintView)
            {
              mCameraBeautyHintView.showHint(false, 0);
              mCameraBeautyHintView.setLocation(0);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRlBeautyBtn.getLayoutParams();
            if (null != layoutParams)
            {
              layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.audio_more_magrin_top);
              mRlBeautyBtn.setLayoutParams(layoutParams);
            }
          }
        }
      }
    });
    mIvCameraCancel.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        Logger.d("CameraCaptureView mIvCameraCancel click");
        if (null != mCameraCaptureListener)
        {
          mCameraCaptureListener.onCancel();
        }
      }
    });
    // Flips beauty in the manager, refreshes the filter and the hint, then reports the new value.
    mRlBeautyBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        Logger.d("CameraCaptureView mIvBeautyBtn click");
        if (null != mClickTracker)
        {
          mClickTracker.release();
        }
        mCameraManager.toggleBeauty();
        updateBeautyState();
        if (null != mCameraCaptureListener)
        {
          mCameraCaptureListener.onBeautyChanged(mCameraManager.isBeautyEnabled());
        }
      }
    });
    mRlFlashMode.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        Logger.d("CameraCaptureView mIvFlashMode click");
        if (null != mCameraManager)
        {
          // The manager chooses the next mode; the icon, the hint and the manager's own setting
          // then follow that value.
          int flashMode = mCameraManager.nextFlashMode();
          setCameraFlashMode(flashMode);
          setCameraFlashModeHintView(flashMode);
        }
      }
    });
    mIvCameraCapture.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
          Logger.d("CameraCaptureView mIvCameraCapture click");
        // The state is set first, so an onPause or onResume during capture does not restart the
        // preview.
        mCaptureState = PHOTO_PREVIEW;
        if (mSessionHelper != null)
        {
          mSessionHelper.stop();
        }
        // A visible GPU view means beauty is active, so the filtered frame already on screen
        // becomes the photo.
        if (mGpuImageView.getVisibility() == View.VISIBLE)
        {
          try
          {
            // GPUImageView.capture declares InterruptedException; that case falls back to a
            // hardware capture below.
            mBitmap = mGpuImageView.capture();
            mRlCameraCapture.setVisibility(View.GONE);
            mCameraFocusView.hide();
            mRlPhotoPreview.setVisibility(View.VISIBLE);
            mCbOriginalPhoto.setChecked(false);
            // Only front-camera frames go through rotateBitmap, here with a display rotation of 0.
            if (null != mCameraManager && mCameraManager.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
              mBitmap = CameraManager.rotateBitmap(mBitmap, 0, mCameraManager.getCameraId());
            }
            // View.setBackground exists only from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
            {
              mRlPhotoPreview.setBackground(new BitmapDrawable(getResources(), mBitmap));
            }
            else
            {
              mRlPhotoPreview.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
            }

            // 保存照片
            String path = StringUtils
                .concat(new String[] { MainApp.getInstance(mContext).getPathStore().getPath("U_DOWNLOAD"), mContext.getString(R.string.zhanmeng), "_", String.valueOf(TimeFormatter.getCurrentTime()), ".jpg" });
            // The gallery scan runs only when the save succeeds, so a failed write adds no media
            // entry.
            if (ImageSaver.saveBitmap(mBitmap, path))
            {
              ImageSaver.scanFile(mContext, path);
            }
            mIvCameraCapture.setClickable(true);
            // Posted so the slide-in animation starts after the preview layout has become visible.
            post(new Runnable()
            {
              @Override
              public void run()
              {
                showPhotoButtons();
              }
            });
          }
          catch (InterruptedException e)
          {
            Logger.warnException("CameraCaptureView takePhoto error: ", e);
            if (null != mCameraManager)
            {
              // Stays unclickable until onTakePictureFinished enables it again, which blocks a
              // second capture while one is pending.
              mIvCameraCapture.setClickable(false);
              mCameraManager.takePicture();
            }
          }
          catch (Exception e)
          {
            Logger.warnException("CameraCaptureView takePhoto error: ", e);
          }
        }
        else
        {
          if (null != mCameraManager)
          {
            // Plain preview path: the photo arrives later in onTakePictureFinished, and the button
            // is disabled until then.
            mIvCameraCapture.setClickable(false);
            mCameraManager.takePicture();
          }
        }
      }
    });
    // Returns from the photo preview to live capture: state, layouts, buttons and checkbox are
    // reset, then the preview and session restart.
    mIvPhotoCancel.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
          Logger.d("CameraCaptureView mIvPhotoCancel click");
        mCaptureState = TAKE_PHOTO;
        mRlCameraCapture.setVisibility(View.VISIBLE);
        mRlPhotoPreview.setVisibility(View.GONE);
        mIvPhotoCancel.setVisibility(View.GONE);
        mIvPhotoConfirm.setVisibility(View.GONE);
        mCbOriginalPhoto.setChecked(false);
        if (null != mCameraManager)
        {
          mCameraManager.startPreview();
        }
        if (null != mSessionHelper)
        {
          mSessionHelper.start();
        }
      }
    });
    mIvPhotoConfirm.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
          Logger.d("CameraCaptureView mIvPhotoConfirm click");
        if (mCameraCaptureListener != null)
        {
          mCameraCaptureListener.onPhotoConfirm(mBitmap);
        }
      }
    });
    mIvPhotoEdit.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
          Logger.d("CameraCaptureView mIvPhotoEdit click");
        if (mCameraCaptureListener != null)
        {
          mCameraCaptureListener.onPhotoEdit(mBitmap);
        }
      }
    });
    // Toggling shows or clears a size label and tells the listener whether the original photo was
    // chosen. It does nothing before a photo exists.
    mCbOriginalPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton paramCompoundButton, boolean checked)
      {
        if (mBitmap == null)
        {
          return;
        }
        if (checked)
        {
          // 显示文件大小
          int fileSize = mBitmap.getRowBytes() * mBitmap.getHeight();
          String size = FileSizeFormatter.format(fileSize);
          // An empty formatted size shows the plain label and reports false, even though the box
          // is checked.
          if (!TextUtils.isEmpty(size))
          {
            mCbOriginalPhoto.setText(mContext.getResources().getString(R.string.original_photo) + "(" + size + ")");
            if (mCameraCaptureListener != null)
            {
              mCameraCaptureListener.onOriginalPhotoChecked(true);
            }
          }
          else
          {
            mCbOriginalPhoto.setText(mContext.getResources().getString(R.string.original_photo));
            if (mCameraCaptureListener != null)
            {
              mCameraCaptureListener.onOriginalPhotoChecked(false);
            }
          }
        }
        else
        {
          mCbOriginalPhoto.setText(mContext.getResources().getString(R.string.original_photo));
          if (mCameraCaptureListener != null)
          {
            mCameraCaptureListener.onOriginalPhotoChecked(false);
          }
        }
      }
    });
  }

  /**
   * Only forwards the id to the manager; the camera opened in surfaceCreated reads it back through
   * getCameraId.
   */
  public void setDefaultCameraId(int index)
  {
    if (null != mCameraManager)
    {
      mCameraManager.setDefaultCameraId(index);
    }
  }

  /**
   * needCapture becomes the manager's beauty flag. onResume must not be called after release,
   * because mOrientationListener is used here without a null check.
   */
  public void onResume(boolean needCapture)
  {
    mSurfaceView.setVisibility(View.VISIBLE);
    mCameraManager.setBeautyEnabled(needCapture);
    // In PHOTO_PREVIEW the preview and session stay stopped, so the photo being shown is kept.
    if (mCaptureState == TAKE_PHOTO && mCameraManager != null)
    {
      mCameraManager.startPreview();
    }
    if (mCaptureState == TAKE_PHOTO && mSessionHelper != null)
    {
      mSessionHelper.start();
    }
    if (mOrientationListener.canDetectOrientation())
    {
      mOrientationListener.enable();
    }
  }

  /**
   * The orientation listener is disabled here and enabled again in onResume.
   */
  public void onPause()
  {
    // The preview always stops. The session is stopped only while capturing, because the capture
    // click already stopped it before PHOTO_PREVIEW.
    if (mOrientationListener != null)
    {
      mOrientationListener.disable();
    }
    if (mCameraManager != null)
    {
      mCameraManager.stopPreview();
    }
    if (mCaptureState == TAKE_PHOTO && mSessionHelper != null)
    {
      mSessionHelper.stop();
    }
  }

  /**
   * Tears down the listeners and helpers, frees the camera through the manager and drops the
   * capture listener.
   */
  public void release()
  {
    if (mOrientationListener != null)
    {
      mOrientationListener.disable();
    }
    mOrientationListener = null;
    if (mCameraManager != null)
    {
      mCameraManager.release();
    }
    if (mCameraCaptureListener != null)
    {
      mCameraCaptureListener = null;
    }
    if (mCameraBeautyHintView != null)
    {
      mCameraBeautyHintView.release();
    }
    if (mCameraFlashHintView != null)
    {
      mCameraFlashHintView.release();
    }
    if (mSessionHelper != null)
    {
      mSessionHelper.stop();
      mSessionHelper.setCallback(null);
      mSessionHelper = null;
    }
    if (null != mClickTracker)
    {
      mClickTracker.release();
      mClickTracker = null;
    }
    // With the detectors null, onTouchEvent hands every event to the FrameLayout.
    mGestureDetector = null;
    mScaleGestureDetector = null;
    mCameraFocusView.hide();
  }

  public void setCameraCaptureListener(CameraCaptureListener cameraCaptureListener)
  {
    mCameraCaptureListener = cameraCaptureListener;
  }

  /**
   * INVISIBLE keeps the button's space in the layout, so the other preview buttons do not shift.
   */
  public void setPhotoEditVisiable(boolean isVisiable)
  {
    if (mIvPhotoEdit != null)
    {
      if (isVisiable)
      {
        mIvPhotoEdit.setVisibility(View.VISIBLE);
        mIvPhotoEdit.setClickable(true);
      }
      else
      {
        mIvPhotoEdit.setVisibility(View.INVISIBLE);
        mIvPhotoEdit.setClickable(false);
      }
    }
  }

  /**
   * Points the manager at the current surface and either routes preview frames into the GPU view
   * (beauty) or hides it, then starts the preview. A null camera does nothing at all.
   */
  private void setupCamera(Camera camera, boolean beautyEnable)
  {
    if (mCameraManager == null)
    {
      mCameraManager = new CameraManager(mContext);
    }
    if (camera != null)
    {
      mCameraManager.setSurfaceHolder(mSurfaceHolder);
      // Clears any image the GPUImage still holds from an earlier camera before new frames arrive.
      mGpuImageView.getGPUImage().deleteImage();

      if (beautyEnable)
      {
        mCameraManager.setPreviewFrameCallback(new PreviewFrameSource.PreviewFrameCallback()
        {
          @Override
          public void onPreviewFrame(byte[] data, int width, int height)
          {
            // The GPU view becomes visible on the first frame, so it appears only once filtered
            // frames can be drawn.
            if (mGpuImageView.getVisibility() != View.VISIBLE)
            {
              Logger.d("CameraCaptureView onPreviewFrame: " + mGpuImageView.getVisibility());
              mGpuImageView.setVisibility(View.VISIBLE);
            }
            mGpuImageView.updatePreviewFrame(data, width, height);
          }
        });

        if (null != mCameraManager)
        {
          float scid = 1f;
          // A scaleX of -1 flips the front-camera preview horizontally, so it looks like a mirror.
          if (mCameraManager.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT)
          {
            scid = -1f;
          }
          mGpuImageView.setScaleX(scid);
        }
      }
      else
      {
        mGpuImageView.setVisibility(View.GONE);
      }
      // Maps the manager's rotation in degrees to a GPUImage rotation in both modes, before the
      // preview restarts.
      mGpuImageView.setRotation(toGpuRotation(mCameraManager.getDisplayRotation(mContext)));
      mCameraManager.startPreview();
    }
  }

  /**
   * Maps degrees to GPUImage rotation. Any value other than 90, 180 or 270, such as 0, 45 or -90,
   * gives NORMAL.
   */
  private Rotation toGpuRotation(int rotation)
  {
    switch (rotation)
    {
    case 90:
      return Rotation.ROTATION_90;
    case 180:
      return Rotation.ROTATION_180;
    case 270:
      return Rotation.ROTATION_270;
    default:
      return Rotation.NORMAL;
    }
  }

  /**
   * Forwards session errors to the listener unchanged.
   */
  @Override
  public void onError(int paramInt, boolean paramBoolean)
  {
    if (mCameraCaptureListener != null)
    {
      mCameraCaptureListener.onError(paramInt, paramBoolean);
    }
  }

  /**
   * Receives the result of the manager's takePicture. The photo goes through the same filter as
   * the preview, then is rotated, shown, saved and offered with the preview buttons.
   */
  @Override
  public void onTakePictureFinished(Bitmap bitmap)
  {
      Logger.d("CameraCaptureView takePictureFinished");
    // onPictureTaken is reported only when beauty is on.
    if (mCameraCaptureListener != null && mCameraManager.isBeautyEnabled())
    {
      mCameraCaptureListener.onPictureTaken();
    }
    // With no bitmap the screen goes back to live capture and error 5 is reported, the same code
    // used below for a failed rotation.
    if (null == bitmap)
    {
      Logger.e("CameraCaptureView takePictureFinished error");
      mCaptureState = TAKE_PHOTO;
      mIvCameraCapture.setClickable(true);
      if (null != mCameraManager)
      {
        mCameraManager.startPreview();
      }
      if (null != mSessionHelper)
      {
        mSessionHelper.start();
      }
      if (mCameraCaptureListener != null)
      {
        mCameraCaptureListener.onError(5, false);
      }
    }
    else
    {
      Bitmap bitmap1 = null;
      try
      {
        Logger.d("CameraCaptureView takePictureFinished size[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "]");

        // Renders offscreen in a PixelBuffer the size of the photo, using the same kind of filter
        // as the live preview.
        GPUImageRenderer filter = null;
        if (mCameraManager.isBeautyEnabled())
        {
          filter = new GPUImageRenderer(GpuFilterFactory.createBeautyFilter(mContext));
        }
        else
        {
          filter = new GPUImageRenderer(GpuFilterFactory.createNormalFilter());
        }
        // NORMAL with no flips leaves orientation to rotateBitmap below.
        filter.setRotation(Rotation.NORMAL, false, false);

        PixelBuffer renderBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        renderBuffer.setRenderer(filter);
        filter.setImageBitmap(bitmap, false);
        // Reading the buffer runs the renderer and returns a new, filtered bitmap.
        bitmap1 = renderBuffer.getBitmap();
        // 释放失败时仍使用已渲染的图片
        try
        {
          // An OutOfMemoryError while freeing GL resources is only logged; the rendered bitmap is
          // still used.
          filter.deleteImage();
          renderBuffer.destroy();
        }
        catch (final OutOfMemoryError e)
        {
          Logger.e("CameraCaptureView takePictureFinished error: " + e.getMessage());
        }
      }
      catch (final OutOfMemoryError e)
      {
        Logger.e("CameraCaptureView takePictureFinished error: " + e.getMessage());
        // If filtering runs out of memory, the unfiltered photo is used instead.
        bitmap1 = bitmap;
      }
      try
      {
        mBitmap = CameraManager.rotateBitmap(bitmap1, mCameraManager.getDisplayRotation(mContext), mCameraManager.getCameraId());
        // Recycles the intermediate only if rotateBitmap returned a new object; when it returns
        // its input, recycling would destroy mBitmap.
        if (mBitmap != bitmap1)
        {
          Logger.d("CameraCaptureView takePictureFinished recycle");
          bitmap1.recycle();
        }
      }
      catch (final Exception e)
      {
        // On failure the photo preview is never shown and the listener gets error 5.
        Logger.e("CameraCaptureView takePictureFinished error: " + e.getMessage());
        if (mCameraCaptureListener != null)
        {
          mCameraCaptureListener.onError(5, false);
        }
        return;
      }
      catch (final OutOfMemoryError e)
      {
        Logger.severeException("CameraCaptureView takePictureFinished error: ", e);
        if (mCameraCaptureListener != null)
        {
          mCameraCaptureListener.onError(5, false);
        }
        return;
      }

      // From here the steps match the GPU path of the capture click: show the preview, save,
      // re-enable the button and animate the buttons in.
      mRlCameraCapture.setVisibility(View.GONE);
      mCameraFocusView.hide();
      mRlPhotoPreview.setVisibility(View.VISIBLE);
      mCbOriginalPhoto.setChecked(false);

      if (Build.VERSION.SDK_INT >= 16)
      {
        mRlPhotoPreview.setBackground(new BitmapDrawable(getResources(), mBitmap));
      }
      else
      {
        mRlPhotoPreview.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
      }

      // 保存照片
      String path = StringUtils
          .concat(new String[] { MainApp.getInstance(mContext).getPathStore().getPath("U_DOWNLOAD"), mContext.getString(R.string.zhanmeng), "_", String.valueOf(TimeFormatter.getCurrentTime()), ".jpg" });
      if (ImageSaver.saveBitmap(mBitmap, path))
      {
        ImageSaver.scanFile(mContext, path);
      }
      mIvCameraCapture.setClickable(true);
      post(new Runnable()
      {
        @Override
        public void run()
        {
          showPhotoButtons();
        }
      });
    }
  }

  /**
   * Session callback that focuses on the view's centre, for example (540, 960) on a 1080x1920
   * view. It is skipped while the view is unmeasured and the halves are 0.
   */
  @Override
  public void onFocus()
  {
    Logger.d("CameraCaptureView onFocus");
    if (null != mCameraManager)
    {
      int width = this.getMeasuredWidth() / 2;
      int height = this.getMeasuredHeight() / 2;
      if (mCameraManager.isFocusEnabled() && width != 0 && height != 0)
      {
        mCameraFocusView.showAt(width, height);
        mCameraManager.focusAt(width, height, new Camera.AutoFocusCallback()
        {
          @Override
          public void onAutoFocus(boolean b, Camera camera)
          {
            if (b) // 聚焦成功
            {
              mCameraFocusView.showFocused();
            }
            else // 聚焦失败
            {
              mCameraFocusView.showFailed();
            }
          }
        });
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // A top of 0 is taken as not laid out yet, so the manager keeps its last known button
    // position.
    if (mIvCameraCapture != null && mIvCameraCapture.getTop() != 0)
    {
      mCameraManager.setCaptureButtonTop(mIvCameraCapture.getTop());
    }
    // Reanchors the hints on every layout pass, so they follow their buttons after margin changes.
    mCameraBeautyHintView.anchorTo(mIvBeautyBtn);
    mCameraFlashHintView.anchorTo(mIvFlashMode);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // After release both detectors are null and touches go to the default handling.
    if (mGestureDetector == null || mScaleGestureDetector == null)
    {
      return super.onTouchEvent(event);
    }
    else
    {
      boolean detectResult = false;
      detectResult = mScaleGestureDetector.onTouchEvent(event);//放大或缩小
      // detectResult sits on the right of ||, so the tap detector sees every event even after the
      // scale detector has consumed it.
      detectResult = mGestureDetector.onTouchEvent(event) || detectResult;//单击
      return detectResult || super.onTouchEvent(event);
    }
  }

  /**
   * Turns the three top controls together so their icons stay upright as the device rotates.
   */
  private void rotateViews(int from, int to)
  {
    Logger.d("CameraCaptureView setRotationView: " + from + "/" + to);
    rotateView(from, to, mIvFlashMode);
    rotateView(from, to, mIvBeautyBtn);
    rotateView(from, to, mIvSwitchCamera);
  }

  private void rotateView(int from, int to, View view)
  {
    // Hidden or unmeasured views (pivot 0) are skipped; fillAfter keeps the final angle after the
    // 300 ms animation.
    if (view.getVisibility() == View.VISIBLE)
    {
      int pivotX = view.getMeasuredWidth() / 2;
      int pivotY = view.getMeasuredHeight() / 2;
      if (pivotX > 0 && pivotY > 0)
      {
        RotateAnimation rotateAnimation = new RotateAnimation(from, to, pivotX, pivotY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
      }
    }
  }

  /**
   * 更新美颜状态
   */
  private void updateBeautyState()
  {
    // The flash hint is closed first so the two hints never show at once. A new filter instance is
    // set on each call.
    Logger.d("CameraCaptureView setCameraBeauty");
    if (mCameraFlashHintView.isShowing())
    {
      mCameraFlashHintView.showHint(false, 0);
    }
    boolean beauty = mCameraManager.isBeautyEnabled();
    mIvBeautyBtn.setSelected(beauty);
    if (mRlBeautyBtn.getVisibility() != View.VISIBLE)
    {
      mCameraBeautyHintView.showHint(false, 0);
    }
    else if (beauty)
    {
      if (mGpuImageView != null)
      {
        GPUImageFilter filter = GpuFilterFactory.createBeautyFilter(mContext);
        mGpuImageView.setFilter(filter);
        mCameraBeautyHintView.showHint(true, R.string.camera_beauty_open_hint);
      }
    }
    else
    {
      if (mGpuImageView != null)
      {
        mGpuImageView.setFilter(GpuFilterFactory.createNormalFilter());
        mCameraBeautyHintView.showHint(true, R.string.camera_beauty_close_hint);
      }
    }
  }

  /**
   * 设置相机美颜
   */
  public void setCameraBeauty(boolean cameraBeauty)
  {
    // Changes the manager flag and then refreshes the button, filter and hint through
    // updateBeautyState.
    Logger.d("CameraCaptureView setCameraBeauty: " + cameraBeauty);
    mCameraManager.setBeautyEnabled(cameraBeauty);
    updateBeautyState();
  }

  private void setCameraFlashModeHintView(int flashMode)
  {
    Logger.d("CameraCaptureView setCameraFlashModeHintView: " + flashMode);
    // Closes the beauty hint so only the flash hint is showing. Mode 1 shows the auto text, 2 the
    // on text, and any other value the off text.
    if (mCameraBeautyHintView.isShowing())
    {
      mCameraBeautyHintView.showHint(false, 0);
    }
    int res = R.string.camera_flash_mode_hint_no;
    switch (flashMode)
    {
    case 1:
      res = R.string.camera_flash_mode_hint_auto;
      break;
    case 2:
      res = R.string.camera_flash_mode_hint_open;
      break;
    default:
      break;
    }
    mCameraFlashHintView.showHint(true, res);
  }

  /**
   * 设置相机闪光灯模式
   */
  private void setCameraFlashMode(int flashMode)
  {
    // Mode 1 shows the auto icon, 2 the flash icon, and any other value the off icon. The mode is
    // also stored in the manager; nothing happens if the manager is null.
    Logger.d("CameraCaptureView setCameraFlashMode: " + flashMode);
    if (null != mCameraManager)
    {
      int res = R.drawable.flash_mode_no;
      switch (flashMode)
      {
      case 1:
        res = R.drawable.flash_mode_auto;
        break;
      case 2:
        res = R.drawable.flash_mode_flash;
        break;
      default:
        break;
      }
      mIvFlashMode.setImageResource(res);
      mCameraManager.setFlashMode(flashMode);
    }
  }

  /**
   * 显示预览下的返回和确定按钮
   */
  private void showPhotoButtons()
  {
    // Slides the cancel button in from offset px to the right and the confirm button from offset
    // px to the left, both to position 0 over 200 ms at linear speed.
    Logger.d("CameraCaptureView showPhotoBtn");
    mIvPhotoCancel.setVisibility(View.VISIBLE);
    mIvPhotoConfirm.setVisibility(View.VISIBLE);
    int offset = mContext.getResources().getDimensionPixelSize(R.dimen.head_size_middle);
    LinearInterpolator interpolator = new LinearInterpolator();
    //   返回按钮往左移
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvPhotoCancel, "translationX", offset, 0);
    objectAnimator.setDuration(200);
    objectAnimator.setInterpolator(interpolator);
    objectAnimator.start();
    //   确定按钮往右移
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvPhotoConfirm, "translationX", -offset, 0);
    objectAnimator2.setDuration(200);
    objectAnimator2.setInterpolator(interpolator);
    objectAnimator2.start();
  }

  public boolean isBeautyEnabled()
  {
    // Reports false when the manager is gone, for example after a failed init.
    return null != mCameraManager && mCameraManager.isBeautyEnabled();
  }

  public interface CameraCaptureListener
  {
    public void onPhotoConfirm(Bitmap bitmap);
    public void onPhotoEdit(Bitmap bitmap);
    public void onCancel();
    /**
     * This view sends errorType 5 for a failed capture; other values come unchanged from the
     * session helper.
     */
    public void onError(int errorType, boolean isResetPreview);
    public void onBeautyChanged(boolean cameraBeauty);
    public void onPictureTaken();

    public void onOriginalPhotoChecked(boolean isOriginal);
  }

  /**
   * Turns sensor degrees into Surface rotation constants and animates the buttons between adjacent
   * quarter turns, keeping the last rotation in the manager.
   */
  public class CameraOrientationListener extends OrientationEventListener
  {
    public CameraOrientationListener(Context context, int rate)
    {
      super(context, rate);
    }

    /**
     * 旋转动画
     *
     * @param orientation
     */
    @Override
    public void onOrientationChanged(int orientation)
    {
      // The default ROTATION_0 covers 0–45 and 316–359, and also ORIENTATION_UNKNOWN (-1) when the
      // device lies flat. For example, 100 degrees falls in (45, 135] and gives ROTATION_90.
      int newOrientation = 0;
      // 当给定的方向为屏幕方向时，返回屏幕方向角度。范围在0到359.0表示自然方向，90表示右旋90度，以此类推
      if (45 < orientation && orientation <= 135)
      {
        newOrientation = Surface.ROTATION_90;
      }
      else if (135 < orientation && orientation <= 225)
      {
        newOrientation = Surface.ROTATION_180;
      }
      else if (225 < orientation && orientation <= 315)
      {
        newOrientation = Surface.ROTATION_270;
      }
      int oldOrientation = mCameraManager.getOrientation();
      // Only moves between adjacent quarters animate. A jump from 0 to 180, or from 90 to 270,
      // only updates the stored value.
      switch (oldOrientation)
      {
      case Surface.ROTATION_0:
        if (newOrientation == Surface.ROTATION_90)
        {
          // 360 → 270 turns the icons back a quarter turn instead of almost a full turn forward,
          // since 0 and 360 are the same angle.
          rotateViews(360, 270);
        }
        else if (newOrientation == Surface.ROTATION_270)
        {
          rotateViews(0, 90);
        }
        break;
      case Surface.ROTATION_90:
        if (newOrientation == Surface.ROTATION_0)
        {
          rotateViews(270, 360);
        }
        else if (newOrientation == Surface.ROTATION_180)
        {
          rotateViews(270, 180);
        }
        break;
      case Surface.ROTATION_180:
        if (newOrientation == Surface.ROTATION_90)
        {
          rotateViews(180, 270);
        }
        else if (newOrientation == Surface.ROTATION_270)
        {
          rotateViews(180, 90);
        }
        break;
      case Surface.ROTATION_270:
        if (newOrientation == Surface.ROTATION_0)
        {
          rotateViews(90, 0);
        }
        else if (newOrientation == Surface.ROTATION_180)
        {
          rotateViews(90, 180);
        }
        break;
      default:
        break;
      }
      // Stored on every sensor update, even when nothing changed, so the next call compares
      // against the latest quarter.
      mCameraManager.setOrientation(newOrientation);
    }

  }
}
