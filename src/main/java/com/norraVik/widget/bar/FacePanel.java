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

	private final List<FaceItem> faces = new ArrayList<FaceItem>();

	public FacePanel(BaseActivity act) {
		setFaces(FaceTextBuilder.FACES);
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

	/** The panel in the face container (layout_face_pager_container) of a web page's input bar. */
	public FacePanel(BaseActivity act, View bar) {
		this(act);
		((ViewGroup) bar.findViewById(com.zallarix.implayer.R.id.layout_face_pager_container)).addView(m_grid);
	}

	/** The faces shown: code, emoji, in turn (as FaceTextBuilder.FACES). */
	public void setFaces(String[] codesAndEmoji) {
		faces.clear();
		for (int i = 0; i + 1 < codesAndEmoji.length; i += 2) {
			faces.add(new FaceItem(codesAndEmoji[i], codesAndEmoji[i + 1]));
		}
		if (m_grid != null) {
			((ArrayAdapter<?>) m_grid.getAdapter()).notifyDataSetChanged();
		}
	}

	public void setFaceItemListener(FaceItemListener listener) {
		m_listener = listener;
	}

	public View getView() {
		return m_grid;
	}
}
