/*
 * Draws one label per entry of a keyed entry list as a vertical strip and maps finger position on
 * it back to an entry. Each entry shows its index letter, or "*" when its type is 150, both on the
 * strip and in the optional bubble TextView. On a down or move into a new entry the listener
 * receives that entry's key rather than the shown label, while the bubble shows the label; lifting
 * or cancelling clears selectedIndex and hides the bubble. setTreeList has to be called before the
 * view draws or is touched, since both read the list's size.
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

import com.norraVik.misc.KeyedViewList;
import com.norraVik.data.ListEntry;

public class TransponderSideBar extends View
{
    public static String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    public static interface OnLetterChangedListener
    {
        public void onLetterChanged(String letter);
    }

    /**
     * Index of the highlighted entry, or -1 for none.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private TextView textView;

    private OnLetterChangedListener listener;
    private KeyedViewList<String, ListEntry> treeList;

    public TransponderSideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TransponderSideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView aTextView)
    {
        textView = aTextView;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int height = getHeight(); // Get the height of the canvas
        int width = getWidth(); // Get the width of the canvas
        int count = this.treeList.size();

        if (count > 0)
        {
            int singleHeight = height / count; // get the height of each
            // Each entry gets an integer slot and its baseline sits half a slot down. Example:
            // height 540 with 27 entries gives singleHeight 20 and gap 10, so entry 3 is drawn at
            // baseline 70.
            int gap = (int)(singleHeight * 0.5);
            for (int i = 0; i < count; i++)
            {
                paint.setColor(Color.rgb(33, 65, 98));

                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(20);
                // check if the current letter is selected
                if (i == selectedIndex)
                {
                    paint.setColor(Color.parseColor("#3399ff"));
                    paint.setFakeBoldText(true);
                }
                ListEntry le = this.treeList.getByIndex(i);
                String key = le.getIndexLetter();
                if (le.getType() == 150)
                {
                    key = "*";
                }
                // Draw each letter to the middle of the view horizontally
                float xPos = width / 2 - paint.measureText(key) / 2;
                float yPos = singleHeight * i + gap;
                canvas.drawText(key, xPos, yPos, paint);
                // Reset so the selected entry's colour and fake bold do not carry into the next
                // entry.
                paint.reset();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {

        final int action = event.getAction();
        final float y = event.getY(); // Get the relative position of the vertical coordinates of the event
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener tempListener = listener;

        int count = this.treeList.size();
        // Float division then truncation toward zero, so a point slightly above the top still
        // gives 0. Example: y = 70 on a 540-pixel view with 27 entries gives 70 / 540 * 27 = 3.5,
        // index 3, the same entry drawn at baseline 70.
        int touchIndex = (int)(y / getHeight() * count);  // Position divided by total height, times the entry count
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
                break;
            default:
                // Only a change of entry acts, so dragging within one slot notifies once; indices
                // outside 0 to count - 1, from touches beyond the view's edges, keep the previous
                // selection.
                if (oldSelectedIndex != touchIndex)
                {
                    if (touchIndex >= 0 && touchIndex < count)
                    {

                        ListEntry le = this.treeList.getByIndex(touchIndex);
                        String key = le.getIndexLetter();
                        if (le.getType() == 150)
                        {
                            key = "*";
                        }

                        if (tempListener != null)
                        {
                            String letter = le.getKey();
                            tempListener.onLetterChanged(letter);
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
        // Every event is claimed, up and cancel included, so the view keeps receiving the whole
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener)
    {
        this.listener = listener;
    }

    public void setTreeList(KeyedViewList<String, ListEntry> list)
    {
        this.treeList = list;
    }
}
