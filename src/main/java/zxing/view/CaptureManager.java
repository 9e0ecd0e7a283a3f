package zxing.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zallarix.implayer.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import zxing.callback.ScanResultListener;
import zxing.more.CameraController;

/**
 * The scan of a screen: the camera's preview under the viewfinder (layout scan_capture), each
 * preview frame read by ZXing off the main thread until a QR code is found, whose text goes to the
 * listener once. The camera is used while the screen is in front (onResume to onPause); without
 * the camera permission it is asked for once, and a refusal, or no camera, ends the scan.
 */
public class CaptureManager implements CameraController.FrameListener {
	/** The kind of code a result is read from. */
	public static final int TYPE_QR_CODE = 0;
	private static final int REQUEST_CAMERA = 1440;

	private final Activity m_act;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final ExecutorService m_decoder = Executors.newSingleThreadExecutor();
	private final AtomicBoolean m_busy = new AtomicBoolean(false);
	private ScanResultListener m_listener = null;
	private ViewfinderView m_finder = null;
	private volatile boolean m_scanning = false;
	private boolean m_permissionAsked = false;

	public CaptureManager(Activity act) {
		m_act = act;
	}

	/** Shows the preview and the viewfinder in root; listener hears the result. */
	public void initialize(ViewGroup root, ScanResultListener listener) {
		m_listener = listener;
		View capture = LayoutInflater.from(m_act).inflate(R.layout.scan_capture, root, false);
		root.addView(capture);
		m_finder = (ViewfinderView) capture.findViewById(R.id.scan_capture_finder);
	}

	public void onResume() {
		if (m_act.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (m_permissionAsked) {
				refuse(R.string.scan_no_permission);
			} else {
				m_permissionAsked = true;
				m_act.requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			}
			return;
		}
		CameraController.setFrameListener(this);
		if (!CameraController.openCamera(30)) {
			refuse(R.string.scan_no_camera);
			return;
		}
		m_finder.clearResultBitmap();
		m_scanning = true;
	}

	public void onPause() {
		m_scanning = false;
		CameraController.setFrameListener(null);
		CameraController.release();
	}

	public void onDestroy() {
		onPause();
		m_decoder.shutdown();
	}

	/** The capture starts no screen of its own: nothing comes back to it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The answer is taken when the screen comes back to the front after the question (onResume). */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	private void refuse(int textId) {
		Toast.makeText(m_act, textId, Toast.LENGTH_SHORT).show();
		m_listener.cancel();
	}

	@Override
	public void onFrame(final byte[] data, final int width, final int height) {
		if (!m_scanning || !m_busy.compareAndSet(false, true)) {
			return;
		}
		m_decoder.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
				m_busy.set(false);
				if (text != null) {
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							if (m_scanning) {
								m_scanning = false;
								m_listener.returnResult(TYPE_QR_CODE, text);
							}
						}
					});
				}
			}
		});
	}

	/** The text of the QR code in the picture; null when it holds none. */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
