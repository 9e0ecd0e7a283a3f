/*
 * Builds a grid view whose cells come straight from the given item list, each a TextView with the
 * item's icon above its label, and whose taps hand the tapped item to the listener. The list is
 * read directly each time the grid asks for a count, an item or a tap target.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.EmotionGridView;
import com.norraVik.widget.FaceItemListener;

import java.util.List;

/**
 * A grid of face items (faces, tools, emoticons): each cell its icon (sized by the item) over its
 * label; a tap goes to the listener.
 */
public class FaceGrid {
	public static EmotionGridView create(final Context context, final List<? extends BaseFaceItem> items, int columns,
			final FaceItemListener listener) {
		EmotionGridView grid = new EmotionGridView(context, null);
		// columns sets how many cells share a row.
		grid.setNumColumns(columns);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public BaseFaceItem getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is always a TextView made here, so the cast holds, and every
				// property is set again below.
				TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
				cell.setGravity(Gravity.CENTER);
				// These padding values are in pixels.
				cell.setPadding(4, 8, 4, 8);
				// The icon goes above the text; setCompoundDrawables needs its bounds already set,
				// as BaseFaceItem.getIcon describes, and null leaves the cell without an icon.
				cell.setCompoundDrawables(null, getItem(position).getIcon(context), null, null);
				cell.setText(getItem(position).getLabel());
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is called without a null check, so create needs a non-null one.
				listener.onFaceItemClick(items.get(position));
			}
		});
		return grid;
	}
}
