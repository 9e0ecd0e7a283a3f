/*
 * Finds its preview child once after inflation, and does so only when that child is the sole child
 * and is a FrameLayout; otherwise onLayout does nothing. In onLayout the child either fills the
 * view or is resized to aspectRatio and centred. On that ratio path, an optional
 * OnSizeChangedListener is told afterwards.
 */
package zxing.more;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays out its single {@link FrameLayout} child over the whole view or, for a non-negative
 * aspect ratio, centred with a size derived from that ratio.
 */
public class PreviewFrameLayout extends ViewGroup {
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * A negative value means no ratio, and onLayout then stretches the child over the whole view.
     */
    private double aspectRatio = -1;
    private OnSizeChangedListener sizeChangedListener;
    private FrameLayout previewView = null;

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() != 1) {
            return;
        }
        View view = getChildAt(0);
        if (view instanceof FrameLayout) {
            previewView = (FrameLayout) view;
        }
    }


    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outside edit mode the context must be an Activity, or the cast below throws.
        if (isInEditMode()) {
            return;
        }
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (previewView == null) {
            return;
        }
        if (aspectRatio < 0) {
            previewView.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            previewView.layout(0, 0, r - l, b - t);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        FrameLayout previewView = this.previewView;
        // Padding is taken out before the ratio is applied and added back afterwards, so the ratio
        // governs only the content area.
        int lw = previewView.getPaddingLeft() + previewView.getPaddingRight();
        int lh = previewView.getPaddingBottom() + previewView.getPaddingTop();
        height -= lh;
        width -= lw;

        // The content grows along one axis so that it covers the view rather than fitting inside
        // it, with +0.5 rounding to the nearest pixel. Example: a 1000 x 1000 content area with
        // ratio 1.5 fails 1000 > 1500, so width becomes 1500 and height stays 1000.
        if (width > aspectRatio * height) {
            height = (int) (width / aspectRatio + 0.5);
        } else {
            width = (int) (height * aspectRatio + 0.5);
        }
        width += lw;
        height += lh;

        // When the child is larger than the view, the offsets go negative and the child overhangs
        // both edges equally; for example, (1000 - 1500) / 2 = -250 lays it out from l - 250 to r
        // + 250.
        int horizontalOffset = ((r - l) - width) / 2;
        int verticalOffset = ((b - t) - height) / 2;

        previewView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        previewView.layout(l + horizontalOffset, t + verticalOffset, r - horizontalOffset, b - verticalOffset);
        // The listener is called only on the ratio path, after the child has been measured and
        // laid out.
        if (null != sizeChangedListener) {
            sizeChangedListener.onSizeChanged();
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged();
    }
}
