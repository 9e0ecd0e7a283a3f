package com.norraVik.adapter.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarix.implayer.R;

import java.util.List;

/** The rows of a pick's list: a category's name (type 0) heads the chat objects (type 1) under it. */
public class ObjectListAdapter extends BaseAdapter {
	/** One row: its type and what it shows (a name, or a chat object shown by its name). */
	public static class Item<T> {
		public final int type;
		public final T object;

		public Item(int type, T object) {
			this.type = type;
			this.object = object;
		}

		@Override
		public String toString() {
			return String.valueOf(object);
		}
	}

	private final Context m_context;
	private final List<Item<?>> m_items;

	public ObjectListAdapter(Context context, List<Item<?>> items) {
		m_context = context;
		m_items = items;
	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Item<?> getItem(int position) {
		return m_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return m_items.get(position).type == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) LayoutInflater.from(m_context).inflate(android.R.layout.simple_list_item_1, parent, false);
		Item<?> item = m_items.get(position);
		row.setText(item.toString());
		if (item.type == 0) {
			row.setBackgroundResource(R.color.start_divider);
		}
		return row;
	}
}
