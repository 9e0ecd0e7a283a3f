/*
 * A BaseTextCheckBox with no added behaviour: each constructor passes straight to the matching
 * parent constructor, so the layout, attributes and numbered checked state all come from the
 * parent.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoSelectTextCheckBox extends BaseTextCheckBox {
    public PhotoSelectTextCheckBox(Context context) {
        super(context);
    }

    public PhotoSelectTextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoSelectTextCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
