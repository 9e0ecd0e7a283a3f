/*
 * Builds a four-column grid of the pack's emoticons once, in the constructor, and passes each tap
 * on to the listener set later. Each item keeps its place in the pack list and decodes its picture
 * from the pack's bytes when drawn.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.norraVik.manager.XiaoHuangJiHelper;
import com.norraVik.objects.DecryptEmo;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/** The chick emoticons of the pack (XiaoHuangJiHelper.getPlugin), once it is loaded; a tap sends one. */
public class XiaoHuangJiPanel {
	private final FrameLayout m_view;
	private FaceItemListener m_listener = null;

	public XiaoHuangJiPanel(Context context) {
		m_view = new FrameLayout(context);
		List<XiaoHuangJiItem> items = new ArrayList<XiaoHuangJiItem>();
		// Read only here, so a pack loaded after the panel is made never appears; a null list
		// gives an empty grid.
		List<DecryptEmo> emos = XiaoHuangJiHelper.getPlugin();
		for (int i = 0; emos != null && i < emos.size(); i++) {
			items.add(new XiaoHuangJiItem(i, emos.get(i)));
		}
		m_view.addView(FaceGrid.create(context, items, 4, new FaceItemListener() {
			@Override
			public void onFaceItemClick(BaseFaceItem item) {
				// The listener is read at tap time, so setListener may come after construction;
				// taps before it are dropped.
				if (m_listener != null) {
					m_listener.onFaceItemClick(item);
				}
			}
		}));
	}

	public void setListener(FaceItemListener listener) {
		m_listener = listener;
	}

	public View getView() {
		return m_view;
	}

	/** One chick emoticon: its place in the pack and its picture. */
	public static class XiaoHuangJiItem extends BaseFaceItem {
		private final int m_index;
		private final DecryptEmo m_emo;

		XiaoHuangJiItem(int index, DecryptEmo emo) {
			// Type 0, the same type the face panel gives its faces.
			super(0);
			m_index = index;
			m_emo = emo;
		}

		public int getIndex() {
			return m_index;
		}

		@Override
		public Drawable getIcon(Context context) {
			byte[] bytes = m_emo.getEmoByteArr();
			// The bytes are decoded again on every call, nothing is cached; decodeByteArray gives
			// null for bytes it cannot read.
			Drawable icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			int size = context.getResources().getDimensionPixelSize(R.dimen.chat_tool_icon);
			// A square of the chat_tool_icon size, the same the tool items use.
			icon.setBounds(0, 0, size, size);
			return icon;
		}
	}
}
