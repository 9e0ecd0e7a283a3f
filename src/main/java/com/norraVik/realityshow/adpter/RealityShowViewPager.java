/*
 * A ViewPager whose height follows the child at currentPosition instead of being fixed.
 * setCurrentPosition stores that index and requests a new layout, so onMeasure runs again and
 * remeasures against the newly chosen child.
 */
package com.norraVik.realityshow.adpter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norraVik.widget.com.viewpagerindicator.HackyViewPager;

/**
 * 可以对item进行独自设定高度的ViewPager
 * 
 */
public class RealityShowViewPager extends HackyViewPager
{

  private int currentPosition = 0;

  public RealityShowViewPager(Context context)
  {
    super(context);
  }

  public RealityShowViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    try
    {
      // currentPosition indexes the pager's attached children. If no child sits at that index,
      // getChildAt returns null and the height spec passed in is used unchanged.
      View child = getChildAt(currentPosition);
      if (child != null)
      {
        // An UNSPECIFIED height lets the child report its natural height, which then becomes an
        // EXACTLY spec for the pager itself.
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measureHeight = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        heightMeasureSpec = measureHeight;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setCurrentPosition(int currentPosition)
  {
    this.currentPosition = currentPosition;
    requestLayout();
  }

}
