package com.norraVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norraVik.misc.Logger;

/**
 * <h1>支持文字的省略显示的TextView</h1>
 */

public class CCEllipszingTextView extends TextView {

    private static final String ellipsizeStr = "...";

    // TextView's constructor sets the layout's text and max lines (onTextChanged, setMaxLines)
    // before these initializers run, so they keep what it set.
    private boolean dirty;
    private int maxLines = this.maxLines == 0 ? 1 : this.maxLines;
    private float lineAdd = 0.0f;
    private float lineMult = 0.0f;
    private String fullText = this.fullText == null ? "" : this.fullText;

    public CCEllipszingTextView(Context context) {
        super(context);
    }

    public CCEllipszingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCEllipszingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.dirty = true;
    }

    /**
     * Ignored: shortening is done by ellipsizeText, and onDraw turns the built-in ellipsizing off.
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    /**
     * Stored only for buildLayout and not passed to TextView, so the displayed spacing is not
     * changed by this call.
     */
    public void setLineSpacing(float add, float mult) {
        this.lineAdd = add;
        this.lineMult = mult;
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.fullText = text.toString();
        this.dirty = true;
    }

    protected void onDraw(Canvas canvas) {
        // Shortening waits for the draw pass because buildLayout needs getWidth, which is known
        // only after layout.
        if (this.dirty) {

            super.setEllipsize(null);

            ellipsizeText();

            this.dirty = false;
        }
        super.onDraw(canvas);
    }

    /**
     * Keeps text up to the end of line maxLines, then drops one trailing character at a time until
     * text plus "..." fits in maxLines or no character is left. setText re-enters onTextChanged, so
     * fullText becomes the shortened text and the next draw finds it already fits.
     */
    private void ellipsizeText() {
        String local = this.fullText;
        Layout localLayout = buildLayout(local);
        int count = localLayout.getLineCount();

        /**
         * 当最大行数小于实际行数的时候才需要进行添加...
         */
        if (count > this.maxLines) {

            local = fullText.substring(0, localLayout.getLineEnd(this.maxLines - 1)).trim();

            while (true) {
                localLayout = buildLayout(local + ellipsizeStr);
                if (localLayout.getLineCount() <= this.maxLines || local.length() == 0) {
                    break;
                }
                Logger.debug("");
                local = local.substring(0, local.length() - 1);
            }
            local = local + ellipsizeStr;
        }

        if (!local.equals(fullText)) {
            setText(local);
        }
    }

    private Layout buildLayout(String text) {
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineMult, lineAdd, false);
    }
}
