/*
 * A pull-to-refresh list view that adds nothing of its own; each of its three constructors passes
 * its arguments straight to the matching RefreshListView constructor, so all list and refresh
 * behaviour comes from that superclass.
 */
package com.norraVik.widget.pullrefreshlist;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvovo.pullrefresh.scroller.impl.RefreshListView;

public class ZoneNewsPullRefreshListview extends RefreshListView
{

	/**
	 * 初始化构造方法
	 * @param  attrs:底层UI信息
	 */
	public ZoneNewsPullRefreshListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 初始化构造方法
	 * @param  attrs:底层UI信息
	 */
	public ZoneNewsPullRefreshListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 初始化构造方法
	 */
	public ZoneNewsPullRefreshListview(Context context) {
		super(context);
	}
}
