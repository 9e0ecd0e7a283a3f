/*
 * A popup-menu row that inflates its own layout of icon, text and bottom divider into itself, then
 * fills those children from XML attributes. Construction always inflates before it reads
 * attributes, because every setter used while applying them writes to child views found during
 * inflation. After construction the public setters change the same children directly, in any
 * order.
 */
package com.norraVik.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

public class ClickPoupMenuItem extends RelativeLayout {
    // 布局
    private RelativeLayout rootLayout;

    // 各控件
    private ImageView iconView;
    private TextView textView;
    private RelativeLayout bottomLineView;


    public ClickPoupMenuItem(Context context) {
        this(context, null);
    }

    public ClickPoupMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickPoupMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come first: applyAttributes calls setters that use iconView, textView and
        // bottomLineView, which stay null until initViews assigns them.
        this.initViews(context);

        this.applyAttributes(context, attrs);
    }

    // ===== 常规私有函数
    // --- 控件
    private void initViews(Context context) {
        // 引入进行
        inflate(context, R.layout.click_poup_menu_item, this);

        // root
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl_root);

        // icon
        this.iconView = (ImageView) this.findViewById(R.id.iv_left);


        // text
        this.textView = (TextView) this.findViewById(R.id.tv_mid);


        // bottom
        this.bottomLineView = (RelativeLayout) this.findViewById(R.id.rl_bottom_line);
    }

    // --- 外部参数处理
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Styleable indices read below: 2 gives the icon, 3 the text, 5 the text colour, 1 the
        // bottom line and 0 the background.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupWindowItem);
        try {
            // -1 marks "not set". With no icon resource the image view is set to GONE instead.
            int iconResId = array.getResourceId(2, -1);
            if (iconResId != -1) {
                this.setIconVisible(true);
                this.setIconRes(iconResId);
            } else {
                this.setIconVisible(false);
            }
            Logger.log("iconResId=" + iconResId);

            String textContent = array.getString(3);
            // The text colour is read only when text is given, and defaults to black; with no text
            // the view is set to an empty string and its colour is left alone.
            if (textContent != null) {
                this.setTextContent(textContent);
                this.setTextColor(array.getColor(5, Color.parseColor("#000000")));
            } else {
                this.setTextContent("");
            }
            Logger.log("textContent=" + textContent);

            boolean isBottomLineVisible = array.getBoolean(1, false);
            this.setBottonLineVisible(isBottomLineVisible);
            Logger.log("isBottomLineVisible=" + isBottomLineVisible);

            // The background is changed only when a resource is given; otherwise the inflated
            // layout's own background stays.
            int backgroundResId = array.getResourceId(0, -1);
            if (backgroundResId != -1) {
                this.setBackground(backgroundResId);
            }
            Logger.log("backgroundResId=" + backgroundResId);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a setter throws.
            array.recycle();
        }
    }

    // ===== 开放公共函数 ==============================
    // === 工作函数
    public void setIconVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden icon takes up no space in the row.
        if (isVisible) {
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
    }

    public void setIconRes(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setTextContent(String content) {
        this.textView.setText(content);
    }

    /**
     * Takes a string resource id; the String overload handles literal text.
     */
    public void setTextContent(int resId) {
        this.textView.setText(resId);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        this.textView.setTextSize(size);
    }

    public void setBottonLineVisible(boolean isVisible) {
        if (isVisible) {
            this.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            this.bottomLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same drawable to both the inflated root child and this outer layout, so both
     * layers show it.
     */
    public void setBackground(int resId) {
        this.rootLayout.setBackgroundResource(resId);
        this.setBackgroundResource(resId);
    }
}
