/*
 * Implements a two-state image check box. A click toggles the checked flag, swaps the drawable
 * between two resource ids and notifies listeners. Every constructor runs initView, which first
 * calls loadResources so subclasses can supply their own ids, then shows the unselected image. A
 * click first asks the before-change listener, if one is set. The state flips only when that
 * listener allows it and the view is touchable. When the view is not touchable, onDraw paints the
 * current image translucently.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.implayer.R;

/**
 * ImageView实现的checkBox
 * 不可触摸时以半透明Bitmap绘制当前状态图片
 */
public class BaseImageCheckBox extends ImageView {

    protected int selectedResId;
    protected int unselectedResId;

    private boolean checked = false;
    private boolean touchable = true;

    private OnCheckChangeListener checkChangeListener = null;

    private OnBeforeCheckChangeListener beforeCheckChangeListener = null; // 改变之前

    public BaseImageCheckBox(Context context) {
        super(context);
        this.initView();
    }

    public BaseImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BaseImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * Programmatic setter: it swaps the image only when the value really changes and never
     * notifies listeners, which only the click path does.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            this.setImageResource(this.checked ? this.selectedResId : this.unselectedResId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.touchable) {

            super.onDraw(canvas);
        } else {
            // Each draw copies the current bitmap as a mutable ARGB_8888 image and paints it at
            // the view's top-left; the cast requires the drawable to be a BitmapDrawable.
            Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888,
                    true);
            Paint p = new Paint();
            // An alpha of 150 out of 255 gives roughly 59% opacity, marking the disabled look.
            p.setAlpha(150);
            canvas.drawBitmap(bm, 0, 0, p);
        }
    }

    public void setTouchable(Boolean touchable) {
        if (touchable != this.touchable) {
            this.touchable = touchable;
            invalidate(); // 刷新img显示
        }

    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setOnBeforeCheckChangeListener(OnBeforeCheckChangeListener listener) {
        this.beforeCheckChangeListener = listener;
    }

    /**
     * 初始化View
     */
    private void initView() {
        this.loadResources();
        this.setImageResource(this.unselectedResId);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseImageCheckBox.this.beforeCheckChangeListener == null
                        || BaseImageCheckBox.this.beforeCheckChangeListener
                        .onBeforeCheckChange(BaseImageCheckBox.this, BaseImageCheckBox.this.checked))  // 改变之前事件回调
                {
                    // This touchable check comes after the before-change callback, so that
                    // callback still runs on clicks that then change nothing.
                    if (BaseImageCheckBox.this.touchable) // 可触摸
                    {
                        BaseImageCheckBox.this.setChecked(!BaseImageCheckBox.this.checked);
                        if (BaseImageCheckBox.this.checkChangeListener != null) {
                            BaseImageCheckBox.this.checkChangeListener.onCheckChanged(BaseImageCheckBox.this,
                                    BaseImageCheckBox.this.checked);
                        }
                    }

                }

            }
        });
    }

    /**
     * 加载资源
     */
    protected void loadResources() {
        this.selectedResId = R.drawable.item_selected;
        this.unselectedResId = R.drawable.item_unselected;
    }
}
