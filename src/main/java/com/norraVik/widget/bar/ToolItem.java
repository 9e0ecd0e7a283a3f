package com.norraVik.widget.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norraVik.widget.BaseFaceItem;
import com.zallarix.implayer.R;

/** A tool of the chat's tools pager: its name, its icon and what a tap on it does. */
public class ToolItem extends BaseFaceItem {
	private final String m_name;
	private final int m_iconRes;
	private final ToolsPager.OnItemClickListener m_listener;

	public ToolItem(String name, int iconRes, ToolsPager.OnItemClickListener listener) {
		super(0);
		m_name = name;
		m_iconRes = iconRes;
		m_listener = listener;
	}

	@Override
	public Drawable getIcon(Context context) {
		Drawable icon = context.getResources().getDrawable(m_iconRes, null);
		int size = context.getResources().getDimensionPixelSize(R.dimen.chat_tool_icon);
		icon.setBounds(0, 0, size, size);
		return icon;
	}

	@Override
	public String getLabel() {
		return m_name;
	}

	void click() {
		m_listener.onItemClick(this);
	}
}
