package com.norraVik.widget.bar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.zone.text.FaceTextBuilder;

import java.util.ArrayList;
import java.util.List;

/** The emoticon panel of the input bars: a grid of the faces (FaceTextBuilder); a tap gives the face's item to the listener. */
public class FacePanel {
	/** A face: type 0, its text the face's code. */
	public static class FaceItem extends BaseFaceItem {
		private final String m_text;
		private final String m_emoji;

		FaceItem(String text, String emoji) {
			super(0);
			m_text = text;
			m_emoji = emoji;
		}

		public String getText() {
			return m_text;
		}

		@Override
		public String toString() {
			return m_emoji;
		}
	}

	private final GridView m_grid;
	private FaceItemListener m_listener = null;

	public FacePanel(BaseActivity act) {
		final List<FaceItem> faces = new ArrayList<FaceItem>();
		for (int i = 0; i < FaceTextBuilder.FACES.length; i += 2) {
			faces.add(new FaceItem(FaceTextBuilder.FACES[i], FaceTextBuilder.FACES[i + 1]));
		}
		m_grid = new GridView(act);
		m_grid.setNumColumns(5);
		m_grid.setAdapter(new ArrayAdapter<FaceItem>(act, android.R.layout.simple_list_item_1, faces) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(24);
				return view;
			}
		});
		m_grid.setOnItemClickListener((parent, view, position, id) -> {
			if (m_listener != null) {
				m_listener.onFaceItemClick(faces.get(position));
			}
		});
	}

	public void setFaceItemListener(FaceItemListener listener) {
		m_listener = listener;
	}

	public View getView() {
		return m_grid;
	}
}
