/*
 * Shows a bitmap on a SurfaceView under a transform the user can change, lets the user paint pen,
 * eraser and mosaic strokes over it, and exports the painted, cropped and rotated result. Touch
 * events pass through TouchHandler. ScaleGestureHandler takes two-finger gestures and edits
 * changeMatrix; otherwise PathTouchHandler maps finger positions through the inverse of
 * changeMatrix into bitmap coordinates and builds StrokePath objects in the strokes list. Renderer
 * redraws through messages queued on the main looper, compositing the base bitmap, the stroke
 * layers and a black mask outside showRect. setBitmap must run before any drawing, because it
 * allocates the layer bitmaps and the matrices that the other methods dereference.
 */
package com.norraVik.widget.editPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.norraVik.misc.BitmapRotator;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaintingPictureViewNew extends SurfaceView
{
	/**
	 * Callbacks to the host: onMaskDrawn fires after each frame that paints the crop mask, and
	 * onTransformChanged receives true for a pinch zoom and false for a pan or the settle after a
	 * gesture.
	 */
	public interface EditViewListener
	{
		void onMaskDrawn();

		void onTransformChanged(boolean isScale);
	}

	private EditViewListener listener;
	/**
	 * Canvas bound to drawLayer; every stroke replay and the in-progress stroke are drawn through
	 * it, so it exists only after the first setBitmap call.
	 */
	private Canvas bitmapCanvas;
	private Paint paint;
	/**
	 * Stroke the finger is drawing right now; null between gestures, and moved into strokes on
	 * finger up or when a pinch starts.
	 */
	private StrokePath currentStroke;
	/**
	 * Committed strokes in drawing order; undo pops from the end and composeBitmap empties the
	 * list.
	 */
	private ArrayList<StrokePath> strokes;
	/**
	 * Wanted stroke width in screen pixels; each stroke's paint gets this value divided by the
	 * zoom at the start of that stroke.
	 */
	private float strokeWidth;
	private GestureDetector gestureDetector;
	private View.OnClickListener clickListener;
	// 0 = colored pen, 1 = eraser, 2 = mosaic
	private int paintMode;
	/**
	 * Screen length of one bitmap unit, taken from changeMatrix.mapRadius(1) when a stroke starts;
	 * it scales both the stroke width and the move threshold.
	 */
	private float scale;
	private Bitmap bitmap;
	/**
	 * Full-size transparent overlay that receives strokes in bitmap coordinates before it is drawn
	 * over the base bitmap.
	 */
	private Bitmap drawLayer;
	/**
	 * Full-size layer into which rebuildMosaicLayer replays strokes; buildPixelBitmap also samples
	 * it, so mosaic blocks pick up painted colours.
	 */
	private Bitmap mosaicSource;
	/**
	 * Crop rectangle in bitmap coordinates; everything outside its screen mapping is masked black,
	 * and composeBitmap keeps only what lies inside it.
	 */
	private RectF showRect;
	/**
	 * Pure translation that centres the bitmap on the screen without scaling; resetOriginalStatus
	 * returns to it.
	 */
	private Matrix originMatrix;
	/**
	 * Saved transform that settleMatrix falls back to when the image shrinks below the view, and
	 * that restoreChangeStatus restores.
	 */
	private Matrix cropMatrix;
	/**
	 * Live bitmap-to-screen transform; pinch, pan, rotate and changeBitmapShowRect all edit it,
	 * and touch points are mapped through its inverse.
	 */
	private Matrix changeMatrix;
	private RectF changeRect;
	/**
	 * Screen size from DensityUtil, not the view's measured size; originMatrix, the zoom limit and
	 * settleMatrix use these values, while drawMaskLayer uses getWidth and getHeight.
	 */
	private int viewWidth;
	private int viewHeight;
	private Renderer renderer;
	/**
	 * Gate for PathTouchHandler; while false, single-finger touches paint nothing but pinches
	 * still work.
	 */
	private boolean canDraw;
	/**
	 * Makes setBitmap allocate the layers and matrices only on its first call; later calls only
	 * swap the base bitmap.
	 */
	private boolean bitmapInitialized;
	/**
	 * Drawing and pinch handling receive touches only while this equals 1; taps still reach the
	 * click listener.
	 */
	private int currentDraw;
	/**
	 * Last zoom factor, zoom focus and pan offset; they are stored only for the getters further
	 * down.
	 */
	private float matrixChangeScale;
	private float matrixChangeScaleCenterX;
	private float matrixChangeScaleCenterY;
	private float matrixChangeTranslateX;
	private float matrixChangeTranslateY;
	/**
	 * Set when settleMatrix falls back to cropMatrix; a settle that shifts clears it, and a zoom
	 * or pan clears it only when a listener is set.
	 */
	private boolean rectReset;
	private TouchHandler touchHandler;

	/**
	 * Owns the main-looper Handler and every drawing step, so frames and mosaic rebuilds run on
	 * the UI thread in queue order.
	 */
	private class Renderer
	{
		private MosaicHelper mosaicHelper = null;

		public Renderer()
		{
			mosaicHelper = new MosaicHelper();
			// message 0 and 3 redraw the frame, 2 rebuilds the mosaic pixels
			handler = new Handler(PaintingPictureViewNew.this.getContext().getMainLooper())
			{
				@Override
				public void handleMessage(Message message)
				{
					switch (message.what)
					{
					case 0:
						Renderer.this.drawFrame();
						break;
					case 2:
						Renderer.this.mosaicHelper.buildPixelBitmap();
						break;
					case 3:
						Renderer.this.drawFrame();
					}
				}
			};
		}

		/**
		 * Field initializers run before the constructor body whatever their position, so the
		 * constructor above replaces this null.
		 */
		private Handler handler = null;
		/**
		 * Stroke count reached by the last rebuildMosaicLayer; a value of zero, or one above the
		 * current count (as after undo), makes the next rebuild erase mosaicSource first.
		 */
		private int savedIndex = 0;
		/**
		 * Set by scheduleRefresh; drawLayers consumes it so that strokes are replayed into
		 * mosaicSource once per request.
		 */
		private boolean needsRebuild = false;

		/**
		 * Each call overwrites needsRebuild, so the flag reflects only the latest request made
		 * before the frame runs.
		 */
		public void scheduleRefresh(boolean isImmediate, boolean forceRebuild)
		{
			this.needsRebuild = forceRebuild;
			postMessage(0, isImmediate);
		}

		public void requestRedraw(boolean isImmediate)
		{
			postMessage(3, isImmediate);
		}

		public void requestMosaicRedraw(boolean isImmediate)
		{
			postMessage(2, isImmediate);
		}

		/**
		 * An immediate request drops any queued message of the same type and queues a fresh one at
		 * once; a deferred request waits 10 ms and merges with one already pending, so a burst of
		 * touch moves yields one frame. Example: three moves within 10 ms queue one message and
		 * log twice.
		 */
		private void postMessage(int actionType, boolean isImmediate)
		{
			if (isImmediate)
			{
				handler.removeMessages(actionType);
				handler.sendEmptyMessage(actionType);
				return;
			}

			if (!handler.hasMessages(actionType))
			{
				handler.sendEmptyMessageDelayed(actionType, 10L);
				return;
			}

			Logger.e("放弃一次刷新, 类型=" + actionType);
		}

		/**
		 * Returns false and draws nothing when any stroke is a mosaic stroke (type 2), leaving
		 * drawLayers to use mosaicSource; otherwise clears drawLayer and replays every stroke with
		 * its own paint.
		 */
		private boolean redrawStrokes(boolean isFinalExport)
		{
			for (StrokePath strokePath : PaintingPictureViewNew.this.strokes)
			{
				if (strokePath.getType() == 2)
					return false;
			}
			PaintingPictureViewNew.this.drawLayer.eraseColor(0);

			for (StrokePath strokePath : PaintingPictureViewNew.this.strokes)
				PaintingPictureViewNew.this.bitmapCanvas.drawPath(strokePath.getPath(), strokePath.getPaint());
			return true;
		}

		/**
		 * Replays strokes from index 0 onto mosaicSource: types 0 and 1 draw their path directly,
		 * and anything else goes to drawMosaicRun, which returns the last index of a consecutive
		 * type-2 run so that i++ steps past it. Example: types [0,2,2,1] draw stroke 0, one merged
		 * mosaic for strokes 1 and 2, then stroke 3, ending with savedIndex 4.
		 */
		private void rebuildMosaicLayer()
		{
			Canvas c = new Canvas(PaintingPictureViewNew.this.mosaicSource);
			int currentIndex = this.savedIndex;
			if (currentIndex > PaintingPictureViewNew.this.strokes.size())
				currentIndex = 0;
			if (currentIndex == 0)
				PaintingPictureViewNew.this.mosaicSource.eraseColor(0);
			int i = 0;
			while (i < PaintingPictureViewNew.this.strokes.size())
			{
				StrokePath s = PaintingPictureViewNew.this.strokes.get(i);
				boolean isMosaic = (s.getType() == 0 || s.getType() == 1);
				if (isMosaic)
					c.drawPath(s.getPath(), s.getPaint());
				else
					i = this.mosaicHelper.drawMosaicRun(PaintingPictureViewNew.this.strokes, i, c, true);
				i++;
			}
			this.savedIndex = i;
		}

		/**
		 * Three cases: with no mosaic strokes, drawLayer holds the replayed strokes plus the live
		 * stroke; with mosaic strokes and no live stroke, drawLayer is a copy of mosaicSource;
		 * with both, the live stroke is drawn over that copy. The final blit uses no transform for
		 * export, since the layers are in bitmap coordinates, and changeMatrix for the screen.
		 */
		private void drawLayers(Canvas targetCanvas, boolean isFinalExport)
		{
			boolean isMosaic;
			// The rebuild runs before the layer is composed, so the mosaicSource copied below
			// already contains the newest committed stroke.
			if (this.needsRebuild)
			{
				this.needsRebuild = false;
				rebuildMosaicLayer();
			}
			if (redrawStrokes(isFinalExport))
			{
				if (PaintingPictureViewNew.this.currentStroke != null)
				{
					isMosaic = (PaintingPictureViewNew.this.currentStroke.getType() == 2);
					if (isMosaic)
						this.mosaicHelper.drawMosaicStroke(PaintingPictureViewNew.this.currentStroke, PaintingPictureViewNew.this.bitmapCanvas, true);
					else
						PaintingPictureViewNew.this.bitmapCanvas.drawPath(PaintingPictureViewNew.this.currentStroke.getPath(), PaintingPictureViewNew.this.currentStroke.getPaint());
				}
				if (isFinalExport)
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, 0.0F, 0.0F, null);
				else
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, PaintingPictureViewNew.this.changeMatrix, null);
			}
			else if (PaintingPictureViewNew.this.currentStroke == null)
			{
				PaintingPictureViewNew.this.drawLayer.eraseColor(0);
				if (isFinalExport)
				{
					PaintingPictureViewNew.this.bitmapCanvas.drawBitmap(PaintingPictureViewNew.this.mosaicSource, 0.0F, 0.0F, null);
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, 0.0F, 0.0F, null);
				}
				else
				{
					PaintingPictureViewNew.this.bitmapCanvas.drawBitmap(PaintingPictureViewNew.this.mosaicSource, 0.0F, 0.0F, null);
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, PaintingPictureViewNew.this.changeMatrix, null);
				}
			}
			else
			{
				isMosaic = (PaintingPictureViewNew.this.currentStroke.getType() == 2);
				PaintingPictureViewNew.this.drawLayer.eraseColor(0);
				PaintingPictureViewNew.this.bitmapCanvas.drawBitmap(PaintingPictureViewNew.this.mosaicSource, 0.0F, 0.0F, null);
				if (isMosaic)
					this.mosaicHelper.drawMosaicStroke(PaintingPictureViewNew.this.currentStroke, PaintingPictureViewNew.this.bitmapCanvas, isFinalExport);
				else
					PaintingPictureViewNew.this.bitmapCanvas.drawPath(PaintingPictureViewNew.this.currentStroke.getPath(), PaintingPictureViewNew.this.currentStroke.getPaint());
				if (isFinalExport)
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, 0.0F, 0.0F, null);
				else
					targetCanvas.drawBitmap(PaintingPictureViewNew.this.drawLayer, PaintingPictureViewNew.this.changeMatrix, null);
			}
		}

		/**
		 * Maps showRect to screen bounds and paints four opaque black bands, full width above and
		 * below plus left and right strips between them, so only the crop stays visible. Under
		 * rotation mapRect gives the axis-aligned bounding box, so the visible window stays an
		 * upright rectangle.
		 */
		private void drawMaskLayer(Canvas canvas)
		{
			if (PaintingPictureViewNew.this.showRect != null)
			{
				RectF newRect = new RectF(PaintingPictureViewNew.this.showRect);
				PaintingPictureViewNew.this.changeMatrix.mapRect(newRect);
				Logger.d("drawMaskLayer: " + PaintingPictureViewNew.this.bitmap.getWidth() + "/" + PaintingPictureViewNew.this.bitmap.getHeight() + "/" + PaintingPictureViewNew.this.showRect.toString());
				Paint maskPaint = new Paint(1);
				maskPaint.setColor(-16777216);
				maskPaint.setStyle(Style.FILL);
				canvas.drawRect(0.0F, 0.0F, PaintingPictureViewNew.this.getWidth(), newRect.top, maskPaint);
				canvas.drawRect(0.0F, newRect.top, newRect.left, newRect.bottom, maskPaint);
				canvas.drawRect(newRect.right, newRect.top, PaintingPictureViewNew.this.getWidth(), newRect.bottom, maskPaint);
				canvas.drawRect(0.0F, newRect.bottom, PaintingPictureViewNew.this.getWidth(), PaintingPictureViewNew.this.getHeight(), maskPaint);
				if (PaintingPictureViewNew.this.listener != null)
					PaintingPictureViewNew.this.listener.onMaskDrawn();
			}
		}

		/**
		 * Order matters: clear the surface, draw the base bitmap through changeMatrix, then the
		 * layers, then the mask on top so strokes outside the crop are hidden. A null canvas from
		 * lockCanvas, as when the surface is not ready, skips the frame.
		 */
		private void drawFrame()
		{
			if (PaintingPictureViewNew.this.bitmap == null)
				return;
			SurfaceHolder holder = PaintingPictureViewNew.this.getHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas == null)
				return;
			canvas.drawColor(0, Mode.CLEAR);
			canvas.save();
			canvas.drawBitmap(PaintingPictureViewNew.this.bitmap, PaintingPictureViewNew.this.changeMatrix, null);
			drawLayers(canvas, false);
			drawMaskLayer(canvas);
			holder.unlockCanvasAndPost(canvas);
		}

		/**
		 * Renders the base and the layers at bitmap resolution, crops to showRect clamped inside
		 * the bitmap, rotates by changeMatrix's angle, then stores the result as the new base
		 * bitmap and clears strokes, so a second call starts from the exported image. Example: a
		 * 1000x800 bitmap with showRect (-10,50,600,900) gives left 0, top 50, width 610, height
		 * 750.
		 */
		public Bitmap composeBitmap()
		{
			if (PaintingPictureViewNew.this.bitmap == null || PaintingPictureViewNew.this.bitmap.isRecycled())
				return null;
			try
			{
				Bitmap composedBitmap = Bitmap.createBitmap(PaintingPictureViewNew.this.bitmap.getWidth(), PaintingPictureViewNew.this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(composedBitmap);
				canvas.drawBitmap(PaintingPictureViewNew.this.bitmap, 0.0F, 0.0F, null);
				drawLayers(canvas, true);

				int left = Math.max((int) PaintingPictureViewNew.this.showRect.left, 0);
				int top = Math.max((int) PaintingPictureViewNew.this.showRect.top, 0);
				int width = Math.min((int) PaintingPictureViewNew.this.showRect.width(), composedBitmap.getWidth() - left);
				int height = Math.min((int) PaintingPictureViewNew.this.showRect.height(), composedBitmap.getHeight() - top);
				Logger.d("getBitmap: " + left + "/" + top + "/" + width + "/" + height);
				// The size is zero or negative when showRect is empty or lies outside the bitmap;
				// returning null here avoids the exception createBitmap throws for such sizes.
				if (width <= 0 || height <= 0)
				{
					Logger.error("PaintingPictureViewNew getBitmap error: width <= 0 || height <= 0");
					return null;
				}
				Bitmap cropped = Bitmap.createBitmap(composedBitmap, left, top, width, height);
				PaintingPictureViewNew.this.bitmap = PaintingPictureViewNew.this.getRotateBitmap(cropped, PaintingPictureViewNew.this.changeMatrix);
				PaintingPictureViewNew.this.strokes.clear();
				return PaintingPictureViewNew.this.bitmap;
			}
			catch (Exception e)
			{
				Logger.error("PaintingPictureViewNew getBitmap error: " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Builds a low-resolution copy of the image with one pixel per block, and stamps it enlarged
	 * through stroke-shaped masks to produce mosaic blocks.
	 */
	private class MosaicHelper
	{
		private int blockSize = 0;
		private Matrix scaleMatrix = null;
		/**
		 * SRC_IN keeps the enlarged blocks only where the mask in mosaicBitmap already has alpha,
		 * so the blocks take the stroke's shape.
		 */
		private Paint mosaicPaint = null;
		private Bitmap pixelBitmap = null;
		private Bitmap mosaicBitmap = null;

		public MosaicHelper()
		{
			this.mosaicPaint = new Paint();
			this.mosaicPaint.setAntiAlias(true);
			this.mosaicPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			computeBlockSize();
		}

		/**
		 * The block edge is 6 dp converted to pixels (unit 1 is dip) and is computed once; at
		 * density 3 this gives 18 px.
		 */
		private void computeBlockSize()
		{
			if (this.blockSize > 0)
				return;
			this.blockSize = Math.round(TypedValue.applyDimension(1, 6.0F, PaintingPictureViewNew.this.getContext().getResources().getDisplayMetrics()));
		}

		/**
		 * Samples the top-left pixel of each block, taking mosaicSource's colour where it is not
		 * fully transparent and the base bitmap's otherwise, into a bitmap of ceil(w/block) by
		 * ceil(h/block). Example: 1000x800 with 18 px blocks gives 56x45. The scratch bitmaps are
		 * reallocated only when their sizes change.
		 */
		public void buildPixelBitmap()
		{
			if (PaintingPictureViewNew.this.bitmap == null)
				return;
			int bitmapWidth = PaintingPictureViewNew.this.bitmap.getWidth();
			int bitmapHeight = PaintingPictureViewNew.this.bitmap.getHeight();
			int pixelWidth = (int) Math.ceil((double) bitmapWidth / this.blockSize);
			int pixelHeight = (int) Math.ceil((double) bitmapHeight / this.blockSize);
			if (this.pixelBitmap == null || this.pixelBitmap.getWidth() != pixelWidth || this.pixelBitmap.getHeight() != pixelHeight)
			{
				if (this.pixelBitmap != null)
					this.pixelBitmap.recycle();
				this.pixelBitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
			}
			for (int col = 0; col < pixelWidth; col++)
			{
				for (int row = 0; row < pixelHeight; row++)
				{
					// Because col is below ceil(w/block), col*block stays below the bitmap width,
					// so getPixel on the base bitmap stays in range; the mosaicSource check guards
					// a layer of a different size.
					int sx = col * this.blockSize;
					int sy = row * this.blockSize;
					int color = (sx < PaintingPictureViewNew.this.mosaicSource.getWidth() && sy < PaintingPictureViewNew.this.mosaicSource.getHeight()) ? PaintingPictureViewNew.this.mosaicSource.getPixel(sx, sy) : 0;
					if (color == 0)
						color = PaintingPictureViewNew.this.bitmap.getPixel(sx, sy);
					this.pixelBitmap.setPixel(col, row, color);
				}
			}
			this.scaleMatrix = new Matrix();
			// Scaling the small bitmap by the block size redraws each sample as a block; 56 blocks
			// of 18 px span 1008 px, and the part past a 1000 px edge is clipped.
			this.scaleMatrix.postScale(this.blockSize, this.blockSize);
			if (this.mosaicBitmap == null || this.mosaicBitmap.getWidth() != PaintingPictureViewNew.this.bitmap.getWidth() || this.mosaicBitmap.getHeight() != PaintingPictureViewNew.this.bitmap.getHeight())
			{
				if (this.mosaicBitmap != null)
					this.mosaicBitmap.recycle();
				this.mosaicBitmap = Bitmap.createBitmap(PaintingPictureViewNew.this.bitmap.getWidth(), PaintingPictureViewNew.this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
		}

		/**
		 * Uses the stroke's path as the mask, then flushMosaic fills it with blocks and draws the
		 * result onto canvas; returns false without drawing for a non-mosaic stroke or before
		 * buildPixelBitmap has run.
		 */
		public boolean drawMosaicStroke(StrokePath strokePath, Canvas canvas, boolean isFinalExport)
		{
			if (strokePath.getType() != 2 || this.pixelBitmap == null)
				return false;
			Canvas c = new Canvas(this.mosaicBitmap);
			this.mosaicBitmap.eraseColor(0);
			c.drawPath(strokePath.getPath(), strokePath.getPaint());
			flushMosaic(canvas, isFinalExport);
			return true;
		}

		/**
		 * Merges consecutive type-2 strokes starting at currentIndex into one mask with a single
		 * flush, and returns the index of the last stroke in the run. Example: types [0,2,2,1]
		 * starting at 1 return 2; an invalid start is returned unchanged.
		 */
		public int drawMosaicRun(List<StrokePath> allStrokes, int currentIndex, Canvas canvas, boolean isFinalExport)
		{
			if (currentIndex < 0 || currentIndex >= allStrokes.size() || allStrokes.get(currentIndex).getType() != 2 || this.pixelBitmap == null)
				return currentIndex;
			Canvas c = new Canvas(this.mosaicBitmap);
			this.mosaicBitmap.eraseColor(0);
			int i = currentIndex;
			while (i < allStrokes.size())
			{
				StrokePath s = allStrokes.get(i);
				if (s.getType() != 2)
					break;
				c.drawPath(s.getPath(), s.getPaint());
				i++;
			}
			currentIndex = i - 1;
			flushMosaic(canvas, isFinalExport);
			return currentIndex;
		}

		/**
		 * Draws the blocks over the mask already in mosaicBitmap, then copies the result to the
		 * target at the origin, both in bitmap coordinates.
		 */
		private void flushMosaic(Canvas canvas, boolean isFinalExport)
		{
			Canvas c = new Canvas(this.mosaicBitmap);
			c.drawBitmap(this.pixelBitmap, this.scaleMatrix, this.mosaicPaint);
			if (canvas != null)
				canvas.drawBitmap(this.mosaicBitmap, 0.0F, 0.0F, null);
		}
	}

	/**
	 * Turns one-finger touches into strokes in bitmap coordinates, smoothing them with quadratic
	 * curves that end at segment midpoints.
	 */
	private class PathTouchHandler
	{
		/**
		 * Second path built alongside the stroke's own path, with an unscaled distance threshold;
		 * onUp replaces the stroke's path with this one.
		 */
		private Path path = null;
		private PointF pathPoint = null;
		private PointF strokePoint = null;

		public PathTouchHandler()
		{
			path = new Path();
			this.pathPoint = new PointF();
			this.strokePoint = new PointF();
		}

		/**
		 * On down, starts a new StrokePath with a copy of the current paint and records the zoom,
		 * so the width stays strokeWidth on screen; example: width 10 at zoom 2 gives 5 bitmap
		 * pixels. On move, adds a curve whose control is the last point and which ends at the
		 * midpoint to the new point.
		 */
		private void updateStroke(MotionEvent event, boolean isMove)
		{
			float[] pts;
			pts = new float[] { event.getX(), event.getY() };
			Matrix m = new Matrix();
			PaintingPictureViewNew.this.changeMatrix.invert(m);
			m.mapPoints(pts);
			PointF p = new PointF(pts[0], pts[1]);
			if (isMove)
			{
				if (isFarEnough(strokePoint, p, true))
				{
					PointF mid = midpoint(strokePoint, p);
					PaintingPictureViewNew.this.currentStroke.getPath().quadTo(strokePoint.x, strokePoint.y, mid.x, mid.y);
					strokePoint.set(p);
				}
			} else
			{
				PaintingPictureViewNew.this.currentStroke = new StrokePath(new Path(), new Paint(PaintingPictureViewNew.this.paint));
				PaintingPictureViewNew.this.scale = PaintingPictureViewNew.this.changeMatrix.mapRadius(1.0F);
				PaintingPictureViewNew.this.currentStroke.getPaint().setStrokeWidth(PaintingPictureViewNew.this.strokeWidth / PaintingPictureViewNew.this.scale);
				PaintingPictureViewNew.this.currentStroke.setType(paintMode);
				PaintingPictureViewNew.this.currentStroke.getPath().moveTo(p.x, p.y);
				strokePoint.set(p);
			}
		}

		/**
		 * A fresh Path is allocated on down rather than reset, because the previous Path now
		 * belongs to a committed stroke and resetting it would erase that stroke.
		 */
		private void updatePath(MotionEvent event ,boolean moveDown)
		{
			float[] arg = {event.getX(), event.getY()};
			Matrix matrix = new Matrix();
			PaintingPictureViewNew.this.changeMatrix.invert(matrix);
			matrix.mapPoints(arg);
			PointF vector = new PointF(arg[0], arg[1]);
			if (moveDown)
			{
				this.path = new Path();
				this.path.moveTo(vector.x, vector.y);
				this.pathPoint.set(vector);
				return;
			}

			if (isFarEnough(this.pathPoint, vector, false))
			{
				PointF midPoint = midpoint(this.pathPoint, vector);
				this.path.quadTo(this.pathPoint.x, this.pathPoint.y, midPoint.x, midPoint.y);
				this.pathPoint.set(vector);
			}
		}

		/**
		 * Compares each axis separately; with applyScale the distance is in screen pixels.
		 * Example: at zoom 2 a 1.5 bitmap-pixel move scores 3 and passes, while the same move
		 * without scale fails.
		 */
		private boolean isFarEnough(PointF lastPoint, PointF newPoint, boolean applyScale)
		{
			float s = applyScale ? PaintingPictureViewNew.this.scale : 1.0F;
			return (Math.abs(lastPoint.x - newPoint.x) * s >= 3.0F) || (Math.abs(lastPoint.y - newPoint.y) * s >= 3.0F);
		}

		private PointF midpoint(PointF p1, PointF p2)
		{
			return new PointF((p1.x + p2.x) / 2.0F, (p1.y + p2.y) / 2.0F);
		}

		/**
		 * updateStroke must run first because it creates currentStroke, which onMove and onUp
		 * need.
		 */
		public void onDown2(MotionEvent event)
		{
			updateStroke(event, false);
			updatePath(event, true);
			PaintingPictureViewNew.this.renderer.scheduleRefresh(false, true);
		}

		public void onMove(MotionEvent event)
		{
			if (PaintingPictureViewNew.this.currentStroke == null)
				return;
			updateStroke(event, true);
			updatePath(event, false);
			PaintingPictureViewNew.this.renderer.scheduleRefresh(false, true);
		}

		/**
		 * isLastEvent is false when a pinch interrupts, so the pinch event is not added as a
		 * point. The width is set again from the zoom captured at stroke start before the stroke
		 * is appended.
		 */
		public void onUp(MotionEvent event, boolean isLastEvent)
		{
			if (PaintingPictureViewNew.this.currentStroke == null)
				return;

			if (isLastEvent)
			{
				updateStroke(event, true);
				updatePath(event, false);
			}
			Paint paint = PaintingPictureViewNew.this.currentStroke.getPaint();
			paint.setStrokeWidth(PaintingPictureViewNew.this.strokeWidth / PaintingPictureViewNew.this.scale);
			PaintingPictureViewNew.this.currentStroke.setPaint(paint);
			PaintingPictureViewNew.this.currentStroke.setPath(this.path);
			PaintingPictureViewNew.this.strokes.add(PaintingPictureViewNew.this.currentStroke);
			PaintingPictureViewNew.this.currentStroke = null;

			PaintingPictureViewNew.this.renderer.scheduleRefresh(false, true);
		}

		/**
		 * getAction is not masked, so multi-pointer actions fall through the switch; returning
		 * true keeps the event stream coming.
		 */
		public boolean onTouch(MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				onDown2(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onUp(event, true);
				break;
			}

			return true;
		}
	}

	/**
	 * Tracks two-finger gestures: a span change above 15 px zooms relative to the state at gesture
	 * start, a centre move above 15 px pans, and the final up settles the transform.
	 */
	private class ScaleGestureHandler
	{
		private double spanOf(MotionEvent event)
		{
			float dx = Math.abs(event.getX(0) - event.getX(1));
			float dy = Math.abs(event.getY(0) - event.getY(1));
			return Math.sqrt(dx * dx + dy * dy);
		}

		/**
		 * matrixValues[0] is the x-scale entry of changeMatrix; it is read into startScale for the
		 * zoom limit.
		 */
		float[] matrixValues = new float[9];
		private float focusX;
		private float focusY;
		private Matrix startMatrix;
		private float startScale = 1.0F;

		private void trackCenter(MotionEvent event)
		{
			float x1 = event.getX(0);
			float y1 = event.getY(0);
			float x2 = event.getX(1);
			float y2 = event.getY(1);
			this.lastCenterX = (x1 + x2) / 2.0F;
			this.lastCenterY = (y1 + y2) / 2.0F;

		}

		// Re-centres the image after a gesture, or falls back to the crop matrix when it got smaller than the view
		private void settleMatrix()
		{
			if ((PaintingPictureViewNew.this.bitmap == null) || (PaintingPictureViewNew.this.bitmap.isRecycled()))
				return;
			RectF fit = new RectF(PaintingPictureViewNew.this.showRect);
			PaintingPictureViewNew.this.changeMatrix.mapRect(fit);
			// The transform snaps back only when both sides fit inside the view; if one side
			// overflows, each fitting axis is centred below instead.
			if ((fit.width() < PaintingPictureViewNew.this.viewWidth) && (fit.height() < PaintingPictureViewNew.this.viewHeight))
			{
				PaintingPictureViewNew.this.changeMatrix = new Matrix(PaintingPictureViewNew.this.cropMatrix);
				PaintingPictureViewNew.this.rectReset = true;
			} else
			{
				float dx;
				// Example with viewWidth 1080: an overflowing span from 100 to 1500 gives dx -100
				// to close the left gap, and a fitting width of 800 at left 0 gives dx 140 to
				// centre it.
				if (fit.width() > PaintingPictureViewNew.this.viewWidth)
					dx = (fit.left > 0.0F ? -fit.left : 0.0F) + (fit.right > PaintingPictureViewNew.this.viewWidth ? 0.0F : PaintingPictureViewNew.this.viewWidth - fit.right);
				else
					dx = (PaintingPictureViewNew.this.viewWidth - fit.width()) / 2.0F - fit.left;
				float dy;
				if (fit.height() > PaintingPictureViewNew.this.viewHeight)
					dy = (fit.top > 0.0F ? -fit.top : 0.0F) + (fit.bottom > PaintingPictureViewNew.this.viewHeight ? 0.0F : PaintingPictureViewNew.this.viewHeight - fit.bottom);
				else
					dy = (PaintingPictureViewNew.this.viewHeight - fit.height()) / 2.0F - fit.top;

				PaintingPictureViewNew.this.changeMatrix.postTranslate(dx, dy);
				PaintingPictureViewNew.this.matrixChangeTranslateX = dx;
				PaintingPictureViewNew.this.matrixChangeTranslateY = dy;
				PaintingPictureViewNew.this.rectReset = false;
			}
			PaintingPictureViewNew.this.renderer.requestRedraw(false);

			if (PaintingPictureViewNew.this.listener != null)
				PaintingPictureViewNew.this.listener.onTransformChanged(false);
		}

		/**
		 * True from the second finger down until the last finger lifts; onTouch returns it, so
		 * TouchHandler blocks drawing for the whole pinch, even after one finger lifts.
		 */
		boolean pinching = false;
		private double startDistance = 0.0D;
		private double lastDistance = 0.0D;
		/**
		 * -1 marks that no centre is known yet; it is set again after a pointer lifts, so the next
		 * two-finger move restarts pan tracking instead of jumping.
		 */
		private float lastCenterX = -1.0F;
		private float lastCenterY = -1.0F;

		public boolean onTouch(MotionEvent ev)
		{
			switch (ev.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (ev.getPointerCount() == 2)
				{
					this.pinching = true;
					this.startDistance = spanOf(ev);
					this.lastDistance = this.startDistance;
					// Snapshot of the gesture's start state; a zoom later rebuilds changeMatrix
					// from startMatrix, so factors do not compound across moves.
					PaintingPictureViewNew.this.changeMatrix.getValues(this.matrixValues);
					this.startScale = this.matrixValues[0];
					this.startMatrix = PaintingPictureViewNew.this.changeMatrix;
					this.focusX = ((ev.getX(0) + ev.getX(1)) / 2.0F);
					this.focusY = ((ev.getY(0) + ev.getY(1)) / 2.0F);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() == 2)
				{
					float newCenterX = (ev.getX(0) + ev.getX(1)) / 2.0F;
					float newCenterY = (ev.getY(0) + ev.getY(1)) / 2.0F;
					// The first move after the sentinel seeds the last centre, so the pan delta
					// starts at zero.
					if ((this.lastCenterX == -1.0F) && (this.lastCenterY == -1.0F))
						trackCenter(ev);
					double newDistance = spanOf(ev);
					boolean changed = false;
					double delta = Math.abs(newDistance - this.lastDistance);
					// Span changes take priority: a move that both zooms and pans only zooms.
					if (delta > 15.0D)
					{
						changed = true;
						RectF localRectF = new RectF(0.0F, 0.0F, PaintingPictureViewNew.this.showRect.width(), PaintingPictureViewNew.this.showRect.height());
						// newScale is relative to the start span, e.g. a span going from 200 to
						// 400 gives 2. The limit checks the side that fills the view: for a
						// 1000x800 showRect on a 1080x1920 view the height is tested, and zoom 2
						// from startScale 1 gives 1600 < 7680, so it passes.
						float newScale = (float) (newDistance / this.startDistance);
						boolean isScaleOk;
						if (localRectF.width() / localRectF.height() > (float) PaintingPictureViewNew.this.viewWidth / PaintingPictureViewNew.this.viewHeight)
						{
							float height = this.startScale * newScale * localRectF.height();
							if ((height < 4.0F * PaintingPictureViewNew.this.viewHeight) && (height > 0.0F * PaintingPictureViewNew.this.viewHeight))
								isScaleOk = true;
							else
								isScaleOk = false;
						}
						else
						{
							float width = this.startScale * newScale * localRectF.width();
							if ((width < 4.0F * PaintingPictureViewNew.this.viewWidth) && (width > 0.0F * PaintingPictureViewNew.this.viewWidth))
								isScaleOk = true;
							else
								isScaleOk = false;
						}
						if (isScaleOk)
						{
							PaintingPictureViewNew.this.matrixChangeScale = newScale;
							PaintingPictureViewNew.this.matrixChangeScaleCenterX = this.focusX;
							PaintingPictureViewNew.this.matrixChangeScaleCenterY = this.focusY;
							PaintingPictureViewNew.this.changeMatrix = new Matrix(this.startMatrix);
							PaintingPictureViewNew.this.changeMatrix.postScale(newScale, newScale, this.focusX, this.focusY);
							if (PaintingPictureViewNew.this.listener != null)
							{
								PaintingPictureViewNew.this.rectReset = false;
								PaintingPictureViewNew.this.listener.onTransformChanged(true);
							}
						} else
						{
							changed = false;
						}
					} else if ((Math.abs(this.lastCenterX - newCenterX) > 15.0F) || (Math.abs(this.lastCenterY - newCenterY) > 15.0F))
					{
						changed = true;
						RectF rect1 = new RectF(0.0F, 0.0F, PaintingPictureViewNew.this.bitmap.getWidth(), PaintingPictureViewNew.this.bitmap.getHeight());
						RectF localRectF = new RectF(rect1);
						PaintingPictureViewNew.this.cropMatrix.mapRect(localRectF);
						PaintingPictureViewNew.this.changeMatrix.mapRect(rect1);
						float dx = newCenterX - this.lastCenterX;
						float dy = newCenterY - this.lastCenterY;
						PaintingPictureViewNew.this.matrixChangeTranslateX = dx;
						PaintingPictureViewNew.this.matrixChangeTranslateY = dy;
						PaintingPictureViewNew.this.changeMatrix.postTranslate(dx, dy);
						// A pan rebases focus, startScale, startMatrix and startDistance, so a
						// zoom after a pan scales the panned image around the new centre.
						this.focusX = newCenterX;
						this.focusY = newCenterY;
						PaintingPictureViewNew.this.changeMatrix.getValues(this.matrixValues);
						this.startScale = this.matrixValues[0];
						this.startMatrix = new Matrix(PaintingPictureViewNew.this.changeMatrix);
						this.startDistance = newDistance;
						if (PaintingPictureViewNew.this.listener != null)
						{
							PaintingPictureViewNew.this.rectReset = false;
							PaintingPictureViewNew.this.listener.onTransformChanged(false);
						}
					}
					if (changed)
					{
						PaintingPictureViewNew.this.renderer.requestRedraw(false);
						this.lastDistance = newDistance;
						this.lastCenterX = newCenterX;
						this.lastCenterY = newCenterY;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.lastCenterX = -1.0F;
				this.lastCenterY = -1.0F;
				break;
			case MotionEvent.ACTION_UP:
				if (this.pinching)
				{
					settleMatrix();
					this.pinching = false;
				}
			}
			return this.pinching;
		}
	}

	/**
	 * Gives the pinch handler the first look at every event.
	 */
	private class TouchHandler
	{
		private ScaleGestureHandler scaleHandler = null;
		private PathTouchHandler pathHandler = null;

		public TouchHandler()
		{
			scaleHandler = new ScaleGestureHandler();
			pathHandler = new PathTouchHandler();
		}

		private void dispatch(MotionEvent event)
		{
			// While a pinch is active, an in-progress stroke is committed as it stands and nothing
			// is drawn; otherwise drawing runs only when canDraw is set.
			if (scaleHandler.onTouch(event))
			{
				if (PaintingPictureViewNew.this.currentStroke != null)
					pathHandler.onUp(event, false);
				return;
			}
			if (PaintingPictureViewNew.this.canDraw)
				pathHandler.onTouch(event);
		}
	}

	public PaintingPictureViewNew(Context context)
	{
		super(context);
		initialize(context);
	}

	public PaintingPictureViewNew(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public PaintingPictureViewNew(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Default state: opaque red pen of width 10, mode 0, drawing disabled and currentDraw 1;
	 * matrices and layers stay null until setBitmap.
	 */
	private void initialize(Context context)
	{
		this.currentDraw = 1;
		this.bitmapCanvas = null;
		this.bitmap = null;
		this.drawLayer = null;
		this.mosaicSource = null;
		this.showRect = null;
		this.paint = null;
		this.strokes = null;
		this.paintMode = 0;
		this.renderer = null;
		this.touchHandler = null;
		this.strokeWidth = 10.0F;
		this.scale = 1.0F;
		this.listener = null;
		this.canDraw = false;
		this.bitmapInitialized = false;

		this.paint = new Paint();
		this.paint.setStrokeJoin(Join.ROUND);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setFilterBitmap(true);
		this.paint.setColor(-65536);
		this.paint.setStrokeWidth(10.0F);
		this.paint.setStyle(Style.STROKE);
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.strokeWidth = 10.0F;
		this.strokes = new ArrayList<>();
		this.renderer = new Renderer();
		this.touchHandler = new TouchHandler();
		this.originMatrix = new Matrix();
		this.viewWidth = DensityUtil.getScreenWidth();
		this.viewHeight = DensityUtil.getScreenHeight();

		// onDown returns true so the detector follows the gesture; a single tap calls the stored
		// click listener.
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent event)
			{
				return true;
			}


			@Override
			public boolean onSingleTapUp(MotionEvent event)
			{
				if (PaintingPictureViewNew.this.clickListener != null)
				{
					PaintingPictureViewNew.this.clickListener.onClick(PaintingPictureViewNew.this);
					return true;
				}
				return false;
			}
		});
	}

	public void setCanDraw(boolean canDraw)
	{
		Logger.d("PaintingPictureViewNew setCanDraw: " + canDraw);
		this.canDraw = canDraw;
	}

	/**
	 * The first call needs a non-null bitmap and sizes drawLayer, mosaicSource and showRect to it;
	 * originMatrix centres it, e.g. a 1000x800 bitmap on a 1080x1920 screen is translated by (40,
	 * 560). The matrices are set only if both are null.
	 */
	public void setBitmap(Bitmap newBitmap)
	{
		this.bitmap = newBitmap;
		if (!this.bitmapInitialized)
		{
			Logger.d("PaintingPictureViewNew setBitmap");
			this.bitmapInitialized = true;
			this.drawLayer = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			this.bitmapCanvas = new Canvas(this.drawLayer);
			this.mosaicSource = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			this.showRect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
			this.originMatrix.reset();
			this.originMatrix.postTranslate((this.viewWidth - this.bitmap.getWidth()) / 2.0F, (this.viewHeight - this.bitmap.getHeight()) / 2.0F);
			if ((this.changeMatrix == null) && (this.cropMatrix == null))
			{
				this.cropMatrix = new Matrix(this.originMatrix);
				this.changeMatrix = new Matrix(this.cropMatrix);
			}
		}
		// Both messages go to the same main-looper queue in this order, so the mosaic pixels are
		// built before the frame that uses them.
		this.renderer.requestMosaicRedraw(true);
		this.renderer.scheduleRefresh(true, true);
	}

	/**
	 * Snapshot that settleMatrix and restoreChangeStatus return to.
	 */
	public void saveCropStatus()
	{
		Logger.d("PaintingPictureViewNew saveCropStatus");
		this.cropMatrix = new Matrix(this.changeMatrix);
	}

	/**
	 * Must run before restoreChangeStatus, which copies changeRect back into showRect.
	 */
	public void saveChangeStatus()
	{
		Logger.d("PaintingPictureViewNew saveChangeStatus");
		this.changeRect = new RectF(this.showRect);
	}

	/**
	 * Restores the centred transform and the full-bitmap crop but requests no redraw itself.
	 */
	public void resetOriginalStatus()
	{
		Logger.d("PaintingPictureViewNew resetOriginalStatus");
		this.changeMatrix = new Matrix(this.originMatrix);
		this.showRect.set(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
	}

	/**
	 * Both operations are post-concatenated, so they act in screen space after the current
	 * transform: translate first, then scale about the pivot. dimensionRect, in bitmap
	 * coordinates, replaces the crop when it is given.
	 */
	public void changeBitmapShowRect(float translateX, float translateY, float scale, float pivotX, float pivotY, RectF dimensionRect)
	{
		Logger.d("changeBitmapShowRect: " + String.format(Locale.getDefault(), "[%f-%f-%f-%f-%f-%s]", translateX, translateY, scale, pivotX, pivotY, dimensionRect));
		this.changeMatrix.postTranslate(translateX, translateY);
		this.changeMatrix.postScale(scale, scale, pivotX, pivotY);
		if (dimensionRect != null)
		{
			this.showRect.set(dimensionRect);
		}
		this.renderer.requestRedraw(true);
	}

	/**
	 * Rotates changeMatrix by arg0 degrees about screen point (arg1, arg2) and requests no redraw;
	 * composeBitmap later reads this angle back from the matrix.
	 */
	public void applyRotate(float arg0, float arg1, float arg2)
	{
		Logger.d("PaintingPictureViewNew setRotate: " + arg0 + "/" + arg1 + "/" + arg2);
		this.changeMatrix.postRotate(arg0, arg1, arg2);

	}

	/**
	 * Returns the live matrix, so changes the caller makes to it move the image directly.
	 */
	public Matrix getChangeMatrix()
	{
		return this.changeMatrix;
	}

	public Matrix getChangeMatrixInvert()
	{
		Matrix matrix = new Matrix();
		this.changeMatrix.invert(matrix);
		return matrix;
	}

	/**
	 * Screen bounds of the crop, truncated toward zero to ints.
	 */
	public Rect getBitmapShowRect()
	{
		RectF rect = new RectF(this.showRect);
		this.changeMatrix.mapRect(rect);
		return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

	public Rect getBitmapRect()
	{
		RectF rect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
		this.changeMatrix.mapRect(rect);
		return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

	public void restoreChangeStatus()
	{
		Logger.d("PaintingPictureViewNew resetOriginalStatus");
		this.changeMatrix = new Matrix(this.cropMatrix);
		this.showRect.set(this.changeRect);
		this.renderer.scheduleRefresh(false, true);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.clickListener = listener;
	}

	public void setCurrentDraw(int draw)
	{
		this.currentDraw = draw;
	}

	/**
	 * Not a plain getter: it crops and rotates the base bitmap, replaces it and clears all
	 * strokes.
	 */
	public Bitmap getBitmap()
	{
		return this.renderer.composeBitmap();
	}

	public void setEditViewChangedListener(EditViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Removes the newest stroke and requests a layer rebuild; in mosaic mode the block samples are
	 * rebuilt too. Returns false when nothing was removed or no strokes remain.
	 */
	public boolean undo()
	{
		if ((this.strokes == null) || (this.strokes.size() - 1 < 0)) {
			return false;
		}
		this.strokes.remove(this.strokes.size() - 1);
		this.renderer.scheduleRefresh(false, true);
		if (this.paintMode == 2) {
			this.renderer.requestMosaicRedraw(false);
		}
		return this.strokes.size() != 0;
	}

	public void setColor(int color)
	{
		this.paintMode = 0;
		this.paint = new Paint();
		this.paint.setStrokeJoin(Join.ROUND);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setFilterBitmap(true);
		this.paint.setColor(color);
		this.paint.setStrokeWidth(10.0F);
		this.paint.setStyle(Style.STROKE);
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.strokeWidth = 10.0F;
		setCurrentDraw(1);
	}

	/**
	 * DST_OUT with an opaque paint clears alpha under the stroke in the layer it draws into,
	 * removing earlier strokes there.
	 */
	public void setEraser()
	{
		this.paintMode = 1;
		this.paint = new Paint();
		this.paint.setStrokeJoin(Join.ROUND);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setStyle(Style.STROKE);
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setColor(-16777216);
		this.paint.setStrokeWidth(60.0F);
		this.paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		this.strokeWidth = 60.0F;
		setCurrentDraw(1);
	}

	/**
	 * Mosaic strokes use the paint only for their shape, which becomes the SRC_IN mask; the
	 * immediate rebuild samples the current layers. Repeated calls return early and keep the
	 * existing samples.
	 */
	public void setMosaic()
	{
		if (this.paintMode == 2) {
			return;
		}
		this.paintMode = 2;
		this.paint = new Paint();
		this.paint.setFlags(1);
		this.paint.setStyle(Style.STROKE);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeJoin(Join.ROUND);
		this.paint.setStrokeCap(Cap.ROUND);
		this.strokeWidth = 60.0F;
		this.paint.setStrokeWidth(this.strokeWidth);
		setCurrentDraw(1);
		this.renderer.requestMosaicRedraw(true);
	}

	public boolean hasStrokes()
	{
		return this.strokes.size() != 0;
	}

	/**
	 * The detector sees every event, so taps work in any mode; returning true keeps the view
	 * receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		this.gestureDetector.onTouchEvent(event);
		if (this.currentDraw == 1)
			this.touchHandler.dispatch(event);
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * atan2 of the skew-x and scale-x entries gives the negative of the matrix rotation, rounded
	 * to whole degrees (the constant converts radians to degrees); 360 minus it, the view's angle
	 * plus a full turn, goes to BitmapRotator.rotate about the centre. Example: postRotate(90)
	 * gives entries 0 and -1, so the angle is -90 and 450 is passed.
	 */
	private Bitmap getRotateBitmap(Bitmap bitmap, Matrix matrix)
	{
		float[] values = new float[9];
		matrix.getValues(values);
		float angle = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232D);
		Logger.d("getRotateBitmap angle: " + angle);
		return BitmapRotator.rotate(bitmap, 360.0F - angle, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
	}

	/**
	 * These values were last written by a pinch, pan or settle; they are not derived from
	 * changeMatrix.
	 */
	public float getMatrixChangeScale()
	{
		return this.matrixChangeScale;
	}

	public float getMatrixChangeScaleCenterX()
	{
		return this.matrixChangeScaleCenterX;
	}

	public float getMatrixChangeScaleCenterY()
	{
		return this.matrixChangeScaleCenterY;
	}

	public float getMatrixChangeTranslateX()
	{
		return this.matrixChangeTranslateX;
	}

	public float getMatrixChangeTranslateY()
	{
		return this.matrixChangeTranslateY;
	}

	public boolean isRectReset()
	{
		return this.rectReset;
	}

	/**
	 * Recycles the base bitmap, drawLayer and mosaicSource, and nulls renderer, strokes and
	 * changeMatrix, so it must be the last call made on the view.
	 */
	public void release()
	{
		this.bitmapCanvas = null;
		if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
			this.bitmap.recycle();
		this.bitmap = null;
		if ((this.drawLayer != null) && (!this.drawLayer.isRecycled()))
			this.drawLayer.recycle();
		this.drawLayer = null;
		if ((this.mosaicSource != null) && (!this.mosaicSource.isRecycled()))
			this.mosaicSource.recycle();
		this.mosaicSource = null;
		this.paint = null;
		this.strokes = null;
		this.currentStroke = null;
		this.renderer = null;
		this.listener = null;
		this.changeMatrix = null;
	}
}
