/*
 * Draws the scanning overlay above a camera preview, taking its geometry from the framing rect of
 * the CameraManager singleton. It paints a tinted mask, a thin frame, green corner marks and a
 * scan line that moves down by scanLineStep pixels per frame. All of these sit in an inner box
 * inset by corderSize on each side, where corderSize is derived from the canvas size. While
 * resultBitmap is null, onDraw asks for a redraw of just that inner box after 20 ms, which drives
 * the animation. addPossibleResult gathers points between frames, and onDraw rotates them into
 * lastResults.
 */
package zxing.more;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import zxing.camera.CameraManager;
import zxing.view.ViewfinderView;

public class CameraFinderView extends ViewfinderView {

    /**
     * Alpha steps that rise to full and fall back, advanced one step per frame through alphaIndex.
     */
    private static final int[] alphaPattern = {0, 64, 128, 192, 255, 192, 128, 64};

    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    /**
     * Index into alphaPattern; the modulo in onDraw keeps it within 0..7.
     */
    private int alphaIndex;
    /**
     * Points added by addPossibleResult since the last frame; onDraw swaps in a new empty set
     * whenever this one holds any points.
     */
    private Collection<ResultPoint> possibleResults;
    /**
     * The previous frame's points, kept for one more frame; it becomes null after a frame that
     * brings no new points.
     */
    private Collection<ResultPoint> lastResults;
    private Bitmap resultBitmap;
    /**
     * Guards the one-time seeding of scanLineY and scanBottom on the first draw that has both
     * framing rects.
     */
    private boolean initialized = false;
    private int scanLineY = 0;
    private int scanBottom = 0;
    private float density = 0f;
    /**
     * Pixels the scan line moves per frame: 8 dp scaled by the display density, for example 24 px
     * at density 3.0.
     */
    private int scanLineStep = 0;

    public CameraFinderView(Context context) {
        super(context);
        density = getContext().getResources().getDisplayMetrics().density;
        scanLineStep = (int) (density * 8);

        paint = new Paint();
        getResources();
        // Without XML attributes, fixed ARGB colours take the place of the colour resources that
        // the other constructor reads.
        maskColor = 0x60000000;
        resultColor = 0xB0000000;
        frameColor = 0xFF000000;
        laserColor = 0x00ADFF2F;
        resultPointColor = 0xC0FFFF00;
        alphaIndex = 0;
        possibleResults = new HashSet<>(5);
    }

