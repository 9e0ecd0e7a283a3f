/*
 * Lets a tap on a pinned header drawn by a PinnedHeaderDecoration reach a listener instead of
 * acting as a list touch. onInterceptTouchEvent claims an ACTION_DOWN that lands inside the
 * decoration's header rect, so the rest of that gesture arrives in onTouchEvent. onTouchEvent
 * records in pressedInHeader whether the press began on the header, and reports the header's
 * adapter position when an ACTION_UP also lands inside the rect. Both touch methods find the
 * decoration through getPinnedHeaderDecoration, and both defer to RecyclerView unless a listener
 * is set and the decoration has a header rect and a position other than -1.
 */
package com.ralvivik.pinnedheader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerViewForEmpty {

    /**
     * Receives the adapter position that the decoration reports for the header that was tapped.
     */
    public interface OnPinnedHeaderClickListener {
        void onPinnedHeaderClick(int adapterPosition);
    }

    private OnPinnedHeaderClickListener pinnedHeaderClickListener;
    /**
     * Set by an ACTION_DOWN inside the header rect and cleared on UP or CANCEL; ACTION_MOVE uses
     * it to tell a header press from an ordinary list touch.
     */
    private boolean pressedInHeader;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null turns header click handling off, and both touch methods then go straight to
     * RecyclerView's own handling.
     */
    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        pinnedHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (pinnedHeaderClickListener == null) {
            return super.onInterceptTouchEvent(e);
        }
        PinnedHeaderDecoration decoration = getPinnedHeaderDecoration();
        if (decoration == null) {
            return super.onInterceptTouchEvent(e);
        }
        Rect headerRect = decoration.getHeaderRect();
        int position = decoration.getHeaderPosition();
        // A position of -1 means the decoration has no current header, so the touch is handled as
        // a normal list touch.
        if ((headerRect != null) && (position != -1)) {
            float x = e.getX();
            float y = e.getY();
            // Returning true makes RecyclerView send the rest of this gesture to onTouchEvent
            // instead of to the child views. Only DOWN is claimed here; every other event goes
            // through the normal interception.
            if ((e.getAction() == MotionEvent.ACTION_DOWN) && (headerRect.contains((int) x, (int) y))) {
                return true;
            }
            return super.onInterceptTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pinnedHeaderClickListener == null) {
            return super.onTouchEvent(e);
        }
        PinnedHeaderDecoration decoration = getPinnedHeaderDecoration();
        if (decoration == null) {
            return super.onTouchEvent(e);
        }
        Rect headerRect = decoration.getHeaderRect();
        int position = decoration.getHeaderPosition();
        if ((headerRect != null) && (position != -1)) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The flag is reset first, so a value left over from an earlier gesture can't
                    // turn this press into a header click.
                    pressedInHeader = false;
                    if (headerRect.contains((int) e.getX(), (int) e.getY())) {
                        pressedInHeader = true;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // CANCEL shares this branch only to clear the flag. A click needs a press that
                    // both started and ended inside the header rect, and the reported position is
                    // the one the decoration holds at release time.
                    if ((e.getAction() == MotionEvent.ACTION_UP) && (pressedInHeader) && (headerRect.contains(x, y))) {
                        pinnedHeaderClickListener.onPinnedHeaderClick(position);
                        pressedInHeader = false;
                        return true;
                    }
                    pressedInHeader = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (pressedInHeader) {
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        // While the finger stays on the header, moves are consumed so the list
                        // does not scroll.
                        if (headerRect.contains(x, y)) {
                            return true;
                        }
                        // Once the finger leaves the header, the event is replayed through normal
                        // dispatch as a CANCEL and then a DOWN, so the list begins a fresh gesture
                        // from the current point; the handled result of that DOWN is returned.
                        MotionEvent event = MotionEvent.obtain(e);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.recycle();
                        event = MotionEvent.obtain(e);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        boolean handled = super.dispatchTouchEvent(event);
                        event.recycle();
                        return handled;
                    }
                    break;
                }
            }
            return super.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Scans decorations from index 0 and returns the first PinnedHeaderDecoration. Scanning stops
     * at a match or after the last decoration. Returns null when none matches.
     */
    public PinnedHeaderDecoration getPinnedHeaderDecoration() {
        PinnedHeaderDecoration decoration = null;
        RecyclerView.ItemDecoration tempDecoration;
        int index = 0;
        while (index < getItemDecorationCount()) {
            tempDecoration = getItemDecorationAt(index);
            if (tempDecoration instanceof PinnedHeaderDecoration) {
                decoration = (PinnedHeaderDecoration)tempDecoration;
                break;
            }
            index++;
        }
        return decoration;
    }

}
