/*
 * A head-image cropper: a bitmap in an ImageView can be dragged and pinch-zoomed under a ClipView
 * frame, and the frame's place in the image is returned as fractions or copied as pixels. Setup
 * runs in two one-shot callbacks: after the first layout the ImageView's top offset goes to a new
 * ClipView, and after that ClipView's first draw the bitmap is scaled and centred on the frame.
 * Touch handling edits imageMatrix, while the image rectangle and the absolute scale oldScale are
 * kept in step by hand. On finger lift the image is scaled up to cover the frame if needed and
 * shifted so no frame edge lies outside it.
 */
package com.norraVik.widget.crophead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallarix.implayer.R;

public class CropHeadView extends FrameLayout {

    private static final String TAG = "ele1";

    /**
     * imageMatrix is the live transform on the ImageView; savedMatrix is its value at gesture
     * start, so each move rebuilds from it instead of stacking deltas.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * DRAG starts with one finger down, ZOOM once a second finger lands more than 10 px from the
     * first, and any finger lift returns to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    // these parameters used to call acton according finger touch
    private PointF startPoint = new PointF();
    /**
     * midPoint and oldSpacing are the pinch centre and finger distance captured when the second
     * finger lands; every zoom move is measured against them.
     */
    private PointF midPoint = new PointF();
    private float oldSpacing = 1f;

    // rectangle to define the image view and frame view
    private PointF imageTopLeft = new PointF();
    /**
     * Corners in this view's coordinates; the image rect is updated by arithmetic alongside
     * imageMatrix, not read back from it.
     */
    private PointF imageBottomRight = new PointF();
    private PointF clipTopLeft = new PointF();
    private PointF clipBottomRight = new PointF();


    /**
     * oldScale is the committed bitmap-pixel-to-screen scale; during a pinch newScale is the
     * factor relative to gesture start, and on lift it is made absolute.
     */
    private float oldScale = 0F;
    private float newScale = 0F;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private int clipWidth = 0;
    private int clipHeight = 0;


    private ImageView imageView;
    private ClipView clipView;
    private Bitmap sourceBitmap;

    public CropHeadView(Context context) {
        super(context);
        initLayout(context);
    }