    // This constructor is used when the class is built from an XML resource.
    public CameraFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
        scanLineStep = (int) (density * 8);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(com.zallarix.implayer.R.color.viewfinder_mask);
        resultColor = resources.getColor(com.zallarix.implayer.R.color.result_view);
        frameColor = resources.getColor(com.zallarix.implayer.R.color.viewfinder_frame);
        laserColor = resources.getColor(com.zallarix.implayer.R.color.viewfinder_laser);
        resultPointColor = resources.getColor(com.zallarix.implayer.R.color.possible_result_points);
        alphaIndex = 0;
        possibleResults = new HashSet<>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the camera manager can report both the screen framing rect and
        // the preview framing rect.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        Rect previewFrame = CameraManager.get().getFramingRectInPreview();
        if (previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int corderSize;
        // Example: a 1080 x 1920 portrait canvas gives corderSize 1080 * 0.15 = 162, and a 1920 x
        // 1080 landscape canvas gives 1080 * 0.25 = 270.
        if (width < height) {
            corderSize = (int) ((float) width * 1.5 / 10);
        } else {
            corderSize = (int) ((float) height * 2.5 / 10);
        }
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top + corderSize;
            scanBottom = frame.bottom - corderSize;
        }
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four rectangles are a top band, a left strip, a right strip and a bottom block,
        // which leave the inner box from (frame.left + corderSize, frame.top + corderSize) to
        // (frame.right - corderSize, frame.bottom - corderSize) unmasked.
        canvas.drawRect(0, 0, width, frame.top + corderSize, paint);
        canvas.drawRect(0, frame.top + corderSize, frame.left + corderSize, height, paint);
        canvas.drawRect(frame.right - corderSize, frame.top + corderSize, width, height, paint);
        canvas.drawRect(frame.left + corderSize, frame.bottom - corderSize, frame.right - corderSize, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(frameColor);
            // The frame outlines the inner box with 2-pixel bars: top, left, right and then
            // bottom.
            canvas.drawRect(frame.left + corderSize, frame.top + corderSize, frame.right - corderSize + 1, frame.top + corderSize + 2, paint);
            canvas.drawRect(frame.left + corderSize, frame.top + corderSize + 2, frame.left + corderSize + 2, frame.bottom - corderSize - 1, paint);
            canvas.drawRect(frame.right - corderSize - 1, frame.top + corderSize, frame.right - corderSize + 1, frame.bottom - corderSize - 1, paint);
            canvas.drawRect(frame.left + corderSize, frame.bottom - corderSize - 1, frame.right - corderSize + 1, frame.bottom - corderSize + 1, paint);
            paint.setColor(laserColor);
            paint.setAlpha(alphaPattern[alphaIndex]);
            alphaIndex = (alphaIndex + 1) % alphaPattern.length;
            // The corner marks and the fallback scan line below are drawn in opaque green.
            paint.setColor(0xFF00FF00);

            // Each corner mark is an L made of two bars, cornerLength px long and cornerThickness
            // px thick, set flush into a corner of the inner box. These are raw pixels and are not
            // scaled by density.
            int cornerMargin = 0;
            int cornerLength = 50;
            int cornerThickness = 10;

            // Top-left corner: a horizontal bar, then a vertical bar that starts below it so the
            // two don't overlap.
            canvas.drawRect(frame.left + corderSize + cornerMargin,
                    frame.top + corderSize + cornerMargin,
                    frame.left + corderSize + cornerMargin + cornerLength,
                    frame.top + corderSize + cornerMargin + cornerThickness, paint);

            canvas.drawRect(frame.left + corderSize + cornerMargin,
                    frame.top + corderSize + cornerMargin + cornerThickness,
                    frame.left + corderSize + cornerMargin + cornerThickness,
                    frame.top + corderSize + cornerMargin + cornerLength, paint);

            // Bottom-left corner: a vertical bar ending above the horizontal one, then the
            // horizontal bar along the bottom edge.
            canvas.drawRect(frame.left + corderSize + cornerMargin,
                    frame.bottom - corderSize - cornerMargin - cornerLength,
                    frame.left + corderSize + cornerMargin + cornerThickness,
                    frame.bottom - corderSize - cornerMargin - cornerThickness, paint);

            canvas.drawRect(frame.left + corderSize + cornerMargin,
                    frame.bottom - corderSize - cornerMargin - cornerThickness,
                    frame.left + corderSize + cornerMargin + cornerLength,
                    frame.bottom - corderSize - cornerMargin, paint);

            // Bottom-right corner: a horizontal bar, then a vertical bar ending above it.
            canvas.drawRect(frame.right - corderSize - cornerMargin - cornerLength,
                    frame.bottom - corderSize - cornerMargin - cornerThickness,
                    frame.right - corderSize - cornerMargin,
                    frame.bottom - corderSize - cornerMargin, paint);

            canvas.drawRect(frame.right - corderSize - cornerMargin - cornerThickness,
                    frame.bottom - corderSize - cornerMargin - cornerLength,
                    frame.right - corderSize - cornerMargin,
                    frame.bottom - corderSize - cornerMargin - cornerThickness, paint);

            // Top-right corner: a full vertical bar, then a horizontal bar that stops short of it.
            canvas.drawRect(frame.right - corderSize - cornerMargin - cornerThickness,
                    frame.top + corderSize + cornerMargin,
                    frame.right - corderSize - cornerMargin,
                    frame.top + corderSize + cornerMargin + cornerLength, paint);

            canvas.drawRect(frame.right - corderSize - cornerMargin - cornerLength,
                    frame.top + corderSize + cornerMargin,
                    frame.right - corderSize - cornerMargin - cornerThickness,
                    frame.top + corderSize + cornerMargin + cornerThickness, paint);
            /**
             *  扫描线
             */
            scanLineY += scanLineStep;
            // The line wraps to the top of the inner box once its 25-px band would reach the
            // bottom edge. Example: with the inner top at 300, the bottom at 900 and a step of 24,
            // it runs 324, 348, … and resets on reaching 876, the first value at or past 875.
            if (scanLineY >= frame.bottom - corderSize - 25) {
                scanLineY = frame.top + corderSize;
            }

            // Destination for the scan line bitmap: the full width of the inner box and 25 px
            // tall, starting at scanLineY.
            Rect rect = new Rect();
            rect.left = frame.left + corderSize;
            rect.right = frame.right - corderSize;
            rect.top = scanLineY;
            rect.bottom = scanLineY + 25;

            // The scan line image is looked up by name on every draw. getIdentifier returns 0 when
            // the package has no such drawable, and then a plain bar, inset 8 px on each side, is
            // drawn instead.
            int resId = getResources().getIdentifier("qrcode_scan_line", "drawable", getContext().getPackageName());
            if(resId == 0){
                canvas.drawRect(frame.left + corderSize + 8, scanLineY - 1, frame.right - corderSize - 8, scanLineY + 8, paint);
            }else {
                // A null source rect means the whole bitmap is scaled into rect.
                canvas.drawBitmap(((BitmapDrawable)getResources().getDrawable(resId)).getBitmap(),null,rect,paint);
            }

            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // Points gathered since the last frame become lastResults and a fresh set collects the
            // next ones; a frame with no new points drops lastResults.
            Collection<ResultPoint> currentPossible = possibleResults;
            Collection<ResultPoint> currentLast = lastResults;
            if (currentPossible.isEmpty()) {
                lastResults = null;
            } else {
                possibleResults = new HashSet<>(5);
                lastResults = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
            }

            // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
            postInvalidateDelayed(20L, frame.left + corderSize,
                    frame.top + corderSize, frame.right - corderSize, frame.bottom - corderSize);
        }
    }

    @Override
    public void clearResultBitmap() {
        // invalidate repaints the whole view, so the mask returns to maskColor and the animated
        // frame resumes.
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void addPossibleResult(ResultPoint resultPoint) {
        // Points collect here between draws; the next onDraw reads the set and replaces it.
        possibleResults.add(resultPoint);
    }

}
