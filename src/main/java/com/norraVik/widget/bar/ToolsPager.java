package com.norraVik.widget.bar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;

import java.util.ArrayList;

/** The chat's tools (picture, camera, @ and the screen's own), four to a row; a tap runs the tool. */
public class ToolsPager {
	public interface OnItemClickListener {
		void onItemClick(ToolItem item);
	}

	private final FrameLayout m_view;

	public ToolsPager(Context context) {
		m_view = new FrameLayout(context);
	}

	public void setItems(ArrayList<BaseFaceItem> items) {
		m_view.removeAllViews();
		m_view.addView(FaceGrid.create(m_view.getContext(), items, 4, new FaceItemListener() {
			@Override
			public void onFaceItemClick(BaseFaceItem item) {
				((ToolItem) item).click();
			}
		}));
	}

	public View getView() {
		return m_view;
	}
}
