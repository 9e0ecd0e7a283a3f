/*
 * Displays one lyric line as a TextView and tints the sung part karaoke-style. setLyricLine sets
 * the text, the size (highlight or normal) and the plain colour, and clears any shader.
 * updateProgress maps a playback time through the per-character durations to a fraction of the
 * text width, then applies a hard-edged two-colour LinearGradient at that point. setLyricLine must
 * run before updateProgress, which reads the stored line.
 */
package com.norraVik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.objects.LyricLine;

public class LyricLineView extends AppCompatTextView {

    /**
     * Holds the result of getSegment() on the object passed in, not that object itself.
     */
    private LyricLine line;

    private int normalTextSize;
    private int highlightTextSize;
    private int normalColor;
    private int highlightColor;

    /**
     * A reused two-stop array; the second stop sits 0.01 after the first, giving a sharp edge
     * instead of a blend.
     */
    private float[] gradientPositions;
    private Rect textBounds;

    private int gradientLeft;
    private int gradientTop;
    private int gradientRight;
    private int gradientBottom;

    public LyricLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LyricLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LyricLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        gradientPositions = new float[2];
        textBounds = new Rect();

        // 默认值
        normalTextSize = DensityUtil.dpToPx(10F, context);
        highlightTextSize = DensityUtil.dpToPx(15F, context);
        normalColor = Color.WHITE;  // 默认白色
        highlightColor = Color.RED;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LyricLineView);
            // 按 R.styleable.LyricLineView 中的下标读取
            normalTextSize = ta.getDimensionPixelSize(3, normalTextSize);
            highlightTextSize = ta.getDimensionPixelSize(1, highlightTextSize);
            normalColor = ta.getColor(2, normalColor);
            highlightColor = ta.getColor(0, highlightColor);
            ta.recycle();
        }
    }

    public void setLyricLine(LyricLine lyric, boolean isHighlight) {
        line = lyric.getSegment();
        setText(line.getText());
        // The stored sizes are already pixels, so the unit is PX and no further scaling happens.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, isHighlight ? highlightTextSize : normalTextSize);
        setTextColor(normalColor);
        getPaint().setShader(null);  // 清除着色器
        invalidate();
    }

    public void updateProgress(int currentProgress) {
        // Milliseconds elapsed since this line's start time.
        int duration = currentProgress - line.getStartTime();

        int[] times = line.getCharDurations();
        int index = 0;
        // 找到当前正在唱的字，duration 变为该字内已经过的时间
        for (int i = 0; i < times.length; i++) {
            // Walks the durations, subtracting each finished character. Example: durations
            // [200,300,250] and elapsed 420. At i=0, 200 < 420 leaves 220; at i=1, 300 ≥ 220 gives
            // index 1 with 220 ms into it. A negative elapsed time stops at index 0.
            if (times[i] >= duration || i == times.length - 1) {
                index = i;
                break;
            }

            duration -= times[i];
        }

        String text = line.getText();
        float[] charWidths = new float[line.getText().length()];
        TextPaint textPaint = getPaint();
        textPaint.getTextWidths(line.getText(), charWidths);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Total width of the characters before the current one.
        float charWidth = 0;
        // Adds up the widths of the characters before the current one.
        for (int i = 0; i < charWidths.length; i++) {
            if (i < index) {
                charWidth += charWidths[i];
            }
        }

        // Example: 40 px before, a 20 px current glyph, 220 of 300 ms gives 40 + 14.67 = 54.67 px.
        // Over a 100 px text bound that is 0.547, clamped to the range 0..1 below.
        float progressFraction = (charWidth + (float) duration / (float) times[index] * charWidths[index]) / textBounds.width();
        progressFraction = progressFraction > 1 ? 1 : (progressFraction < 0 ? 0 : progressFraction);
        gradientPositions[0] = progressFraction;
        gradientPositions[1] = progressFraction + 0.01F;

        // Places the gradient over the text bounds centred in the view, so its edge lines up with
        // the glyphs when the text is drawn centred.
        gradientLeft = (getWidth() - textBounds.width()) / 2;
        gradientTop = (getHeight() - textBounds.height()) / 2;
        gradientRight = gradientLeft + textBounds.width();
        gradientBottom = gradientTop + textBounds.height();

        // At zero progress no shader is set, so the whole line shows the plain text colour.
        if (progressFraction > 0) {
            // Both ends share one y, so the gradient is horizontal: highlightColor left of the
            // edge, normalColor right of it, with CLAMP extending the end colours.
            LinearGradient shader = new LinearGradient(
                    gradientLeft, gradientBottom,
                    gradientRight, gradientBottom,
                    new int[]{highlightColor, normalColor},
                    gradientPositions,
                    Shader.TileMode.CLAMP
            );
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(null);  // 清除着色器，显示未高亮部分
        }

        invalidate();
    }
}
