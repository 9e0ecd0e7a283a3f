/*
 * A LinearLayout that reports its current bounds within its parent as a new ViewBounds snapshot.
 * Before layout, all the values it reports are zero.
 */
package com.norraVik.realityshow.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class MyLinearLayout extends LinearLayout
{
  public MyLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * 获取View的大小和位置
   * */
  public ViewBounds getViewSizeAndPosition()
  {
    // Width and height come from the edges. For example, left 10 and right 110 give a width of
    // 100.
    int width = this.getRight() - this.getLeft();
    int height = this.getBottom() - this.getTop();

    ViewBounds viewBounds = new ViewBounds();
    viewBounds.setWidth(width);
    viewBounds.setHeight(height);
    viewBounds.setLeft(this.getLeft());
    viewBounds.setTop(this.getTop());
    viewBounds.setRight(this.getRight());
    viewBounds.setBottom(this.getBottom());

    return viewBounds;
  }
}
