/*
 * Draws one dot per page of the current emotion page set and highlights the dot of the page shown.
 * Dot views are created when needed and reused: the list only grows, and dots beyond the set's
 * page count are hidden with GONE. Dot images are two circle bitmaps drawn at construction from dp
 * sizes and resource colors. In a recently used set, the first dot shows a separate drawable when
 * it is not selected. Each update method first accepts the given set, then refreshes the dots for
 * it, then restyles the selection.
 */
package com.norraVik.widget.bar.emotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.widget.bar.emotion.model.EmotionPageSet;

import java.util.ArrayList;

public class EmotionIndicatorBar extends LinearLayout {

	public static interface DotClickListener {
		public void onItemClick(int offset);
	}

	private DotClickListener itemClickListener = null;

	/**
	 * Index i holds the dot for page i, and its tag carries the same index for click handling.
	 */
	private ArrayList<ImageView> dotViews = null;

	private LayoutParams dotLayoutParams;
	private Bitmap selectedBitmap = null;
	private Bitmap normalBitmap = null;

	private EmotionPageSet pageSet = null;

	private int currentIndex;

	/**
	 * Selected dots are 2 dp larger but padded 1 dp less per side, so both take 17 dp (7 + 2×5 and
	 * 9 + 2×4) and selection does not shift the row.
	 */
	private static int NORMAL_DOT_SIZE_DP = 7;
	private static int SELECTED_DOT_SIZE_DP = 9;
	private static int NORMAL_PADDING_DP = 5;
	private static int SELECTED_PADDING_DP = 4;

	private int selectedDotSize;
	private int normalDotSize;
	private int normalPadding;
	private int selectedPadding;
	private int normalColor;
	private int selectedColor;

