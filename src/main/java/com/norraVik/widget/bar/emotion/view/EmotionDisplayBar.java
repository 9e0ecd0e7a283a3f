/*
 * Pages through all emotion page sets as one flat ViewPager sequence, where each set contributes
 * getPageCount pages in manager order. On each page change it finds the set holding the new
 * position and converts the position to an index inside that set. It then tells the listener
 * either that a set was entered or that paging moved within one set. setup resets the selector,
 * registers the change listener and reports the first set before it installs the adapter.
 */
package com.norraVik.widget.bar.emotion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norraVik.misc.Logger;
import com.norraVik.widget.bar.EmotionPageSetManager;
import com.norraVik.widget.bar.emotion.model.EmotionPageSet;
import com.norraVik.widget.bar.emotion.model.EmotionPageSetSelector;

public class EmotionDisplayBar extends ViewPager {

	private EmotionPageSetSelector pageSetSelector = null;
	private EmotionPageSetManager pageSetManager = null;
	private EmotionPageListener pageListener = null;
	/**
	 * Global position of the previously selected page; notifyPositionChanged reads it before
	 * onPageSelected overwrites it.
	 */
	private int currentPosition = 0;
	private float lastOffset = -20;

	public EmotionDisplayBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(EmotionPageSetSelector pageSetSelector, EmotionPageSetManager pageSetManager, PagerAdapter theAdapter,
			EmotionPageListener pageListener) {
		this.pageSetSelector = pageSetSelector;
		this.pageSetManager = pageSetManager;
		this.pageListener = pageListener;
		this.pageSetSelector.setPageIndex(0); // 初始化为默认表情页

		this.registerPageListener(); // 注册监听器
		setAdapter(theAdapter);
	}

	private void registerPageListener() {
		addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				EmotionDisplayBar.this.notifyPositionChanged(position);
				EmotionDisplayBar.this.currentPosition = position;
				EmotionDisplayBar.this.lastOffset = -20;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pageListener != null) {
					pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Reports set 0 once during setup so the listener has a selection before any swipe;
		// nothing is reported if the manager returns no set at index 0.
		if (pageListener != null) {
			EmotionPageSet pageSet = this.pageSetManager.getPageSet(0);
			if (pageSet != null) {
				this.pageListener.onPageSelected(this.pageSetSelector.getPageIndex(), pageSet);
				this.pageListener.onPageSetSelected(pageSet);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exception thrown while ViewPager measures is logged and not rethrown.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			Logger.error("onMeasure e.getMessage() =" + e.getMessage());
		}
	}

	public void setCurrentPageSet(EmotionPageSet pageSet) {
		// A type 1 set reopens at the page index kept in the selector, which notifyPositionChanged
		// stores as the in-set index; other sets open at their first page.
		if (pageSet.getType() == 1) {
			setCurrentItem(this.pageSetSelector.getPageIndex(), false);
		} else {
			int pageIdx = this.pageSetManager.getPageStartIndex(pageSet);
			setCurrentItem(pageIdx, false);
		}
	}

	private void notifyPositionChanged(int position) {
		if (pageSetManager == null) {
			return;
		}

		boolean isFirstPageOfNewPageSet = false;
		EmotionPageSet newPageSet = null;
		int population = 0;
		// Adds up page counts until the total passes position; the total minus that set's count is
		// the set's first global position. E.g. with counts 3 and 4, moving from 2 to 4 gives an
		// old in-set index of -1, so onPageSelected(0) and onPageSetSelected fire. Moving from 4
		// to 5 gives onPageSwitched(1, 2). Moving from 3 back to 2 gives an old index of 3, not
		// below count 3, so onPageSelected(2) fires and the set is reported again.
		for (int i = 0; i < pageSetManager.getPageSetCount(); i++) {
			newPageSet = this.pageSetManager.getPageSet(i);
			population += newPageSet.getPageCount();
			if (population > position) {
				if (currentPosition - (population - newPageSet.getPageCount()) >= newPageSet.getPageCount()) {
					if (pageListener != null) {
						pageListener.onPageSelected(position - (population - newPageSet.getPageCount()), newPageSet);
					}
					isFirstPageOfNewPageSet = true;
				} else {
					if (currentPosition - (population - newPageSet.getPageCount()) >= 0) {
						if (pageListener != null) {
							pageListener.onPageSwitched(currentPosition - (population - newPageSet.getPageCount()),
									position - (population - newPageSet.getPageCount()), newPageSet);
						}
					} else {
						if (pageListener != null) {
							pageListener.onPageSelected(0, newPageSet);
						}
						isFirstPageOfNewPageSet = true;
					}
				}
				if (newPageSet.getType() == 1) {
					pageSetSelector.setPageIndex(position - (population - newPageSet.getPageCount()));
				}

				if (isFirstPageOfNewPageSet && pageListener != null) {
					pageListener.onPageSetSelected(newPageSet);
				}
				return;
			}
		}
	}

	// ================== EmotionPageListener ==================
	public interface EmotionPageListener {
		/**
		 * pageIndex is the index inside pageSet, not the global pager position.
		 */
		public void onPageSelected(int pageIndex, EmotionPageSet pageSet);

		public void onPageSetSelected(EmotionPageSet pageSet);

		public void onPageScrolled(int position, float offset, int offsetPx);

		public void onPageSwitched(int prePageIndex, int curPageIndex, EmotionPageSet pageSet);
	}

}
