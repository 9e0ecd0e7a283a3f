/*
 * The view's image matrix is the product of a base matrix, which fits the picture to the view and
 * is rebuilt by update, and a supplementary matrix holding the user's zoom and pan, which gestures
 * post to and resetZoom clears. apply multiplies the two into the draw matrix and sets it on the
 * view. Every touch goes to a GestureDetector, and to a ScaleGestureDetector while zoomable with a
 * picture; the attacher consumes them all. keepInBounds corrects the supplementary matrix after
 * each scale and drag, and getScale reads only that matrix, so 1 means the fitted size.
 */
package com.norraVik.widget.uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.norraVik.listener.OnImageEventOccurListener;

/**
 * Zoom, pan and taps of a PhotoView: the picture is fitted by its scale type (or to the view's
 * width), a pinch scales it between the minimum and maximum scale, a double tap goes to the middle
 * scale and back, a drag moves a zoomed picture within its bounds (at an edge the parent may take
 * the drag, e.g. a pager), a tap reports where it fell and clicks the view, a long press long-clicks.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		/** x, y: where the tap fell on the picture, 0 to 1 of its width and height. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public interface OnScaleChangeListener {
		void onScaleChange(float scaleFactor, float focusX, float focusY);
	}

	private final ImageView m_view;
	private final Matrix m_base = new Matrix();
	private final Matrix m_supp = new Matrix();
	private final Matrix m_draw = new Matrix();
	private final GestureDetector m_gestures;
	private final ScaleGestureDetector m_scaler;
	private float m_min = 1f;
	private float m_mid = 1.75f;
	private float m_max = 3f;
	private boolean m_zoomable = true;
	/**
	 * When false, a drag never hands the gesture to the parent, even at an edge.
	 */
	private boolean m_allowParentIntercept = true;
	/**
	 * When true, update ignores m_scaleType.
	 */
	private boolean m_fitWidth = false;
	private ScaleType m_scaleType = ScaleType.FIT_CENTER;
	private OnMatrixChangedListener m_matrixListener;
	private OnPhotoTapListener m_photoTapListener;
	private OnViewTapListener m_viewTapListener;
	private OnScaleChangeListener m_scaleListener;
	private View.OnLongClickListener m_longClickListener;
	private OnImageEventOccurListener m_eventListener;

	public PhotoViewAttacher(ImageView view) {
		m_view = view;
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		m_scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The resulting scale is clamped, not the factor: at scale 2.8 with max 3 and a
				// pinch factor of 1.2, target is min(3, 3.36) = 3, and scaleBy gets 3 / 2.8 ≈
				// 1.07, so the picture stops exactly at the max.
				float target = Math.max(m_min, Math.min(m_max, getScale() * factor));
				scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		m_gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// While a pinch is in progress the scale detector owns the gesture, so its finger
				// moves do not also pan the picture.
				if (m_scaler.isInProgress()) {
					return false;
				}
				// dx and dy are the distance from the current point back to the previous one, so
				// negating them makes the picture follow the finger.
				m_supp.postTranslate(-dx, -dy);
				// keepInBounds runs first for its correction, and only when a picture exists does
				// atHorizontalEdge run. The parent may take the drag without a picture, or when
				// the move is mostly horizontal and the picture's edge on the side it is pulled
				// from already shows.
				boolean atEdge = !keepInBounds() || Math.abs(dx) > Math.abs(dy) && atHorizontalEdge(dx);
				ViewParent parent = m_view.getParent();
				if (parent != null) {
					// Otherwise disallow stays true, so the parent keeps out while the picture
					// pans.
					parent.requestDisallowInterceptTouchEvent(!(m_allowParentIntercept && atEdge));
				}
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (m_zoomable) {
					// Below the middle scale this zooms to the middle scale, otherwise back to the
					// minimum: at 1 with mid 1.75 the factor is 1.75 about the tap; at 2 it is 1 /
					// 2.
					float target = getScale() < m_mid ? m_mid : m_min;
					scaleBy(target / getScale(), e.getX(), e.getY());
				}
				// Reported even when zooming is off.
				report(OnImageEventOccurListener.EVENT_DOUBLE_TAP);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (m_photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// Fractions of the shown picture: a tap at x 150 on a picture drawn from 100
					// to 300 reports 0.25.
					m_photoTapListener.onPhotoTap(m_view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				if (m_viewTapListener != null) {
					m_viewTapListener.onViewTap(m_view, e.getX(), e.getY());
				}
				report(OnImageEventOccurListener.EVENT_TAP);
				// After the listeners, the view's own click listener runs.
				m_view.performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				report(OnImageEventOccurListener.EVENT_LONG_PRESS);
				if (m_longClickListener != null) {
					m_longClickListener.onLongClick(m_view);
				}
			}
		});
		// If the view has no size yet, the base stays identity until onLayoutChange sees a new
		// size.
		update();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (m_zoomable && m_view.getDrawable() != null) {
			m_scaler.onTouchEvent(event);
		}
		m_gestures.onTouchEvent(event);
		// Returning true keeps the view receiving the rest of the gesture, which both detectors
		// need.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
		// Only a change of size refits; a move at the same size keeps the zoom.
		if (r - l != or - ol || b - t != ob - ot) {
			update();
		}
	}

	private void report(int event) {
		if (m_eventListener != null) {
			m_eventListener.onImageEventOccur(m_view, event);
		}
	}

	private void scaleBy(float factor, float focusX, float focusY) {
		// Scaling about the focus keeps that point of the picture under the fingers; the listener
		// gets the factor applied, not the resulting scale.
		m_supp.postScale(factor, factor, focusX, focusY);
		keepInBounds();
		apply();
		if (m_scaleListener != null) {
			m_scaleListener.onScaleChange(factor, focusX, focusY);
		}
	}

	private boolean atHorizontalEdge(float dx) {
		RectF rect = getDisplayRect();
		return rect == null || dx < 0 && rect.left >= 0 || dx > 0 && rect.right <= m_view.getWidth();
	}

	/** Moves the picture back within the view (centred where it is smaller); false without a picture. */
	private boolean keepInBounds() {
		// The draw matrix is rebuilt from the pending state without being set on the view, so the
		// rect reflects the change just posted.
		m_draw.set(m_base);
		m_draw.postConcat(m_supp);
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		m_supp.postTranslate(offset(rect.left, rect.right, m_view.getWidth()), offset(rect.top, rect.bottom, m_view.getHeight()));
		return true;
	}

	private static float offset(float start, float end, int size) {
		// A picture narrower than the view is centred: 200 wide at start 40 in a view of 300 gives
		// 50 - 40 = 10. A wider one only closes gaps: start 20 gives -20; end 250 in 300 gives 50;
		// otherwise 0.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private void apply() {
		m_draw.set(m_base);
		m_draw.postConcat(m_supp);
		m_view.setImageMatrix(m_draw);
		RectF rect = getDisplayRect();
		if (m_matrixListener != null && rect != null) {
			m_matrixListener.onMatrixChanged(rect);
		}
	}

	/** Fits the picture anew (a new picture or view size), unzoomed. */
	public void update() {
		Drawable d = m_view.getDrawable();
		int width = m_view.getWidth();
		int height = m_view.getHeight();
		m_base.reset();
		// Without a picture, a laid-out view or an intrinsic size, the base stays identity.
		if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, width, height);
			if (m_fitWidth) {
				float scale = width / src.width();
				m_base.setScale(scale, scale);
				// A picture shorter than the view is centred; a taller one starts at the top: view
				// 400x800 and picture 200x100 give scale 2 and offset (800 - 200) / 2 = 300.
				m_base.postTranslate(0, Math.max(0, (height - src.height() * scale) / 2));
			} else if (m_scaleType == ScaleType.CENTER) {
				m_base.setTranslate((width - src.width()) / 2, (height - src.height()) / 2);
			} else if (m_scaleType == ScaleType.CENTER_CROP || m_scaleType == ScaleType.CENTER_INSIDE) {
				// CENTER_CROP covers the view with the larger ratio; CENTER_INSIDE fits with the
				// smaller one and never enlarges: view 300x600 and picture 600x600 give 1 and 0.5.
				float scale = m_scaleType == ScaleType.CENTER_CROP ? Math.max(width / src.width(), height / src.height())
						: Math.min(1f, Math.min(width / src.width(), height / src.height()));
				m_base.setScale(scale, scale);
				m_base.postTranslate((width - src.width() * scale) / 2, (height - src.height() * scale) / 2);
			} else {
				// FIT_CENTER and any other type map to ScaleToFit.CENTER.
				m_base.setRectToRect(src, dst, m_scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
						: m_scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
						: m_scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
			}
		}
		// Any zoom is discarded whenever the base is rebuilt.
		resetZoom();
	}

	public void resetZoom() {
		m_supp.reset();
		apply();
	}

	/** The picture's bounds on the view now; null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = m_view.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// m_draw is as last computed by apply or keepInBounds.
		m_draw.mapRect(rect);
		return rect;
	}

	public float getScale() {
		float[] values = new float[9];
		m_supp.getValues(values);
		// Only the supplementary matrix is read, and nothing here rotates it, so its X scale is
		// the zoom over the fitted size whatever the base scale.
		return values[Matrix.MSCALE_X];
	}

	public float getMinScale() {
		return m_min;
	}

	public float getMidScale() {
		return m_mid;
	}

	public float getMaxScale() {
		return m_max;
	}

	public void setMinScale(float minScale) {
		m_min = minScale;
	}

	public void setMidScale(float midScale) {
		m_mid = midScale;
	}

	public void setMaxScale(float maxScale) {
		m_max = maxScale;
	}

	public ScaleType getScaleType() {
		return m_scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		// Null, MATRIX and an unchanged type are ignored; a change refits and resets the zoom.
		if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != m_scaleType) {
			m_scaleType = scaleType;
			update();
		}
	}

	/** Fits the picture to the view's width (a long one from its top) instead of its scale type. */
	public void setScaleFitWidthBound(boolean fitWidth) {
		m_fitWidth = fitWidth;
		update();
	}

	public void setZoomable(boolean zoomable) {
		m_zoomable = zoomable;
		// Turning zoom off goes back to the fitted size; turning it on keeps the current one.
		if (!zoomable) {
			resetZoom();
		}
	}

	public void setAllowParentInterceptOnEdge(boolean allow) {
		m_allowParentIntercept = allow;
	}

	public void setOnImageEventOccurListener(OnImageEventOccurListener listener) {
		m_eventListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		m_matrixListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		m_longClickListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		m_photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		m_viewTapListener = listener;
	}

	public void setOnScaleChangeListener(OnScaleChangeListener listener) {
		m_scaleListener = listener;
	}

	/** The view is going: its touches and layouts are no longer followed. */
	public void cleanup() {
		m_view.setOnTouchListener(null);
		m_view.removeOnLayoutChangeListener(this);
	}
}
