package zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import zxing.more.CameraController;

/** Where on the screen, and in the camera's preview frames, the scan looks for a code. */
public final class CameraManager {
	private static final CameraManager s_manager = new CameraManager();

	private CameraManager() {
	}

	public static CameraManager get() {
		return s_manager;
	}

	/** The square the scan looks into, centred on the screen (3/4 of its shorter side); null while no camera is open. */
	public Rect getFramingRect() {
		if (CameraController.getCamera() == null) {
			return null;
		}
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		int side = Math.min(screen.widthPixels, screen.heightPixels) * 3 / 4;
		int left = (screen.widthPixels - side) / 2;
		int top = (screen.heightPixels - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** The same square in the pixels of a preview frame (landscape, the screen held upright). */
	public Rect getFramingRectInPreview() {
		Rect frame = getFramingRect();
		Camera camera = CameraController.getCamera();
		if (frame == null || camera == null) {
			return null;
		}
		Camera.Size preview = camera.getParameters().getPreviewSize();
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		return new Rect(frame.left * preview.height / screen.widthPixels, frame.top * preview.width / screen.heightPixels,
				frame.right * preview.height / screen.widthPixels, frame.bottom * preview.width / screen.heightPixels);
	}
}
