/*
 * Builds a header bar from an inflated layout with a title and a left and right button, each
 * button wrapped in its own layout. The constructors inflate and look up the child views first and
 * only then apply XML attributes, because attributes are applied through setters that touch those
 * children. Click listeners go on the wrapping layouts rather than the buttons. Visibility is
 * applied to each button and its wrapper together.
 */
package com.norraVik.widget.bar.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;

public class CommonHeadBar extends RelativeLayout {

	private RelativeLayout mainHead = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private RelativeLayout leftLayout = null;
	private RelativeLayout rightLayout = null;

	public CommonHeadBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public CommonHeadBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonHeadBar(Context context) {
		this(context, null);

	}

	/**
	 * Inflates into this view itself so the lookups below find the children; every setter assumes
	 * these fields were filled here.
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.common_headbar_layout, this);

		this.mainHead = (RelativeLayout) findViewById(R.id.main_head);
		this.leftButton = (Button) findViewById(R.id.left_btn);
		this.rightButton = (Button) findViewById(R.id.right_btn);
		this.titleView = (TextView) findViewById(androidx.core.R.id.title);
		this.leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		this.rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// The typed array is recycled in the finally block even when a read throws.
		TypedArray tArray = context.obtainStyledAttributes(attrs,R.styleable.CommonHeadBar);
		try {
			// attribute indices: 0 left visibility, 1 right visibility, 2 right text, 3 title
			String titleText = tArray.getString(3);
			// The left button defaults to shown and the right to hidden when the attribute is
			// absent; the right text is read only when the right button will be shown, so a hidden
			// right button keeps the text from its layout.
			boolean leftBtnVisibility = tArray.getBoolean(0, true);
			boolean rightBtnVisibility = tArray.getBoolean(1, false);
			if (rightBtnVisibility) {
				String rightBtnText = tArray.getString(2);
				setRightBtnText(rightBtnText);
			}
			setTitle(titleText);
			setLeftBtnVisibility(leftBtnVisibility);
			setRightBtnVisibility(rightBtnVisibility);
		} finally {
			tArray.recycle();
		}

	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setTitle(int resId) {
		this.titleView.setText(resId);
	}

	public void setRightBtnText(String text) {
		this.rightButton.setText(text);
	}

	public void setRightBtnText(int resId) {
		this.rightButton.setText(resId);
	}

	
	public void setRightBtnTextColor(ColorStateList colors){
		this.rightButton.setTextColor(colors);
	}
	
	public void setRightBtnEnable(boolean isEnable){
		this.rightButton.setEnabled(isEnable);
		this.rightLayout.setEnabled(isEnable);
	}
	
	public void setLeftBtnVisibility(boolean isVisiable) {
		// Hiding uses INVISIBLE rather than GONE, so a hidden button still takes its space in the
		// layout.
		this.leftButton.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
		if (this.leftLayout != null) {
			this.leftLayout.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setRightBtnVisibility(boolean isVisiable) {
		this.rightButton.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
		if (this.rightLayout != null) {
			this.rightLayout.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setLeftClickListener(OnClickListener listener) {
		// The button is made non-clickable so it does not consume the tap and leaves it to the
		// surrounding layout; if that layout is missing, no listener is set at all.
		this.leftButton.setClickable(false);
		if (this.leftLayout != null) {
			this.leftLayout.setOnClickListener(listener);
		}
	}

	public void setRightClickListener(OnClickListener listener) {
		this.rightButton.setClickable(false);
		if (this.rightLayout != null) {
			this.rightLayout.setOnClickListener(listener);
		}
	}

	/**
	 * 得到headBar底部的y坐标
	 * 
	 * @return int Y坐标
	 */
	public int getHeadBottom() {
		// Adds the header's on-screen y to its bottom edge within its parent, e.g. on-screen y 50
		// and bottom 120 give 170.
		int[] location = new int[2];
		this.mainHead.getLocationOnScreen(location); // 给控件变量location的x和y属性赋值
		int containerHeight = location[1] + this.mainHead.getBottom();

		return containerHeight;
	}

}
