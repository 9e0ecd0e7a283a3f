/*
 * Shows a horizontally scrolling row of buttons, one per emotion page set, each with the set's
 * icon and an optional red point. Buttons are kept in a list keyed by set hash key, in the same
 * order as in the container. Selection relies on that order, because a key's list index is used as
 * the child index when scrolling. Tapping a button hides its red point, highlights it, scrolls it
 * into view and notifies the listener.
 */
package com.norraVik.widget.bar.emotion.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.norraVik.util.image.ImageLoader;
import com.norraVik.widget.bar.emotion.model.EmotionPageSet;

public class EmotionToolBar extends RelativeLayout {

	private ToolBtnClickListener toolBarListener = null;

	/**
	 * Entries are added and cleared only together with the container's children, which keeps both
	 * in the same order.
	 */
	private KeyedViewList<String, View> toolBtnViews = null;

	private LayoutInflater inflater = null;

	private HorizontalScrollView scrollView = null;
	private LinearLayout toolBtnContainer = null;
	private TextView titleView = null;


	public EmotionToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.emotion_tool_bar, this);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsv_tool_btn_bar);
		toolBtnContainer = (LinearLayout) findViewById(R.id.ll_tool_btn_bar);
		titleView = (TextView) findViewById(R.id.tv_tool_btn_bar);
		toolBtnViews = new KeyedViewList<String, View>();

		setupListeners();
	}

	private void setupListeners() {
		this.titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.logWithTag("devlog", "initListener");
			}
		});
	}

	// ============================= private function ==========================

	/** @return theView **/
	private View getCommonToolBtnItem() {
		if (this.inflater != null) {
			View v = this.inflater.inflate(R.layout.emotion_common_tool_item, null);
			return v;
		} else {
			return null;
		}
	}

	// ============================ public function ===========================

	public void clearToolBtns() {
		toolBtnViews.clear();
		// removeAllViewsInLayout removes the children without requesting a new layout itself.
		toolBtnContainer.removeAllViewsInLayout();
	}

	public void addToolBtn(EmotionPageSet pageSet) {
		// The button is inflated and bound before this check, so an unauthorized type 3 set gets a
		// button that is then dropped, never added or keyed.
		View toolBtnItem = getCommonToolBtnItem();
		bindToolBtn(toolBtnItem, pageSet);
		int pageType = pageSet.getType();
		if (pageType == 3 && !pageSet.isAuthorized()) {
			Logger.debug("EmotionToolBar addToolBtnItemView no authorized : " + pageSet.getName());
			return;
		}
		Logger.debug("EmotionToolBar addToolBtnItemView : " + pageSet.getName());
		toolBtnContainer.addView(toolBtnItem);
		toolBtnViews.put(pageSet.getHashKey(), toolBtnItem);
	}

	private void bindToolBtn(View itemView, final EmotionPageSet pageSet) {
		ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		final ImageView redPoint = (ImageView) itemView.findViewById(R.id.iv_normal_red_point);

		Uri iconUri = pageSet.getIconUri();
		Logger.logFormat("iconUri = %s", iconUri);
		ImageLoader.load(icon.getContext(), icon, iconUri);

		redPoint.setVisibility(pageSet.isShowRedPoint() ? View.VISIBLE : View.GONE);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				redPoint.setVisibility(View.GONE);
				setSelectedToolBtnItem(pageSet.getHashKey());

				if (EmotionToolBar.this.toolBarListener != null) {
					EmotionToolBar.this.toolBarListener.onToolBtnClick(pageSet);
				}
			}
		});
	}


	public void setSelectedToolBtnItem(String packageId) {
		// If no key matches, index stays 0 and the first button is scrolled into view; an empty
		// list scrolls nothing, since 0 is not below size 0.
		int index = 0;
		for (int i = 0; i < this.toolBtnViews.size(); ++i) {
			String key = toolBtnViews.keyAt(i);
			if (key.equals(packageId)) {
				View itemView = toolBtnViews.getByIndex(i);
				// The matched button gets one fixed background color and loses its red point;
				// every other button gets the other color.
				itemView.setBackgroundColor(Color.parseColor("#ffd5d5d5"));
				ImageView iv = (ImageView) itemView.findViewById(R.id.iv_normal_red_point);
				if (iv != null && iv.getVisibility() == View.VISIBLE) {
					iv.setVisibility(View.GONE);
				}
				index = i;
			} else {
				View itemView = toolBtnViews.getByIndex(i);
				itemView.setBackgroundColor(Color.parseColor("#ffeaeded"));
			}
		}

		if (index < this.toolBtnViews.size()) {
			// 把选中的item滑入视图
			scrollToItem(index);
		}
	}

	private void scrollToItem(int itemPostion) {

		// 1.获取当前选中的Item
		View selectedView = toolBtnContainer.getChildAt(itemPostion);
		if (selectedView == null) {
			Logger.warn("scrollToItemPostion view null, position: " + itemPostion);
			return;
		}

		int left = selectedView.getLeft();
		int right = left + selectedView.getWidth();

		int scrollX = scrollView.getScrollX();
		int scrollRight = scrollX + scrollView.getWidth();

		// A fully visible button needs no scroll. Otherwise the nearer edge is aligned: a button
		// at left 300 with width 80 ends at 380, and a 320 px view at scroll 0 shows up to 320, so
		// it scrolls to 60. A button left of the view is scrolled so its left edge meets the
		// view's left edge.
		if (left >= scrollX && right <= scrollRight) {
			Logger.debug("scrollToItemPostion no handle");
		} else if (right > scrollRight) {
			int extraSpace = right - scrollView.getWidth();
			scrollView.scrollTo(extraSpace, 0);
		} else if (left < scrollX) {
			scrollView.scrollTo(left, 0);
		}
	}

	/** -------------------Listeners--------------- **/
	public void setToolBarItemClickCallBack(ToolBtnClickListener toolBarListener) {
		this.toolBarListener = toolBarListener;
	}

	// ================== toolBarListener ===================
	public interface ToolBtnClickListener {
		public void onToolBtnClick(EmotionPageSet pageSet);
	}

}
