package zxing.more;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.norraVik.misc.Logger;

import java.io.IOException;

/**
 * The camera of the scan screens (android.hardware.Camera, the device's back camera): opened once,
 * previewing into the surface it is given, each preview frame handed to the frame listener.
 */
public final class CameraController {
	/** Hears each preview frame (NV21) and its size. */
	public interface FrameListener {
		void onFrame(byte[] data, int width, int height);
	}

	private static Camera s_camera = null;
	private static FrameListener s_listener = null;

	private CameraController() {
	}

	public static synchronized void setFrameListener(FrameListener listener) {
		s_listener = listener;
	}

	/** Opens the camera (if not open yet) at fps frames a second and starts its preview; false when there is none to open. */
	public static synchronized boolean openCamera(int fps) {
		if (s_camera != null) {
			return true;
		}
		try {
			s_camera = Camera.open();
		} catch (RuntimeException e) {
			Logger.warn("CameraController: the camera cannot be opened: " + e);
		}
		if (s_camera == null) {
			return false;
		}
		Camera.Parameters params = s_camera.getParameters();
		params.setPreviewFrameRate(fps);
		s_camera.setParameters(params);
		s_camera.setDisplayOrientation(90);
		s_camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				FrameListener listener = s_listener;
				Camera.Size size = camera.getParameters().getPreviewSize();
				if (listener != null && data != null) {
					listener.onFrame(data, size.width, size.height);
				}
			}
		});
		s_camera.startPreview();
		return true;
	}

	/** The preview shows in holder's surface (from now on). */
	public static synchronized void setPreviewDisplay(SurfaceHolder holder) {
		if (s_camera == null) {
			return;
		}
		try {
			s_camera.setPreviewDisplay(holder);
			s_camera.startPreview();
		} catch (IOException e) {
			Logger.warn("CameraController: no preview display: " + e);
		}
	}

	/** The open camera; null when none is. */
	public static synchronized Camera getCamera() {
		return s_camera;
	}

	/** Stops the preview and gives the camera back. */
	public static synchronized void release() {
		if (s_camera != null) {
			s_camera.setPreviewCallback(null);
			s_camera.stopPreview();
			s_camera.release();
			s_camera = null;
		}
	}
}
