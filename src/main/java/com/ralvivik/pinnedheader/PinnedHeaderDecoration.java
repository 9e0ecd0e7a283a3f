package com.ralvivik.pinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws over a RecyclerView the header of the section at its top, pushed up by the next
 * section's header as that comes; the adapter tells which positions are headers
 * (PinnedHeaderAdapter). The rect and adapter position of the header drawn are kept for taps on
 * it (PinnedHeaderRecyclerView); none drawn: null and -1.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
	/** An adapter whose sections start with a header. */
	public interface PinnedHeaderAdapter {
		boolean isPinnedPosition(int position);
	}

	private Rect m_headerRect = null;
	private int m_headerPosition = -1;
	private RecyclerView.ViewHolder m_holder = null;

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		m_headerRect = null;
		m_headerPosition = -1;
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
			return;
		}
		PinnedHeaderAdapter headers = (PinnedHeaderAdapter) adapter;
		int position = parent.getChildAdapterPosition(parent.getChildAt(0));
		while (position >= 0 && !headers.isPinnedPosition(position)) {
			position--;
		}
		if (position < 0) {
			return;
		}
		View header = bindHeader(parent, adapter, position);
		int top = 0;
		for (int i = 1; i < parent.getChildCount(); i++) {
			int childPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
			if (childPosition != RecyclerView.NO_POSITION && headers.isPinnedPosition(childPosition)) {
				top = Math.min(0, parent.getChildAt(i).getTop() - header.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(0, top);
		header.draw(canvas);
		canvas.restore();
		m_headerRect = new Rect(0, top, header.getWidth(), top + header.getHeight());
		m_headerPosition = position;
	}

	/** The header at position, drawn by a view holder of the adapter's that this decoration keeps. */
	@SuppressWarnings("unchecked")
	private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
		int type = adapter.getItemViewType(position);
		if (m_holder == null || m_holder.getItemViewType() != type) {
			m_holder = adapter.createViewHolder(parent, type);
		}
		adapter.bindViewHolder(m_holder, position);
		View view = m_holder.itemView;
		view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	public Rect getHeaderRect() {
		return m_headerRect;
	}

	public int getHeaderPosition() {
		return m_headerPosition;
	}
}
