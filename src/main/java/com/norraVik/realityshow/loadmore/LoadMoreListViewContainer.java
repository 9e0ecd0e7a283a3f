/*
 * A load-more container whose content is the ListView placed as its first child. Adding and
 * removing footers is delegated to that list. listView is assigned only in findContentView, so
 * that method must run before addFooter or removeFooter is used.
 */
package com.norraVik.realityshow.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase
{
  private ListView listView;

  public LoadMoreListViewContainer(Context context)
  {
    super(context);
  }

  public LoadMoreListViewContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public LoadMoreListViewContainer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void addFooter(View footer)
  {

    listView.addFooterView(footer);
  }

  @Override
  protected void removeFooter(View footer)
  {
    listView.removeFooterView(footer);
  }

  // content view 是listview
  @Override
  protected AbsListView findContentView()
  {
    // Throws ClassCastException if the first child is not a ListView, and yields null if the
    // container has no children.
    listView = (ListView) this.getChildAt(0);


    return listView;
  }

}
