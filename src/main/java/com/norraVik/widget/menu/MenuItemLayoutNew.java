/*
 * A menu row that inflates a label, a check image and top and bottom divider lines, then
 * configures them from XML attributes or later through setters. The one-argument constructor only
 * inflates. The attribute constructors also apply XML values, falling back to the field defaults:
 * an empty label, the check_raw drawable, no top line and a visible bottom line. Background
 * changes go to the inflated row view through the overridden setBackgroundResource, not to this
 * container.
 */
package com.norraVik.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;

public class MenuItemLayoutNew extends RelativeLayout {
    // 各控件
    private View itemView;
    private TextView labelView = null;
    private ImageView checkImageView = null;

    private RelativeLayout topLineView = null;
    private RelativeLayout bottomLineView = null;

    // 数据
    private String labelText = "";
    private int checkDrawableRes = 0;
    private boolean showTopLine = false;
    private boolean showBottomLine = true;


    // ===== 常规公共函数
    // --- 构造函数
    public MenuItemLayoutNew(Context context){
        // No attributes to read, so only inflation runs; the label, lines and check image keep
        // whatever the inflated layout defines.
        super(context);

        this.initViews(context);
    }

    public MenuItemLayoutNew(Context context, AttributeSet attrs){
        super(context, attrs);

        // Inflation precedes applyAttributes because every setter it calls uses the child views
        // found here.
        this.initViews(context);

        this.applyAttributes(context, attrs);
    }

    public MenuItemLayoutNew(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        this.initViews(context);

        this.applyAttributes(context, attrs);
    }


    // ===== 常规私有函数
    // --- 控件
    private void initViews(Context context) {
        // 引入进行
        inflate(context, R.layout.list_dialog_item, this);

        // root
        this.itemView = this.findViewById(R.id.popupwindow_item);

        // 控件
        this.labelView = (TextView) this.findViewById(R.id.TextLabel);
        this.checkImageView = (ImageView) this.findViewById(R.id.ImageCheck);

        this.topLineView = (RelativeLayout) this.findViewById(R.id.top_line);
        this.bottomLineView = (RelativeLayout) this.findViewById(R.id.bottom_line);
    }

    // --- 外部参数处理
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupWindowItem);
        try {
            // peekValue exposes the raw value, so the label is taken only when it holds a string.
            // A missing attribute or a non-string value leaves labelText as the empty default.
            TypedValue labelValue = array.peekValue(3);
            if(labelValue != null) {
               if(labelValue.string != null)  this.labelText = labelValue.string.toString();
            }

            // Falls back to check_raw, so a check drawable is set even without the attribute.
            this.checkDrawableRes = array.getResourceId(2, R.drawable.check_raw);
            // Index 6 is the top line (hidden by default) and index 1 the bottom line (shown by
            // default), matching the field defaults.
            this.showTopLine = array.getBoolean(6, false);
            this.showBottomLine = array.getBoolean(1, true);

            // The default colour comes from the popupwindow_item_text_color resource.
            int labelTextColor = array.getColor(5, context.getResources().getColor(R.color.popupwindow_item_text_color));

            // All values, from XML or defaults, are pushed to the children in one pass after they
            // are read.
            this.setLabel(this.labelText);
            this.setLabelTextColor(labelTextColor);
            this.setDrawableResource(this.checkDrawableRes);
            this.setTopLineVisible(this.showTopLine);
            this.setBottomLineVisible(this.showBottomLine);

            int backgroundResId = array.getResourceId(0, -1);
            if (backgroundResId != -1) {
                // Goes to the override below, so the background lands on the inflated row rather
                // than on this container.
                this.setBackgroundResource(backgroundResId);
            }
        } finally {
            array.recycle();
        }
    }


    //========开放公共函数
    //===工作函数
    public void setLabel(String label) { this.labelView.setText(label);}
    public void setLabel(int labelResId) { this.labelView.setText(labelResId);}

    public void setLabelTextColor(int color) { this.labelView.setTextColor(color);}

    /**
     * Type 0 clears and type 1 sets fake bold on the label's paint; any other value leaves the
     * paint unchanged.
     */
    public void setLabelTextTypeface(int type){
        TextPaint tp = this.labelView.getPaint();
        switch(type){
            case 0: tp.setFakeBoldText(false); break;
            case 1: tp.setFakeBoldText(true);break;
            default:break;
        }
    }

    /**
     * Accepts styled text, so parts of the label can carry their own spans.
     */
    public void setLabelTextSpan(SpannableString text){
        this.labelView.setText(text);
    }

    /**
     * Takes a View visibility constant directly: VISIBLE, INVISIBLE or GONE.
     */
    public void setCheckImgVisible(int visibility){ this.checkImageView.setVisibility(visibility);}

    public void setDrawableResource(int resId) { this.checkImageView.setImageResource(resId);}

    public void setTopLineVisible(boolean visible) {
        // INVISIBLE rather than GONE, so a hidden line keeps its space and the row height does not
        // change.
        this.topLineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBottomLineVisible(boolean visible) {
        this.bottomLineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Overridden so every caller, applyAttributes included, styles the inflated row instead of
     * this layout.
     */
    @Override
    public void setBackgroundResource(int resId) { this.itemView.setBackgroundResource(resId);}

}
