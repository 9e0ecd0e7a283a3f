/*
 * A check box built on RelativeLayout that inflates a round number view and an optional
 * description label, styles them from XML attributes, and shows a number while checked. Every
 * constructor chains to the three-argument one, which inflates the children first because
 * attribute handling writes to both child views. The state changes only through setChecked(int). A
 * click reports the opposite of the current state to the listener and leaves the state to the
 * caller.
 */
package com.norraVik.widget.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;

/**
 * 带描述文字和数字圆圈的CheckBox，传入-1表示未选中
 */
public class BaseTextCheckBox extends RelativeLayout {

	private TextView pointView;
	private TextView describeView;
	/**
	 * Stays false until setChecked gets a value other than -1; a click alone does not change it.
	 */
	private boolean checked = false;
	private OnCheckChangeListener checkChangeListener = null;
	/**
	 * Set by applyAttributes and reused by setChecked each time the state changes.
	 */
	protected int selectedBackgroundRes;
	protected int unselectedBackgroundRes;

	public BaseTextCheckBox(Context context) {
		this(context, null);
	}

	public BaseTextCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseTextCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must run before applyAttributes, which would otherwise use null child views.
		initView(context);
		applyAttributes(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * 传入-1则为未选中，其它值则为选中，且显示相应的值
	 */
	public void setChecked(int num) {
		// Any value other than -1 counts as checked. setChecked(3) shows "3" on the selected
		// background, setChecked(-2) shows "-2", and setChecked(-1) clears the text and shows the
		// unselected background.
		if (num == -1) {
			checked = false;
		} else {
			checked = true;
		}
		pointView.setBackgroundResource(checked ? this.selectedBackgroundRes : this.unselectedBackgroundRes);
		if (checked) {
			String numStr = String.format("%d", num);
			pointView.setText(numStr);
		} else {
			pointView.setText("");
		}
	}

	public void setOnCheckChangeListener(final OnCheckChangeListener checkChangeListener) {
		this.checkChangeListener = checkChangeListener;
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.check_circle_order_layout, this);
		pointView = (TextView) this.findViewById(R.id.tv_check_circle_point);
		describeView = (TextView) this.findViewById(R.id.tv_describe);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkChangeListener != null) {
					// Reports the state a toggle would produce, without changing checked or the
					// views.
					checkChangeListener.onCheckChanged(BaseTextCheckBox.this, !checked);
				}
			}
		});
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseTextCheckBox);
		try {
			// 属性下标: 0 文字大小, 1 文字颜色, 2 描述文字, 3 选中背景, 4 未选中背景
			String describeText = typedArray.getString(2);
			// The fallback of 14 is in pixels, matching the COMPLEX_UNIT_PX used when the size is
			// applied below.
			int textSize = typedArray.getDimensionPixelSize(0, 14);
			String textColor = typedArray.getString(1);
			this.selectedBackgroundRes = typedArray.getResourceId(3,
					R.drawable.circle_blue);
			this.unselectedBackgroundRes = typedArray.getResourceId(4,
					R.drawable.item_unselected);
			// checked is still false here, so a new view starts with the unselected background.
			pointView.setBackgroundResource(checked ? this.selectedBackgroundRes : this.unselectedBackgroundRes);
			// Size and colour are applied only when there is a description; with none the label is
			// hidden.
			if (TextUtils.isEmpty(describeText)) {
				describeView.setVisibility(GONE);
			} else {
				describeView.setVisibility(VISIBLE);
				describeView.setText(describeText);
				describeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				if (textColor != null) {
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse.
					describeView.setTextColor(Color.parseColor(textColor));
				}
			}
		} finally {
			// recycle sits in finally so the TypedArray is released even if reading an attribute
			// throws.
			typedArray.recycle();
		}
	}

	// 选中状态切换回调
	public interface OnCheckChangeListener {
		public void onCheckChanged(BaseTextCheckBox chit, boolean isChecked);
	}

}
