/*
 * Draws a caller-supplied array of labels as a vertical strip and turns finger position on it into
 * a label choice. onDraw spaces the labels and stores the leftover pixel height in topOffset,
 * which dispatchTouchEvent reads to map a touch back to an index, so the mapping assumes a draw
 * has already run. A change of touched index goes to the listener and to an optional bubble
 * TextView, and lifting or cancelling hides the bubble and clears selectedIndex.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View
{

    public static interface OnLetterChangedListener
    {
        void onLetterChanged(String letter);
    }

    private OnLetterChangedListener listener;
    /**
     * Index of the highlighted label, or -1 when none is; onDraw darkens and bolds this entry.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;

    private String[] showList = new String[] {};

    private float topOffset;

    public SideBar(Context context)
    {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView aTextView)
    {
        textView = aTextView;
    }

    public void setShowList(String[] aShowList)
    {
        showList = aShowList;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        int count = showList.length;

        if (count > 0)
        {
            // integer step; the remainder is split above and below the letters
            float step = height / count;
            // Example: height 500 and 27 labels give step 18 and topOffset 500 - 486 = 14, so the
            // first baseline sits at 18 + 7 = 25.
            topOffset = height - (step * count);
            for (int i = 0; i < count; i++)
            {
                paint.setColor(Color.parseColor("#999999"));
                paint.setTypeface(Typeface.DEFAULT);
                paint.setAntiAlias(true);
                paint.setTextSize(20);
                if (i == selectedIndex)
                {
                    paint.setColor(Color.parseColor("#666666"));
                    paint.setFakeBoldText(true);
                }
                String key = showList[i]; // get the key String
                float xPos = (width / 2) - (paint.measureText(key) / 2);
                float yPos = (step * (i + 1)) + (topOffset / 2);
                canvas.drawText(key, xPos, yPos, paint);
                // Resetting after each label keeps the selected entry's colour and fake bold from
                // carrying into the next one; the style is set again at the top of the loop.
                paint.reset();
            }
        }

    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        float y = event.getX();
        // A touch whose horizontal position is left of 0 or past the width clears the highlight
        // and bubble, and returning false on a down event means the rest of that gesture no longer
        // reaches this view.
        if (y < 0 || y > getWidth())
        {
            selectedIndex = -1;

            if (textView != null)
            {
                textView.setVisibility(INVISIBLE);
            }
            invalidate();
            return false;
        }

        final int action = event.getAction();
        final float y2 = event.getY(); // relative position
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener tempListener = listener;

        int count = showList.length;
        int touchIndex = -1;
        if (count > 0)
        {
            // Touches above half the leftover margin, including negative positions, map to the
            // first label; otherwise the position is scaled over the spaced height. With the
            // numbers above, y2 = 100 gives (100 - 7) / 486 * 27 = 5.16, index 5.
            if (y2 < topOffset / 2)
            {
                touchIndex = 0;
            } else
            {
                touchIndex = (int)((y2 - topOffset / 2) / (float)(getHeight() - topOffset) * count);
            }
        } else
        {
            return true;
        }
        switch (action)
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (textView != null)
                {
                    textView.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Down and move events act only when the index changes, so dragging within one
                // label notifies once; indices past the last label, from touches below the spaced
                // area, keep the previous selection.
                if (oldSelectedIndex != touchIndex)
                {
                    if (touchIndex >= 0 && touchIndex < count)
                    {
                        String key = showList[touchIndex];
                        if (tempListener != null)
                        {
                            tempListener.onLetterChanged(key);
                        }
                        if (textView != null)
                        {
                            textView.setText(key);
                            textView.setVisibility(VISIBLE);
                        }
                        selectedIndex = touchIndex;
                        invalidate();
                    }
                }
                break;
        }

        return true;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener)
    {
        this.listener = listener;
    }

}
