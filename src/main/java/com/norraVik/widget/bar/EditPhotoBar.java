/*
 * A LinearLayout that detects the soft keyboard by comparing the window's visible bottom with the
 * first bottom it recorded, and resizes its second child to the keyboard height. A global layout
 * listener measures on every pass, but only a change after the first pass resizes the child and
 * calls the SoftChangeListener. Focus requests are refused while the activity window is
 * fullscreen. The listener casts the construction context to Activity.
 */
package com.norraVik.widget.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norraVik.misc.Logger;

public class EditPhotoBar extends LinearLayout {
    private Context context;
    private EditPhotoBar.SoftChangeListener softChangeListener;
    private int lastKeyboardHeight;
    /**
     * -1 means nothing has been measured yet, so the first layout pass only records a height and
     * fires nothing.
     */
    private int previousKeyboardHeight = -1;
    private int keyboardHeight = -1;
    /**
     * Recorded on the first pass as the keyboard-closed bottom, and every later height is measured
     * against it.
     */
    protected int initialBottom = 0;
    protected boolean keyboardShown = false;

    public EditPhotoBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public EditPhotoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPhotoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect decorViewRect = new Rect();
                ((Activity) EditPhotoBar.this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(decorViewRect);
                if (EditPhotoBar.this.initialBottom == 0) {
                    EditPhotoBar.this.initialBottom = decorViewRect.bottom;
                }

                // Example: initial bottom 2000 and visible bottom 1200 give 800, so the second
                // child becomes 800 px tall; returning to 2000 gives 0, which collapses it and
                // reports onKeyboardHidden(0, 800).
                EditPhotoBar.this.keyboardHeight = EditPhotoBar.this.initialBottom - decorViewRect.bottom;
                if (EditPhotoBar.this.previousKeyboardHeight != -1 && EditPhotoBar.this.keyboardHeight != EditPhotoBar.this.previousKeyboardHeight) {
                    if (EditPhotoBar.this.keyboardHeight > 0) {
                        EditPhotoBar.this.keyboardShown = true;
                        EditPhotoBar.this.updateLayoutHeightPx(EditPhotoBar.this.keyboardHeight);
                        EditPhotoBar.this.lastKeyboardHeight = EditPhotoBar.this.keyboardHeight;
                    } else {
                        EditPhotoBar.this.keyboardShown = false;
                        EditPhotoBar.this.updateLayoutHeightPx(0);
                    }
                }

                EditPhotoBar.this.previousKeyboardHeight = EditPhotoBar.this.keyboardHeight;
            }
        });
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In a fullscreen window this view never takes focus, and requestChildFocus below drops
        // child requests too.
        return this.isFullscreenWindow() ? false : super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (!this.isFullscreenWindow()) {
            super.requestChildFocus(child, focused);
        }

    }

    public boolean isFullscreenWindow() {
        if (this.getContext() instanceof Activity) {
            Window window = ((Activity) this.getContext()).getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            }
        }

        return false;
    }

    private void updateLayoutHeightPx(int heightPx) {
        Logger.d("EditPhotoBar updateLayoutHeightPx: " + heightPx);
        // Needs at least two children; the child at index 1 is the spacer that is resized.
        View layout = this.getChildAt(1);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = heightPx;
        layout.setLayoutParams(layoutParams);
        layout.requestLayout();
        if (this.softChangeListener != null) {
            if (heightPx == 0) {
                // The second argument is the last non-zero height, so the listener knows how tall
                // the keyboard was.
                this.softChangeListener.onKeyboardHidden(0, this.lastKeyboardHeight);
            } else {
                this.softChangeListener.onKeyboardShown(heightPx);
            }
        }

    }

    public void setSoftChangeListener(EditPhotoBar.SoftChangeListener softChangeListener) {
        this.softChangeListener = softChangeListener;
    }

    public interface SoftChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int newHeight, int height);
    }
}
