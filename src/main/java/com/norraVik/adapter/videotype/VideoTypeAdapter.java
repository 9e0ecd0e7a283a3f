/*
 * Shows a live video's sources as centered text rows and marks the selected one through the view's
 * selected state. setData replaces the items and the selection, but nothing is redrawn until
 * notifyDataChanged is called. A tap reports the row's position to the listener, if one is set.
 */
package com.norraVik.adapter.videotype;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/** The sources of a live video to choose from, the current one marked; a tap tells the listener which. */
public class VideoTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	private final Context m_context;
	private final List<String> m_items = new ArrayList<String>();
	private int m_selected = 0;
	private OnItemSelectedListener m_listener = null;

	public VideoTypeAdapter(Context context) {
		m_context = context;
	}

	/**
	 * The items are copied into the adapter's own list, so the caller can change its list
	 * afterwards without affecting the rows.
	 */
	public void setData(List<String> items, int selected) {
		m_items.clear();
		m_items.addAll(items);
		m_selected = selected;
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	public void setItemSelectListener(OnItemSelectedListener listener) {
		m_listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView text = new TextView(m_context);
		text.setGravity(Gravity.CENTER);
		// The padding is in pixels: 20 above and 20 below each row.
		text.setPadding(0, 20, 0, 20);
		text.setTextColor(m_context.getResources().getColorStateList(R.color.text_video_player));
		text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RecyclerView.ViewHolder(text) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		TextView text = (TextView) holder.itemView;
		text.setText(m_items.get(position));
		// The color state list picks the marked color; with selected 2, only the third row is
		// marked.
		text.setSelected(position == m_selected);
		text.setOnClickListener(v -> {
			if (m_listener != null) {
				// The position is read when the tap happens, not when the row was bound, so a row
				// that has moved since then reports where it is now.
				m_listener.onItemSelected(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return m_items.size();
	}
}
