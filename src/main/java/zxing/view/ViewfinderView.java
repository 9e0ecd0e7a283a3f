package zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

/** The overlay drawn over the camera's preview while it scans (CameraFinderView draws it). */
public abstract class ViewfinderView extends View {
	public ViewfinderView(Context context) {
		super(context);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scanning starts again: the overlay shows the live preview. */
	public abstract void clearResultBitmap();

	/** A point where a code may be. */
	public abstract void addPossibleResult(ResultPoint point);
}
