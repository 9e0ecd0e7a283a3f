/*
 * Builds one row of a dialog menu by inflating item_dialog_menu into this RelativeLayout and
 * keeping its root, label, check icon and bottom line. The checked state picks the label color and
 * shows or hides the check icon. Disabling switches the label to the disabled color, and
 * re-enabling reapplies the stored checked state. Clicks, clickability and background go to the
 * inflated root view rather than to this layout itself.
 */
package com.norraVik.widget.dialog.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;

public class CCDialogMenuItem extends RelativeLayout {

	/**
	 * Inner root from the inflated layout; setChecked tests its enabled flag, not this layout's.
	 */
	private View menuRoot;
	private TextView label;
	private ImageView checkIcon;

	/**
	 * The three text colors are only stored by their setters; they reach the label on the next
	 * setChecked or setEnabled call.
	 */
	private int selectColor;
	private int normalColor;
	private int disabledColor;

	/**
	 * Last checked value accepted while enabled, reapplied when the item is enabled again.
	 */
	private boolean checked;

	private View bottomLine;

	/**
	 * Without attributes the default colors come from initColors; the attribute constructors take
	 * them from applyAttributes instead.
	 */
	public CCDialogMenuItem(Context context) {
		super(context);
		initView(context);
		initColors();
	}

	public CCDialogMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		applyAttributes(context, attrs);
	}

	public CCDialogMenuItem(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initView(context);
		applyAttributes(context, attributeSet);
	}

	private void initView(Context context) {
        inflate(context, R.layout.item_dialog_menu, this);

		this.menuRoot = this.findViewById(R.id.menu_item_root);
		this.label = (TextView) this.findViewById(R.id.tv_item_label);
		this.checkIcon = (ImageView) this.findViewById(R.id.iv_item_check);

		this.bottomLine = this.findViewById(R.id.bottom_line);

    }

	private void initColors() {
		this.normalColor = this.getResources().getColor(R.color.common_font_black);
		this.selectColor = this.getResources().getColor(R.color.rich_gold);
		this.disabledColor = this.getResources().getColor(R.color.common_textcolor_gray);

		this.setChecked(false);

	}

	/**
	 * Reads the CCDialogMenuItem styleable attributes, falling back to the same colors as
	 * initColors, a default check drawable, a visible bottom line, unchecked, and a default item
	 * background.
	 */
	private void applyAttributes(Context context, AttributeSet attributeSet) {
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CCDialogMenuItem);

		try {
			TypedValue textValue = a.peekValue(R.styleable.CCDialogMenuItem_text);
			String text = "";
			// A missing text attribute, or one with no string value, leaves the label empty.
			if (textValue != null && textValue.string != null)
				text = textValue.string.toString();

            int checkImageId = a.getResourceId(R.styleable.CCDialogMenuItem_checkImage, R.drawable.dialog_menu_item_select);
            boolean bottomLineVisble = a.getBoolean(R.styleable.CCDialogMenuItem_bottomLineVisble, true);

            boolean checked = a.getBoolean(R.styleable.CCDialogMenuItem_selected, false);
			int background = a.getResourceId(R.styleable.CCDialogMenuItem_itemBackground, R.drawable.base_buttons_menu_normal);

			this.normalColor = a.getColor(R.styleable.CCDialogMenuItem_textNormalColor, this.getResources().getColor(R.color.common_font_black));
			this.selectColor = a.getColor(R.styleable.CCDialogMenuItem_textSelectedColor, this.getResources().getColor(R.color.rich_gold));
			this.disabledColor = a.getColor(R.styleable.CCDialogMenuItem_textDisabledColor, this.getResources().getColor(R.color.common_textcolor_gray));

			this.setText(text);
            this.setCheckImage(checkImageId);
            this.setBottomLineVisible(bottomLineVisble);
			// The colors are assigned above before this call, so the checked or normal color it
			// applies is the one from the attributes.
			this.setChecked(checked);
			this.setBackgroundResource(background);
		} finally {
			// The TypedArray is recycled even if reading or applying a value throws.
			a.recycle();
		}
	}

	public void setText(String text) {
		this.label.setText(text);
	}

    public void setCheckImage(int resId) {
        this.checkIcon.setImageResource(resId);
    }

    public void setCheckImage(Bitmap bitmap) {
        this.checkIcon.setImageBitmap(bitmap);
    }

	public void setTextColorNormal(int color) {
		this.normalColor = color;
	}

	public void setTextColorSelect(int color) {
		this.selectColor = color;
	}

	public void setTextColorDisabled(int color) {
		this.disabledColor = color;
	}

    public void setBottomLineVisible(boolean visible){
        bottomLine.setVisibility(visible? View.VISIBLE:View.GONE);
    }

	/**
	 * On disable the label takes the disabled color and a normal style. On enable, menuRoot is
	 * enabled first, so setChecked(checked) is not ignored and restores the color and check icon
	 * for the stored state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.menuRoot.setEnabled(enabled);

		if (!enabled) {
			this.label.setTextColor(disabledColor);

			// disable 的时候恢复字体
			Typeface tf = this.label.getTypeface();
			this.label.setTypeface(tf, Typeface.NORMAL);
		} else {
			this.setChecked(this.checked);
		}
	}

	/**
	 * Applied to the inner root, whose focusability follows the same flag.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.menuRoot.setClickable(clickable);
		this.menuRoot.setFocusable(clickable);
		this.menuRoot.setFocusableInTouchMode(clickable);
	}

	/**
	 * While menuRoot is disabled the call is ignored entirely and the stored flag is not updated;
	 * e.g. setChecked(true) on a disabled item leaves checked false and the icon unchanged.
	 */
	public void setChecked(boolean checked) {
		if (!this.menuRoot.isEnabled()) {
			return;
		}

		this.checked = checked;

		if (checked) {
			this.label.setTextColor(selectColor);
			this.checkIcon.setVisibility(View.VISIBLE);
		} else {
			this.label.setTextColor(normalColor);
			this.checkIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.menuRoot.setOnClickListener(l);
	}

	@Override
	public void setBackgroundResource(int resId) {
		this.menuRoot.setBackgroundResource(resId);
	}

}
