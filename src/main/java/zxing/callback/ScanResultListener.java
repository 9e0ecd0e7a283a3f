package zxing.callback;

/** Hears what a scan (CaptureManager) ends with: a code's text, or no scan at all. */
public interface ScanResultListener {
	/** A code was read: its kind (CaptureManager.TYPE_QR_CODE) and its text. */
	void returnResult(int type, String result);

	/** The scan cannot go on (no camera, or its use refused). */
	void cancel();
}
