/*
 * Hard-wraps its text by inserting newlines wherever a line would exceed the width inside the
 * padding, measuring with the view's own Paint. Wrapping runs in onMeasure once the view has a
 * nonzero size, and the wrapped string replaces the displayed text. rawText and wrappedText let a
 * later pass rewrap from the source rather than from text that already holds inserted breaks.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动换行的TextView, 无需设置ellipsize, singleLines等属性, 但是不会自动省略
 */

public class AutoSplitTextView extends TextView {


    private boolean autoSplitEnabled = true;

    private String rawText;

    private String wrappedText;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout the width is unknown, so wrapping is skipped and the text is
        // measured as given.
        if (getWidth() > 0 && getHeight() > 0) {
            if(autoSplitEnabled) {
                String newStr = wrapText(this);
                // An empty result leaves the current text alone, so empty input never calls
                // setText.
                if (!TextUtils.isEmpty(newStr)) {
                    wrappedText = newStr;
                    setText(newStr);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String wrapText(TextView tv) {
        String text = tv.getText().toString();
        // If the shown text is the last wrapped output, the original is rewrapped instead; any
        // other text is taken as new source and remembered.
        if (text.equals(wrappedText)) {
            text = rawText;
        } else {
            rawText = text;
        }
        Paint paint = tv.getPaint();
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped, and the limit -1 keeps trailing empty segments, so the
        // source's blank lines survive.
        String[] arrays = text.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (String array : arrays) {
            float textLineWidth = paint.measureText(array);
            if (textLineWidth <= width) {
                sb.append(array);
            } else {
                // Each character is added in turn. With width 100 and 30 px per character, "abcd"
                // gives 30, 60, 90, then 120 breaks the line; --i re-reads 'd' on the fresh line,
                // giving "abc\nd".
                float lineWidth = 0;
                for (int i = 0; i != array.length(); i++) {
                    char ch = array.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(ch));
                    lineWidth += charWidth;
                    // 行首字符即使超宽也放入本行, 避免死循环
                    if (lineWidth <= width || lineWidth == charWidth) {
                        sb.append(ch);
                    } else {
                        sb.append("\n");
                        lineWidth = 0;
                        --i;
                    }
                }
            }
            sb.append("\n");
        }

        // Every segment got a trailing '\n'. The last one is removed; trailing empty segments keep
        // the source's own newlines. Empty text yields "", which is not set.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


}
