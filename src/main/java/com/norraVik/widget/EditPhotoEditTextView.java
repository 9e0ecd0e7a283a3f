/*
 * EditText that adjusts the EditorInfo it hands to the keyboard: an IME action sharing a bit with
 * IME_ACTION_DONE is replaced by DONE, and IME_FLAG_NO_ENTER_ACTION is cleared so the enter key
 * carries the action.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EditPhotoEditTextView extends EditText {
    public EditPhotoEditTextView(Context context) {
        super(context);
    }

    public EditPhotoEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditPhotoEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Keeps the low eight bits, where EditorInfo stores the action. Example: SEND (4) shares a
        // bit with DONE (6) and is replaced; NONE (1) shares none and stays.
        int imeActions = outAttrs.imeOptions & 0xff;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with bits just read from the value clears exactly those bits.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }
}
