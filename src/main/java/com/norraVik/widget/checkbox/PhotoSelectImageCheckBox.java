/*
 * Check box for picking photos that keeps the base images: the override only delegates, so checked
 * and unchecked states show the same drawables as BaseImageCheckBox.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片选择框
 */
public class PhotoSelectImageCheckBox extends BaseImageCheckBox {
    public PhotoSelectImageCheckBox(Context context) {
        super(context);
    }

    public PhotoSelectImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoSelectImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadResources() {
        super.loadResources();
    }

}
