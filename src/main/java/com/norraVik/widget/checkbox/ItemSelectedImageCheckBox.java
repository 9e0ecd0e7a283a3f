/*
 * Check box that shows switch images: open when checked, closed otherwise. The override runs
 * inside the base constructor, so it assigns only base fields and must not use this subclass's own
 * fields.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.implayer.R;

/**
 * item选择状态
 */
public class ItemSelectedImageCheckBox extends BaseImageCheckBox {
    public ItemSelectedImageCheckBox(Context context) {
        super(context);
    }

    public ItemSelectedImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemSelectedImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadResources() {
        this.selectedResId = R.drawable.btn_switch_open;
        this.unselectedResId = R.drawable.btn_switch_close;
    }
}