    public CropHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * A zero id is ignored, and setImageBitmap ignores a null decode result.
     */
    public void setImageResource(int resId) {
        if (0 != resId) {
            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    /**
     * Only stores the bitmap; it is shown when the ClipView finishes its first draw, which also
     * reads its size, so it must be set before then, and a later call is not displayed.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            sourceBitmap = bitmap;
        }
    }

    private void initLayout(final Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);

        View contentView = inflate.inflate(R.layout.crop_head_view, this, true);

        imageView = (ImageView) contentView.findViewById(R.id.ImageView_image);

        //use to get top bar height
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed at once so the ClipView is created only on the first layout pass.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The ImageView's top within this view is the height above it, needed to convert
                // between ImageView and frame coordinates.
                int customTopBarHeight = imageView.getTop();
                initClipView(customTopBarHeight, context);
            }
        });
    }

    private void initClipView(int topBarHeight, Context context) {
        clipView = new ClipView(context);
        clipView.setCustomTopBarHeight(topBarHeight);
        clipView.addOnDrawCompleteListener(new ClipView.OnDrawCompleteListener() {

            @Override
            public void onDrawComplete() {
                // Removed first so the initial scale and placement happen once, not on every
                // redraw.
                clipView.removeOnDrawCompleteListener();
                int height = clipView.getClipHeight();
                int width = clipView.getClipWidth();
                int frameCenterX = clipView.getClipLeftMargin() + width / 2;
                int frameCenterY = clipView.getClipTopMargin() + height / 2;

                clipWidth = width;
                clipHeight = height;

                // record clip view's rect
                clipTopLeft.x = clipView.getClipLeftMargin();
                clipTopLeft.y = clipView.getClipTopMargin();

                clipBottomRight.x = clipTopLeft.x + width;
                clipBottomRight.y = clipTopLeft.y + height;


                // to get initial image scale according specified resolution, to ensure the image larger than resolution
                bitmapWidth = sourceBitmap.getWidth();
                bitmapHeight = sourceBitmap.getHeight();

                // For a 600x600 frame and a 1200x800 bitmap, width exceeds height, so scale =
                // 600/800 = 0.75 and the image shows at 900x600, filling the frame's height.
                float scale = (float) width * 1.0f / (float) bitmapWidth;
                if (bitmapWidth > bitmapHeight) { // if image width > height , align height
                    scale = (float) height * 1.0f / (float) bitmapHeight;
                }
                oldScale = scale;

                Log.d(TAG, "scale:" + scale);

                // calc the image left margin to be placed in center in image
                float leftMargin = (float) ((float) bitmapWidth * scale / 2.0f);
                float topMargin = (float) ((float) clipView.getCustomTopBarHeight() + (float) bitmapHeight * scale / 2.0f);

                // set image in center position
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageMatrix.postScale(scale, scale);
                // The ImageView starts topBarHeight below this view, so its matrix translation
                // subtracts that offset, while the tracked rect below adds it back to stay in
                // frame coordinates.
                imageMatrix.postTranslate(frameCenterX - leftMargin, frameCenterY - topMargin); // it is needed to consider topbar height
                imageView.setImageMatrix(imageMatrix);
                imageView.setImageBitmap(sourceBitmap);

                // init the rect of image view
                imageTopLeft.x = frameCenterX - leftMargin;
                // Net effect: the rect is centred on the frame centre, e.g. y from frameCenterY -
                // 300 to frameCenterY + 300 in the example.
                imageTopLeft.y = clipView.getCustomTopBarHeight() + (frameCenterY - topMargin);
                imageBottomRight.x = frameCenterX - leftMargin + (float) bitmapWidth * scale;
                imageBottomRight.y = clipView.getCustomTopBarHeight() + (float) bitmapHeight * scale + (frameCenterY - topMargin);

                logRects();
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added last, so it is drawn over the image.
        addView(clipView, layoutParams);
    }

    private void logRects() {
        Log.d(TAG, "frame:" + clipTopLeft.x + " " + clipTopLeft.y + " " + clipBottomRight.x + " " + clipBottomRight.y);
        Log.d(TAG, "img:" + imageTopLeft.x + " " + imageTopLeft.y + " " + imageBottomRight.x + " " + imageBottomRight.y);
    }

    /**
     * handle touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onTouchMatrix(imageView, event);
    }

    /**
     * All helpers change only imageMatrix and the rects; the matrix reaches the view once, at the
     * end of this method.
     */
    public boolean onTouchMatrix(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Masking drops the pointer index bits so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN");
                // Snapshot so every MOVE can rebuild the transform from the gesture start.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "ACTION_UP");
                } else {
                    Log.d(TAG, "ACTION_POINTER_UP");
                }

                Log.d(TAG, "mode:" + mode);

                // recalculate image rect
                if (mode == DRAG) {
                    // A drag moved only the matrix; the rect catches up here with the whole offset
                    // from startPoint.
                    imageTopLeft.x += (event.getX() - startPoint.x);
                    imageTopLeft.y += (event.getY() - startPoint.y);
                    imageBottomRight.x += (event.getX() - startPoint.x);
                    imageBottomRight.y += (event.getY() - startPoint.y);
                } else if (mode == ZOOM) {

                    // Converts the relative pinch factor to an absolute scale: oldScale 0.75 with
                    // a pinch from 200 px to 300 px spacing gives 1.5 * 0.75 = 1.125.
                    newScale *= oldScale;
                    applyZoomDelta();
                }

                logRects();

                // Zoom first enforces a minimum covering scale, then shifts; shifting first could
                // leave a gap after the rescale.
                if (mode == DRAG) {
                    // touch event occupied, correct image to place in frame according to image rect
                    correctInFrame();
                } else if (mode == ZOOM) {
                    // if image is too small to cover the frame, scale it up
                    fitLargeImage();
                    // after zoom, correct image to place in frame according to image rect
                    correctInFrame();
                }

                // After POINTER_UP one finger may stay down, but with mode NONE its moves are
                // ignored until a new ACTION_DOWN.
                mode = NONE;

                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // dragging, change image position accord
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == ZOOM) {
                    // accepted gesture of manipulation
                    float newSpacing = getFingerSpacing(event);
                    // Spacings of 10 px or less are skipped, which keeps oldSpacing-based ratios
                    // from jumping when fingers nearly touch.
                    if (newSpacing > 10f) {
                        imageMatrix.set(savedMatrix);
                        float scale = (newSpacing / oldSpacing);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        newScale = scale;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                Log.d(TAG, "ACTION_POINTER_DOWN");
                // A second finger within 10 px leaves the mode unchanged, so the gesture continues
                // as a drag.
                oldSpacing = getFingerSpacing(event);
                if (oldSpacing > 10f) {

                    // The rect is only updated on lift, so the drag done so far is committed here
                    // before zoom takes over.
                    if (mode == DRAG) {
                        Log.d(TAG, "DRAG -> ZOOM x:" + (event.getX() - startPoint.x)
                                + " y:" + (event.getY() - startPoint.y));
                        // adjust in zoom mode , while during dragging
                        imageTopLeft.x += (event.getX() - startPoint.x);
                        imageTopLeft.y += (event.getY() - startPoint.y);
                        imageBottomRight.x += (event.getX() - startPoint.x);
                        imageBottomRight.y += (event.getY() - startPoint.y);
                    }

                    // The new snapshot includes any drag, so zoom moves scale from the current
                    // position about the fixed midPoint.
                    savedMatrix.set(imageMatrix);
                    calcMidPoint(midPoint, event);
                    newScale = 1f;
                    mode = ZOOM;
                }
                break;
        }
        view.setImageMatrix(imageMatrix);
        // Returning true consumes the event so later MOVE and UP events keep arriving.
        return true;
    }

    /**
     * Keeps midPoint at the same fraction of the rect while it grows. Example: rect x 0..900,
     * midPoint 300, so LTxRate = 1/3; 0.75 to 1.125 on a 1200 px bitmap gives deltaW = 450, left
     * becomes -150 and right 1200, width 1350 = 1200 * 1.125, and -150 + 1350/3 = 300.
     */
    private void applyZoomDelta() {
        Log.d(TAG, "m_newScale:" + newScale + " m_oldScale:" + oldScale);
        // calculate the ratio to adjust each corner's position.
        // assume scale focus the midPoint position
        // newtopleft + (midPoint - newtopleft)*ratio = topleft + (midPoint - topleft)*ratio
        float LTxRate = (midPoint.x - imageTopLeft.x) / (imageBottomRight.x - imageTopLeft.x);
        float LTyRate = (midPoint.y - imageTopLeft.y) / (imageBottomRight.y - imageTopLeft.y);
        float deltaW = (newScale - oldScale) * bitmapWidth;
        float deltaH = (newScale - oldScale) * bitmapHeight;
        Log.d(TAG, "ZOOM deltaX:" + deltaW + " deltaY:" + deltaH);

        imageTopLeft.x -= deltaW * LTxRate;
        imageTopLeft.y -= deltaH * LTyRate;
        imageBottomRight.x += deltaW * (1.0 - LTxRate);
        imageBottomRight.y += deltaH * (1.0 - LTyRate);
        // Commits the scale so later zooms and fitLargeImage measure from it.
        oldScale = newScale; // record new scale
        logRects();
    }

    /**
     * Makes sure the scaled bitmap is at least as large as the frame in both directions, scaling
     * about the last pinch centre.
     */
    private void fitLargeImage() {
        // calculate scale
        float scaleW = (float) clipWidth * 1.0f / (float) bitmapWidth;
        float scaleH = (float) clipHeight * 1.0f / (float) bitmapHeight;
        // the minimum scale at which the image still covers the whole frame
        float scale = scaleW;
        // The larger ratio is the smallest scale covering both sides: a 600x600 frame over
        // 1200x800 gives 0.5 and 0.75, so 0.75; ties take scaleH.
        if (!(scaleW > scaleH)) {
            scale = scaleH;
        }

        Log.d(TAG, "largeImage scale:" + scale);
        // is the image smaller than the frame?
        if (scale > oldScale * 1.0f) {
            Log.d(TAG, "largeImage need scale");
            //zoom
            imageMatrix.set(imageMatrix);
            imageMatrix.postScale(scale / oldScale, scale / oldScale, midPoint.x, midPoint.y);
            newScale = scale; // new scale
            applyZoomDelta();
        }
    }

    /**
     * Shifts the image so frame edges fall inside it; an image left edge at 20 with the frame at 0
     * gives deltaX = -20.
     */
    private void correctInFrame() {
        // calculate the delta according rects
        float deltaX = 0;
        float deltaY = 0;
        logRects();
        // The left or top edge wins; the opposite edge is checked only when the first is already
        // covered.
        if (imageTopLeft.x > clipTopLeft.x) {
            deltaX = clipTopLeft.x - imageTopLeft.x;
        } else if (imageBottomRight.x < clipBottomRight.x) {
            deltaX = clipBottomRight.x - imageBottomRight.x;
        }

        if (imageTopLeft.y > clipTopLeft.y) {
            deltaY = clipTopLeft.y - imageTopLeft.y;
        } else if (imageBottomRight.y < clipBottomRight.y) {
            deltaY = clipBottomRight.y - imageBottomRight.y;
        }
        Log.d(TAG, "correctInFrameSituation deltaX:" + deltaX + " deltaY:" + deltaY);
        imageTopLeft.x = imageTopLeft.x + deltaX;
        imageBottomRight.x = imageBottomRight.x + deltaX;
        imageTopLeft.y = imageTopLeft.y + deltaY;
        imageBottomRight.y = imageBottomRight.y + deltaY;

        // adjust movement
        imageMatrix.set(imageMatrix);
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    // get the distance of two finger
    private float getFingerSpacing(MotionEvent event) {
        // Uses pointers 0 and 1 only; callers reach it only while two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // get the mid_point of two finger
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Snapshots this whole view, children included, and copies the frame's rectangle from it.
     */
    public Bitmap getBitmap() {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(this.getDrawingCache(), clipView.getClipLeftMargin(), clipView.getClipTopMargin(),
                clipView.getClipWidth(), clipView.getClipHeight());
        this.destroyDrawingCache();
        return bm;
    }

    /**
     * Gives the frame's left, top, right and bottom as fractions of the image rect, for cropping
     * the bitmap at any scale. With image x -150..1200 and frame x 0..600: left = 150/1350 ≈
     * 0.111, right = 750/1350 ≈ 0.556.
     */
    public double[] getCropImageRate() {
        double LTxRate = (clipTopLeft.x - imageTopLeft.x) * 1.0 / (imageBottomRight.x - imageTopLeft.x);
        double LTyRate = (clipTopLeft.y - imageTopLeft.y) * 1.0 / (imageBottomRight.y - imageTopLeft.y);
        double RBxRate = (clipBottomRight.x - imageTopLeft.x) * 1.0 / (imageBottomRight.x - imageTopLeft.x);
        double RByRate = (clipBottomRight.y - imageTopLeft.y) * 1.0 / (imageBottomRight.y - imageTopLeft.y);

        Log.d(TAG, "4 ori rate: LTxRate:" + LTxRate +
                " LTyRate:" + LTyRate +
                " RBxRate:" + RBxRate +
                " RByRate:" + RByRate);
        // Left and top are floored at 0 and right and bottom capped at 1, keeping the fractions
        // within the image.
        return new double[]{
            LTxRate < 0.0 ? 0.0 : LTxRate,
                    LTyRate < 0.0 ? 0.0 : LTyRate,
                    RBxRate > 1.0 ? 1.0 : RBxRate,
                    RByRate > 1.0 ? 1.0 : RByRate
        };
    }

}
