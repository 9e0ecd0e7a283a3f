package com.norraVik.widget.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norraVik.listener.OnImageEventOccurListener;
import com.norraVik.widget.GFImageView;

/**
 * Image view whose zoom, pan and tap handling lives in a PhotoViewAttacher. Most methods here only
 * forward to it.
 */
public class PhotoView extends GFImageView {
	
	private final PhotoViewAttacher attacher;

	/**
	 * Holds a scale type set while the super constructor runs. It has no initializer on purpose:
	 * an initializer would run after super returns and wipe that value.
	 */
	private ScaleType pendingScaleType;
	private Matrix baseMatrix = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private Matrix suppMatrix = new Matrix();
	private int unusedIntValue = 0;
	private float unusedFloatF = 0;
	private float unusedFloatG = 0;
	private OnClickListener clickListener = null;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		
		// Calls super directly so the view itself draws through a matrix. The overridden
		// setScaleType only routes to the attacher and never changes the view's own type.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);

		// apply a scale type that was set before the attacher existed
		if (null != pendingScaleType) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	public void resetZoom() {
		attacher.resetZoom();
	}

	/**
	 * @return The current bounds of the drawable pic
	 */
	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	/**
	 * @return The current minimum scale level. See
	 *         {@link #setMinScale setMinScale()} for more information.
	 * @see #setMinScale setMinScale()
	 */
	public float getMinScale() {
		return attacher.getMinScale();
	}

	/**
	 * @return The current middle scale level. See {@link #setMidScale
	 *         setMidScale()} for more information.
	 * @see #setMidScale
	 *      setMidScale()
	 */
	public float getMidScale() {
		return attacher.getMidScale();
	}

	/**
	 * @return The current maximum scale level. See
	 *         {@link #setMaxScale setMaxScale()} for more information.
	 * @see #setMaxScale setMaxScale()
	 */
	public float getMaxScale() {
		return attacher.getMaxScale();
	}

	/**
	 * @return The current scale level of the drawable.
	 */
	public float getScale() {
		return attacher.getScale();
	}

	/**
	 * Returns the current ScaleType that is used to scale the bounds of
	 * drawable to the bounds of the View.
	 * 
	 * @return The current ScaleType used to scale the bounds of the drawable
	 *         within the View.
	 */
	@Override
	public ScaleType getScaleType() {
		// Reports the attacher's scale type, not the view's own, which stays MATRIX after
		// construction.
		return attacher.getScaleType();
	}
	
	/**
	 * Sets the image uri events states listener
	 * 
	 * @param imgStateListener
	 *            - listener
	 */
	public void setOnImageEventOccurListener(
			OnImageEventOccurListener imgStateListener) {
		attacher.setOnImageEventOccurListener(imgStateListener);
	}

	public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
		attacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
	}

	/**
	 * Sets the minimum scale that pic is allowed to zoom out to.
	 * 
	 * @param minScale
	 *            - Minimum allowed scale
	 */
	public void setMinScale(float minScale) {
		attacher.setMinScale(minScale);
	}

	/**
	 * Sets the middle scale that pic is allowed to scale to.
	 * 
	 * @param midScale
	 *            - Intermediate allowed scale
	 */
	public void setMidScale(float midScale) {
		attacher.setMidScale(midScale);
	}

	/**
	 * Sets the maximum scale that pic is allowed to zoom in to.
	 * 
	 * @param maxScale
	 *            - Maximum allowed scale
	 */
	public void setMaxScale(float maxScale) {
		attacher.setMaxScale(maxScale);
	}

	/**
	 * Set the new pic to display and update the attacher.
	 * 
	 * @param bitmap - drawable to display
	 */
	@Override
	public void setImageDrawable(Drawable bitmap) {
		super.setImageDrawable(bitmap);
		
		// attacher is still null if the super constructor sets an image from layout attributes, so
		// the update is skipped then.
		if (null != attacher) {
			attacher.update();
		}
	}
	
	/**
	 * Set the new pic to display and update the attacher.
	 * 
	 * @param bitmapResId - resource of the drawable to display
	 */
	@Override
	public void setImageResource(int bitmapResId) {
		super.setImageResource(bitmapResId);
		
		if (null != attacher) {
			attacher.update();
		}
	}
	
	/**
	 * Set the new pic to display and update the attacher.
	 * 
	 * @param uri - uri of the image to display
	 */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		
		if (null != attacher) {
			attacher.update();
		}
	}

	/**
	 * Register a callback to be invoked when the Matrix has changed for
	 * this View. An example would be the user panning or scaling the pic.
	 * 
	 * @param listener
	 *            - Listener to be registered.
	 */
	public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
		attacher.setOnMatrixChangeListener(listener);
	}

	/**
	 * Register a callback to be invoked when the user long-presses the View.
	 * 
	 * @param listener
	 *            - Listener to be registered.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		/** long clicks are handled by the attacher */
		attacher.setOnLongClickListener(listener);
	}

	/**
	 * Register a callback to be invoked when the pic has been clicked.
	 * 
	 * @param listener
	 *            - Listener to be registered.
	 */
	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	/**
	 * Register a callback to be invoked when the View has been clicked.
	 * 
	 * @param listener
	 *            - Listener to be registered.
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Before the attacher exists the value is kept and applied at the end of the constructor.
		// Only the latest value set that way survives.
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

	/**
	 * Enables or disables zooming of the pic.
	 * 
	 * @param zoomable
	 */
	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	@Override
    protected void onDetachedFromWindow() {
		attacher.cleanup(); /** call before super */
        super.onDetachedFromWindow();
    }

	/** The scale range: a pinch stays within min and max, a double tap goes halfway between. */
	public void setScaleRange(float minScale, float maxScale) {
		attacher.setMinScale(minScale);
		attacher.setMidScale((minScale + maxScale) / 2);
		attacher.setMaxScale(maxScale);
	}

	public void setScaleFitWidthBound(boolean fitWidth) {
		attacher.setScaleFitWidthBound(fitWidth);
	}

	public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener) {
		attacher.setOnScaleChangeListener(listener);
	}
}
