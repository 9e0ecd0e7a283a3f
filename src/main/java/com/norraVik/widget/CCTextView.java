/*
 * A text view that can take focus for selecting and copying text. It keeps its cursor hidden
 * except during selection and forwards each touch to an optional parent RelativeLayout. init
 * enables click, long-click and an ArrowKeyMovementMethod so selection works. The touch listener
 * requests focus on ACTION_DOWN, runs this view's onTouchEvent and then the parent's, and always
 * consumes the event. Context-menu actions set cursor visibility and hide the soft keyboard, and a
 * collapsed selection drops focus. The constructors cast the Context to BaseActivity.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;

public class CCTextView extends TextView {

    public CCTextView(Context context) {
        super(context);
        init((BaseActivity) context);
    }

    public CCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((BaseActivity) context);
    }

    public CCTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init((BaseActivity) context);
    }

    private BaseActivity activity = null;
    private RelativeLayout parentLayout = null;

    private boolean selectable = true;

    private void init(BaseActivity activity) {
        this.activity = activity;

        setCursorVisible(false);

        // The view ends up focusable but not focusable in touch mode until the first touch-down
        // turns that on.
        setFocusableInTouchMode(false);
        setFocusable(false);

        setClickable(true);
        setLongClickable(true);
        setMovementMethod(ArrowKeyMovementMethod.getInstance());
        setFocusable(true);
        selectable = true;

        super.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    requestFocus();
                }

                onTouchEvent(event);
                if (parentLayout != null) {
                    parentLayout.onTouchEvent(event);
                }
                // Returning true consumes every touch, so the view and its parent are the only
                // ones that receive it.
                return true;
            }
        });
    }

    public void setLayout(RelativeLayout layout) {
        parentLayout = layout;
    }

    public void setSelectable(boolean isSelect) {
        if (selectable != isSelect) {
            setClickable(isSelect);
            setLongClickable(isSelect);
            if (!isSelect) {
                setCursorVisible(false);
            }
            selectable = isSelect;
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        Logger.debug("CCTextView : onCreateContextMenu");
        String selectedStr = getText().toString();
        // Empty text gets no context menu.
        if (selectedStr == null || selectedStr.equals(""))
            return;

        super.onCreateContextMenu(menu);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean result = super.onTextContextMenuItem(id);
        Logger.debug("CCTextView : onTextContextMenuItem id=" + id + " result=" + result);
        switch (id) {
        case android.R.id.selectAll:
            setCursorVisible(result);
            break;
        case android.R.id.copy:
            setCursorVisible(!result);
            break;
        case android.R.id.startSelectingText:
            setCursorVisible(result);
            break;

        default:
            break;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any soft keyboard on this window is hidden after every menu action.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        return result;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A collapsed selection hides the cursor and drops focus without calling super; only real
        // ranges reach the parent's handling.
        if (selStart == selEnd) {
            setCursorVisible(false);
            clearFocus();
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        Logger.debug("CCTextView ： onFocusChanged ： focused=" + focused);
        if (!focused) {
            setCursorVisible(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

}
