package com.norraVik.widget.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.bar.emotion.model.EmotionPageSet;
import com.norraVik.widget.bar.emotion.model.EmotionPageSetSelector;
import com.norraVik.widget.bar.emotion.view.EmotionDisplayBar;
import com.norraVik.widget.bar.emotion.view.EmotionIndicatorBar;
import com.norraVik.widget.bar.emotion.view.EmotionToolBar;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel: the faces in pages of PER_PAGE with a delete key each (EmotionDisplayBar), a
 * dot for each page of the set on screen (EmotionIndicatorBar), a button for each set
 * (EmotionToolBar) and a send key. A tap on a face, delete or send reaches the listener as a
 * FaceItem of type 0, 1 or 2.
 */
public class FacePanel {
	public static final int PER_PAGE = 20;
	private static final int COLUMNS = 7;

	private final View m_view;
	private final EmotionPageSetManager m_sets = new EmotionPageSetManager();
	private EmotionDisplayBar m_pager;
	private EmotionPageSet m_faces;
	private FaceItemListener m_listener = null;

	public FacePanel(final Context context) {
		m_view = LayoutInflater.from(context).inflate(R.layout.face_panel, null);
		m_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final EmotionDisplayBar pager = m_pager = (EmotionDisplayBar) m_view.findViewById(R.id.face_pager);
		final EmotionIndicatorBar indicator = (EmotionIndicatorBar) m_view.findViewById(R.id.face_indicator);
		final EmotionToolBar toolBar = (EmotionToolBar) m_view.findViewById(R.id.face_tool_bar);

		Uri icon = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.new_face);
		EmotionPageSet faces = new EmotionPageSet(1, "faces", context.getString(R.string.face), icon, FaceTextBuilder.FACE_COUNT, PER_PAGE);
		m_sets.add(faces);
		m_faces = faces;
		toolBar.addToolBtn(faces);
		toolBar.setToolBarItemClickCallBack(new EmotionToolBar.ToolBtnClickListener() {
			@Override
			public void onToolBtnClick(EmotionPageSet pageSet) {
				pager.setCurrentPageSet(pageSet);
			}
		});
		indicator.setOnIndicatorItemClickListener(new EmotionIndicatorBar.DotClickListener() {
			@Override
			public void onItemClick(int offset) {
				pager.setCurrentItem(pager.getCurrentItem() + offset);
			}
		});
		pager.setup(new EmotionPageSetSelector(), m_sets, new PageAdapter(), new EmotionDisplayBar.EmotionPageListener() {
			@Override
			public void onPageSelected(int pageIndex, EmotionPageSet pageSet) {
				indicator.updateForPosition(pageIndex, pageSet);
			}

			@Override
			public void onPageSetSelected(EmotionPageSet pageSet) {
				toolBar.setSelectedToolBtnItem(pageSet.getHashKey());
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPx) {
			}

			@Override
			public void onPageSwitched(int prePageIndex, int curPageIndex, EmotionPageSet pageSet) {
				indicator.updateSelection(prePageIndex, curPageIndex, pageSet);
			}
		});
		m_view.findViewById(R.id.face_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(new FaceItem(2, -1));
			}
		});
	}

	/** The panel in the face container (layout_face_pager_container) of a web page's input bar. */
	public FacePanel(Context context, View bar) {
		this(context);
		((ViewGroup) bar.findViewById(R.id.layout_face_pager_container)).addView(m_view);
	}

	/** Shows the faces named (the panel's own, KeyboardConst.DEFAULT_FACES) from their first page. */
	public void setFaces(String[] names) {
		m_pager.setCurrentPageSet(m_faces);
	}

	public View getView() {
		return m_view;
	}

	public void setFaceItemListener(FaceItemListener listener) {
		m_listener = listener;
	}

	private void click(BaseFaceItem item) {
		if (m_listener != null) {
			m_listener.onFaceItemClick(item);
		}
	}

	/** A face (type 0) by its number, the delete key (1) or the send key (2). */
	public static class FaceItem extends BaseFaceItem {
		private final int m_index;

		FaceItem(int type, int index) {
			super(type);
			m_index = index;
		}

		/** The face's picture, "face/f01.png" for the first face. */
		public String getPath() {
			return "face/" + getText();
		}

		/** The face's name, "f01.png" for the first face. */
		public String getText() {
			return FaceTextBuilder.getFaceName(m_index);
		}

		@Override
		public Drawable getIcon(Context context) {
			int size = context.getResources().getDimensionPixelSize(R.dimen.chat_face);
			if (getType() == 0) {
				return FaceTextBuilder.getFaceDrawable(context, m_index, size);
			}
			Drawable delete = context.getResources().getDrawable(R.drawable.face_delete, null);
			delete.setBounds(0, 0, size, size);
			return delete;
		}
	}

	/** The pages of the faces: PER_PAGE faces, then the delete key. */
	private class PageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return m_sets.getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			List<FaceItem> items = new ArrayList<FaceItem>();
			for (int i = position * PER_PAGE; i < Math.min(FaceTextBuilder.FACE_COUNT, (position + 1) * PER_PAGE); i++) {
				items.add(new FaceItem(0, i));
			}
			items.add(new FaceItem(1, -1));
			View page = FaceGrid.create(container.getContext(), items, COLUMNS, new FaceItemListener() {
				@Override
				public void onFaceItemClick(BaseFaceItem item) {
					click(item);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
