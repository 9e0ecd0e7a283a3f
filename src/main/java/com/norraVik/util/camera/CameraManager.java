package com.norraVik.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.norraVik.misc.Logger;

import java.util.Collections;
import java.util.List;

/**
 * The device's camera (android.hardware.Camera) for the capture screen: which camera (by facing)
 * is open, its preview on the surface, flash (0 off, 1 auto, 2 on), focus on a tap, zoom, and the
 * beauty setting. A picture is taken from the next preview frame (NV21), so that it looks as the
 * preview did; it goes to the capture callback.
 */
public class CameraManager implements PreviewFrameSource {
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
			Camera.Parameters.FLASH_MODE_ON };

	private final Context m_context;
	private Camera m_camera = null;
	private int m_cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private SurfaceHolder m_holder = null;
	private boolean m_surfaceReady = false;
	private boolean m_beauty = true;
	private int m_flashMode = 0;
	private int m_orientation = Surface.ROTATION_0;
	private int m_captureButtonTop = 0;
	private PreviewFrameCallback m_frameCallback = null;
	private CaptureCallback m_captureCallback = null;

	public CameraManager(Context context) {
		m_context = context;
	}

	@Override
	public void setCaptureCallback(CaptureCallback callback) {
		m_captureCallback = callback;
	}

	@Override
	public void setPreviewFrameCallback(PreviewFrameCallback callback) {
		m_frameCallback = callback;
		applyFrameCallback();
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		m_holder = holder;
	}

	public void setSurfaceReady(boolean ready) {
		m_surfaceReady = ready;
	}

	public void setDefaultCameraId(int facing) {
		m_cameraId = facing;
	}

	/** The facing of the camera in use (Camera.CameraInfo.CAMERA_FACING_*). */
	public int getCameraId() {
		return m_cameraId;
	}

	/** Opens the camera facing that way (the first camera when none does); null when it cannot open. */
	public Camera openCamera(int facing) {
		release();
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		int index = count > 0 ? 0 : -1;
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				index = i;
				break;
			}
		}
		try {
			m_camera = Camera.open(index);
			Camera.getCameraInfo(index, info);
			m_cameraId = info.facing;
			m_camera.setDisplayOrientation(getDisplayRotation(m_context));
		} catch (RuntimeException e) {
			Logger.warn("CameraManager, camera " + index + " does not open: " + e);
			m_camera = null;
			if (m_captureCallback != null) {
				m_captureCallback.onError(1, false);
			}
		}
		return m_camera;
	}

	/** Opens the camera facing the other way. */
	public Camera switchCamera() {
		return openCamera(m_cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void startPreview() {
		if (m_camera == null || m_holder == null || !m_surfaceReady) {
			return;
		}
		try {
			m_camera.setPreviewDisplay(m_holder);
			applyFrameCallback();
			m_camera.startPreview();
		} catch (Exception e) {
			Logger.warn("CameraManager, preview does not start: " + e);
		}
	}

	public void stopPreview() {
		if (m_camera != null) {
			m_camera.stopPreview();
		}
	}

	public void release() {
		if (m_camera != null) {
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	private void applyFrameCallback() {
		if (m_camera == null) {
			return;
		}
		if (m_frameCallback == null) {
			m_camera.setPreviewCallback(null);
			return;
		}
		m_camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				if (m_frameCallback != null) {
					m_frameCallback.onPreviewFrame(data, size.width, size.height);
				}
			}
		});
	}

	/** Takes the next preview frame as the picture; the capture callback gets it. */
	public void takePicture() {
		if (m_camera == null) {
			if (m_captureCallback != null) {
				m_captureCallback.onError(2, false);
			}
			return;
		}
		m_camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				Bitmap picture = nv21ToBitmap(data, size.width, size.height);
				applyFrameCallback();
				if (m_captureCallback != null) {
					m_captureCallback.onTakePictureFinished(picture);
				}
			}
		});
	}

	/** The NV21 frame as a bitmap; null when the data is not a whole frame of that size. */
	static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
		if (data == null || data.length < width * height * 3 / 2 || width <= 0 || height <= 0) {
			return null;
		}
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			int uv = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int lum = Math.max(0, (data[y * width + x] & 0xff) - 16);
				int v = (data[uv + (x & ~1)] & 0xff) - 128;
				int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
				int r = clamp(1.164f * lum + 1.596f * v);
				int g = clamp(1.164f * lum - 0.813f * v - 0.391f * u);
				int b = clamp(1.164f * lum + 2.018f * u);
				argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	public boolean isBeautyEnabled() {
		return m_beauty;
	}

	public void setBeautyEnabled(boolean beauty) {
		m_beauty = beauty;
	}

	public void toggleBeauty() {
		m_beauty = !m_beauty;
	}

	public int getFlashMode() {
		return m_flashMode;
	}

	/** The flash mode after the current one: off, auto, on, off... */
	public int nextFlashMode() {
		return (m_flashMode + 1) % FLASH_MODES.length;
	}

	public void setFlashMode(int mode) {
		m_flashMode = mode;
		if (m_camera == null) {
			return;
		}
		Camera.Parameters params = m_camera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		if (modes != null && modes.contains(FLASH_MODES[mode])) {
			params.setFlashMode(FLASH_MODES[mode]);
			m_camera.setParameters(params);
		}
	}

	public boolean isFocusEnabled() {
		return m_camera != null;
	}

	/** Taps further down than this (the capture button's top) do not focus. */
	public int getMaxFocusPosition() {
		return m_captureButtonTop > 0 ? m_captureButtonTop : Integer.MAX_VALUE;
	}

	public void setCaptureButtonTop(int top) {
		m_captureButtonTop = top;
	}

	/** Focuses on the point (x, y) of the screen; the callback hears whether it worked. */
	public void focusAt(int x, int y, Camera.AutoFocusCallback callback) {
		try {
			Camera.Parameters params = m_camera.getParameters();
			if (params.getMaxNumFocusAreas() > 0) {
				int width = Math.max(1, m_context.getResources().getDisplayMetrics().widthPixels);
				int height = Math.max(1, m_context.getResources().getDisplayMetrics().heightPixels);
				Matrix matrix = new Matrix();
				matrix.setScale(m_cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
				matrix.postRotate(getDisplayRotation(m_context));
				matrix.postScale(width / 2000f, height / 2000f);
				matrix.postTranslate(width / 2f, height / 2f);
				Matrix inverse = new Matrix();
				matrix.invert(inverse);
				float[] point = { x, y };
				inverse.mapPoints(point);
				int cx = Math.round(point[0]);
				int cy = Math.round(point[1]);
				Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
				params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
				m_camera.setParameters(params);
			}
			m_camera.cancelAutoFocus();
			m_camera.autoFocus(callback);
		} catch (RuntimeException e) {
			Logger.warn("CameraManager, focus failed: " + e);
		}
	}

	/** One zoom step in or out, within what the camera allows. */
	public void zoom(boolean in) {
		if (m_camera == null) {
			return;
		}
		Camera.Parameters params = m_camera.getParameters();
		if (params.isZoomSupported()) {
			params.setZoom(Math.max(0, Math.min(params.getMaxZoom(), params.getZoom() + (in ? 1 : -1))));
			m_camera.setParameters(params);
		}
	}

	/** How far (degrees) the preview is turned to stand upright on the screen. */
	public int getDisplayRotation(Context context) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == m_cameraId) {
				break;
			}
		}
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + rotation) % 360) % 360;
		}
		return (info.orientation - rotation + 360) % 360;
	}

	/** The picture turned by rotation degrees, mirrored for the front camera; itself when neither applies. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, int cameraId) {
		boolean front = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
		if (bitmap == null || (rotation % 360 == 0 && !front)) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		if (front) {
			matrix.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The device's last orientation (Surface.ROTATION_*), as the capture screen stored it. */
	public int getOrientation() {
		return m_orientation;
	}

	public void setOrientation(int orientation) {
		m_orientation = orientation;
	}
}
