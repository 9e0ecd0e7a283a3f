/*
 * Wraps TextView calls that can throw index exceptions on some text, so a bad string degrades
 * instead of crashing. Measuring and setting gravity retry once after reducing the text to a plain
 * String. setText falls back to the String form of its argument. getText and the accessibility
 * hooks swallow the exception and log it. The padding read at construction is reapplied after
 * setBackgroundResource on versions below 5.0.
 */
package com.norraVik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.norraVik.misc.Logger;

@SuppressLint("AppCompatCustomView")
public class CCPatchedTextView extends TextView {
	/**
	 * Holds left, top, right, bottom in that order. It stays null until savePadding runs at the
	 * end of a constructor.
	 */
	private int []basePadding = null;
	
    public CCPatchedTextView(Context context) {
        super(context);
        savePadding();
    }
    
    public CCPatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        savePadding();
    }
    
    public CCPatchedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        savePadding();
    }
    
    //保存最初的Padding, 5.0以下版本在setBackgroundResource后补回
    private void savePadding()
    {
    	basePadding = new int[4];	//left top right bottom
    	basePadding[0] = getPaddingLeft();
    	basePadding[1] = getPaddingTop();
    	basePadding[2] = getPaddingRight();
    	basePadding[3] = getPaddingBottom();
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try {
			// Converting to a String drops spans and other markup. The retry sits outside the try,
			// so a second failure propagates.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			//重设为纯文本后再测量
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
    
    @Override
	public void setGravity(int gravity)
	{
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type)
	{		
	    try {
	    	super.setText(text,type);
	    } catch (IndexOutOfBoundsException e) {
	    	Logger.log("CCPatchedTextView setText IndexOutOfBoundsException");
	        // Retries with the plain String, dropping any spans in the original CharSequence.
	        setText(text.toString());
        }
	}
	
	@Override
	public void setBackgroundResource(int resid)
	{				
		super.setBackgroundResource(resid);
		
		// A call made before any constructor has reached savePadding finds no saved padding and
		// keeps whatever padding the background gave.
		if(null == basePadding)
		{
			return ;
		}
		
		//5.0以下版本设置背景后补回最初的padding
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			// Restores the saved padding in place of whatever padding the background set.
			super.setPadding(basePadding[0], basePadding[1], basePadding[2], basePadding[3]);
		}
	}
	
	@Override
	public CharSequence getText()
	{
		// Falls back to "", so callers such as onMeasure's retry never receive null from this
		// path.
		CharSequence retStr = "";
		try {
			retStr = super.getText();
		} catch (Exception e) {
			Logger.log("CCPatchedTextView getText IndexOutOfBoundsException");
		}
		return retStr;
	}

	@Override
	public AccessibilityNodeInfo createAccessibilityNodeInfo()
	{
		// Returns null if the superclass call throws.
		AccessibilityNodeInfo info = null;
		try {
			info = super.createAccessibilityNodeInfo();
		} catch (Exception e) {
			Logger.log("CCPatchedTextView createAccessibilityNodeInfo IndexOutOfBoundsException");
		}
		return info;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event)
	{
		try {
			super.onInitializeAccessibilityEvent(event);
		} catch (Exception e) {
			Logger.log("CCPatchedTextView onInitializeAccessibilityEvent IndexOutOfBoundsException");
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
	{
		try {
			super.onInitializeAccessibilityNodeInfo(info);
		} catch (Exception e) {
			Logger.log("CCPatchedTextView onInitializeAccessibilityNodeInfo IndexOutOfBoundsException");
		}
	}
}