	public EmotionIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.dotLayoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		this.selectedDotSize = DensityUtil.dpToPx(SELECTED_DOT_SIZE_DP, getContext());
		this.normalDotSize = DensityUtil.dpToPx(NORMAL_DOT_SIZE_DP, getContext());
		this.normalPadding = DensityUtil.dpToPx(NORMAL_PADDING_DP, getContext());
		this.selectedPadding = DensityUtil.dpToPx(SELECTED_PADDING_DP, getContext());
		// From API 23 the colors are read with the two-argument getColor and no theme; older
		// versions use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.normalColor = this.getResources().getColor(R.color.indicator_item_normal_color, null);
			this.selectedColor = this.getResources().getColor(R.color.indicator_item_select_color, null);
		} else {
			this.normalColor = this.getResources().getColor(R.color.indicator_item_normal_color);
			this.selectedColor = this.getResources().getColor(R.color.indicator_item_select_color);
		}

		// Sizes and colors must be set above first, because createDotBitmap reads them.
		this.selectedBitmap = createDotBitmap(1);
		this.normalBitmap = createDotBitmap(0);
	}

	public void setOnIndicatorItemClickListener(DotClickListener listener) {
		this.itemClickListener = listener;
	}

	public void updateForPosition(int curPageIdx, EmotionPageSet emoSet) {
		// A null set hides the bar and leaves the dots unchanged.
		if (!acceptPageSet(emoSet)) {
			return;
		}

		refreshDots(emoSet);
		Logger.debug("emotionPageSet =" + emoSet.getHashKey() + ",position=" + curPageIdx + ",m_ivList.size()="
				+ this.dotViews.size());
		// All dots are first drawn unselected. The current one is highlighted only if it exists,
		// so an index past the last dot leaves none selected and currentIndex unchanged.
		for (int i = 0; i < this.dotViews.size(); ++i) {
			boolean isRecentlyEmotion = (i == 0 && emoSet.isRecentlyEmotion()) ? true : false;
			styleDot(this.dotViews.get(i), false, isRecentlyEmotion);
		}
		if (this.dotViews.size() > curPageIdx) {
			boolean isRecentlyEmotion = (curPageIdx == 0 && emoSet.isRecentlyEmotion()) ? true : false;
			styleDot(this.dotViews.get(curPageIdx), true, isRecentlyEmotion);
			this.currentIndex = curPageIdx;
		}
	}

	public void updateSelection(int preIndex, int nextIndex, EmotionPageSet emoSet) {
		if (!acceptPageSet(emoSet)) {
			return;
		}

		refreshDots(emoSet);
		this.currentIndex = nextIndex;

		boolean isPreRecentlyEmotion = (preIndex == 0 && emoSet.isRecentlyEmotion()) ? true : false;
		boolean isNextRecentlyEmotion = (nextIndex == 0 && emoSet.isRecentlyEmotion()) ? true : false;
		// Unlike updateForPosition, there is no bounds check here: both indices must be below the
		// number of dots.
		styleDot(this.dotViews.get(preIndex), false, isPreRecentlyEmotion);
		styleDot(this.dotViews.get(nextIndex), true, isNextRecentlyEmotion);
	}

	// =============== private ===============
	private boolean acceptPageSet(EmotionPageSet pageSet) {
		if (pageSet != null) {
			this.pageSet = pageSet;
			this.setVisibility(View.VISIBLE);
			return true;
		} else {
			this.setVisibility(View.INVISIBLE);
			return false;
		}
	}

	public void refreshDots(EmotionPageSet emoSet) {
		if (this.pageSet == null || emoSet == null) {
			return;
		}

		// Only the set last accepted is redrawn; a call for another set, compared by hash key, is
		// ignored.
		if (!this.pageSet.getHashKey().equals(emoSet.getHashKey())) {
			return;
		}

		int count = emoSet.getPageCount();
		Logger.debug("emoSet.getHashKey() =" + emoSet.getHashKey() + ",count=" + count);
		if (this.dotViews == null) {
			this.dotViews = new ArrayList<ImageView>();
		}

		if (count > this.dotViews.size()) {
			for (int i = this.dotViews.size(); i < count; ++i) {
				ImageView dotView = new ImageView(this.getContext());
				dotView.setTag(i);
				dotView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						if (EmotionIndicatorBar.this.currentIndex != index) {
							// Reports the distance from the highlighted dot, e.g. tapping dot 4
							// while dot 1 is highlighted gives 3; tapping the highlighted dot
							// reports nothing.
							int offset = index - EmotionIndicatorBar.this.currentIndex;
							if (EmotionIndicatorBar.this.itemClickListener != null) {
								EmotionIndicatorBar.this.itemClickListener.onItemClick(offset);
							}
						}
					}
				});
				this.addView(dotView, this.dotLayoutParams);
				this.dotViews.add(dotView);
			}
		}

		for (int i = 0; i < this.dotViews.size(); ++i) {
			boolean isRecentlyEmotion = (i == 0 && emoSet.isRecentlyEmotion()) ? true : false;
			styleDot(this.dotViews.get(i), (i == this.currentIndex), isRecentlyEmotion);
			if (i < count) {
				this.dotViews.get(i).setVisibility(View.VISIBLE);
			} else {
				this.dotViews.get(i).setVisibility(View.GONE);
			}
		}

		// Visibility follows the set's emotion count and overrides the VISIBLE set in
		// acceptPageSet, so a set with no emotions hides the bar.
		if (emoSet.getEmotionCount() > 0) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * createDotBitmap
	 * 
	 * @param state 0:normalBitmap, 1:selectedBitmap
	 * @return Bitmap
	 */
	private Bitmap createDotBitmap(int state) {
		int size = 0;
		int color = this.normalColor;
		float center = 0;
		// state must be 0 or 1; any other value leaves size 0, which Bitmap.createBitmap rejects.
		if (0 == state) {
			size = this.normalDotSize;
			// Integer division: an odd size such as 9 px gives center and radius 4, so the circle
			// is 8 px wide in a 9 px bitmap.
			center = size / 2;
			color = this.normalColor;
		} else if (1 == state) {
			size = this.selectedDotSize;
			center = size / 2;
			color = this.selectedColor;
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);
		canvas.drawCircle(center, center, center, paint);
		canvas.save();
		canvas.restore();
		return bitmap;
	}

	private void styleDot(ImageView dotView, boolean isSelected, boolean isRecentlyEmotion) {
		if (dotView == null) {
			return;
		}

		// Bitmaps recycled elsewhere are redrawn here, so a dot is never given a recycled bitmap.
		if (this.normalBitmap == null || this.normalBitmap.isRecycled()) {
			this.normalBitmap = createDotBitmap(0);
		}
		if (this.selectedBitmap == null || this.selectedBitmap.isRecycled()) {
			this.selectedBitmap = createDotBitmap(1);
		}
		if (isSelected) {
			dotView.setImageBitmap(this.selectedBitmap);
			dotView.setPadding(this.selectedPadding, this.selectedPadding, this.selectedPadding, this.selectedPadding);
		} else {
			if (isRecentlyEmotion) {
				dotView.setImageResource(R.drawable.recently_emo_indicator); // 最近使用的表情
			} else {
				dotView.setImageBitmap(this.normalBitmap);
			}
			dotView.setPadding(this.normalPadding, this.normalPadding, this.normalPadding, this.normalPadding);
		}
	}
}
