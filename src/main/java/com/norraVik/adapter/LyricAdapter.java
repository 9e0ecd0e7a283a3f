package com.norraVik.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norraVik.objects.LyricLine;
import com.norraVik.widget.LyricLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a song's lyrics (LyricListView): one LyricLineView a line, the line being sung
 * (the position) larger, with its sung part filled in as the time goes on.
 */
public class LyricAdapter extends BaseAdapter {
	private final Context m_context;
	private final List<LyricLine> m_lines = new ArrayList<LyricLine>();
	private int m_position = -1;

	public LyricAdapter(Context context) {
		m_context = context;
	}

	public void setLines(List<LyricLine> lines) {
		m_lines.clear();
		if (lines != null) {
			m_lines.addAll(lines);
		}
		notifyDataSetChanged();
	}

	/** The line being sung; -1 none. */
	public void setPosition(int position) {
		m_position = position;
		notifyDataSetChanged();
	}

	/** Fills in the sung part of the line being sung, if its row is in sight. */
	public void updateProgress(ListView list, int timeMillis) {
		View row = list.getChildAt(m_position - list.getFirstVisiblePosition());
		if (row instanceof LyricLineView && m_position >= 0 && m_position < m_lines.size()) {
			((LyricLineView) row).updateProgress(timeMillis);
		}
	}

	@Override
	public int getCount() {
		return m_lines.size();
	}

	@Override
	public LyricLine getItem(int position) {
		return m_lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LyricLineView row = convertView instanceof LyricLineView ? (LyricLineView) convertView : new LyricLineView(m_context);
		row.setGravity(Gravity.CENTER);
		row.setLyricLine(m_lines.get(position), position == m_position);
		return row;
	}
}
