/*
 * Adapts a list of picked picture paths to a grid of square cells: one cell per picture with a
 * remove label, then an add cell while fewer than nine are picked. A cell's kind comes from
 * comparing its position with the list's size, and a tap on a remove label goes to the listener
 * with that cell's position.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallarix.implayer.R;

import java.util.List;

/**
 * The pictures picked in a web page's input bar: each picture (type 1, its "x" removes it), then
 * the add slot (type 0, its path null) while fewer than nine are picked.
 */
public class EmoImageAdapter extends BaseAdapter {
	private static final int MAX = 9;

	public interface ImageRemoveListener {
		void onRemove(View view, int position);
	}

	private final Context m_context;
	/**
	 * The caller's list itself is held, not a copy; setImages swaps it and redraws the grid.
	 */
	private List<String> m_images;
	private ImageRemoveListener m_removeListener = null;

	public EmoImageAdapter(Context context, List<String> images) {
		m_context = context;
		m_images = images;
	}

	public void setImages(List<String> images) {
		m_images = images;
		notifyDataSetChanged();
	}

	public void setOnImageRemoveListener(ImageRemoveListener listener) {
		m_removeListener = listener;
	}

	@Override
	public int getCount() {
		// With 3 pictures the count is 4 and position 3 is the add cell; with 9 or more the count
		// is 9 and no add cell shows.
		return m_images.size() < MAX ? m_images.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	public String getPath(int position) {
		return position < m_images.size() ? m_images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a picture and type 0 the add cell, which sits at position equal to the list's
		// size.
		return position < m_images.size() ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call builds a fresh cell of the community image size; convertView is not reused.
		int size = parent.getResources().getDimensionPixelSize(R.dimen.community_image_size);
		FrameLayout item = new FrameLayout(m_context);
		item.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView image = new ImageView(m_context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(image, new FrameLayout.LayoutParams(size, size));
		if (getItemViewType(position) == 0) {
			image.setImageResource(R.drawable.community_image_add);
			return item;
		}
		Glide.with(m_context).load(getPath(position)).into(image);
		TextView remove = new TextView(m_context);
		remove.setText(R.string.community_image_remove);
		remove.setTextColor(0xffffffff);
		remove.setBackgroundResource(R.color.community_remove_background);
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_removeListener != null) {
					// The position passed is the one captured when this cell was built.
					m_removeListener.onRemove(v, position);
				}
			}
		});
		// The remove label covers a third of the cell's side in its top right corner.
		item.addView(remove, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.RIGHT));
		return item;
	}
}
