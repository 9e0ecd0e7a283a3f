/*
 * Measures like a RelativeLayout, then sets the top and bottom padding to zero while keeping the
 * left and right padding.
 */
package com.norraVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StatusBarResizeLayout extends RelativeLayout {
	
	

	public StatusBarResizeLayout(Context context){
		super(context);
	}
	
	public StatusBarResizeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public StatusBarResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		if(paddingTop != 0){
			paddingTop = 0;
		}
		if(paddingBottom != 0){
			paddingBottom = 0;
		}
		// The measure just done used the earlier padding, so only later passes see the zeroed
		// values.
		setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
	}
}
