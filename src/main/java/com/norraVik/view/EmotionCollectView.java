/*
 * Lists the image files of the user's emoticon folder in a four-column FaceGrid, rebuilt in onShow
 * each time the screen shows and again after each deletion. The head bar's right button flips
 * m_deleting, and that flag decides whether a tap on a grid item, traced back to its EmoFile's
 * file, deletes the file or sends it as an image message to the current chat and leaves the
 * screen. With no files, the empty text shows and the right button is hidden.
 */
package com.norraVik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.EmotionCollectActivity;
import com.norraVik.model.ChatMessage;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.bar.FaceGrid;
import com.norraVik.widget.bar.common.CommonHeadBar;
import com.zallarix.implayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own emoticons: the pictures added from chats (CustomEmoPreviewView), kept in the
 * user's emoticon folder. A tap sends one to the chat on screen as a picture and goes back to it;
 * after "Delete" a tap removes one instead, until "Done".
 */
public class EmotionCollectView extends BaseView {
	private CommonHeadBar m_head = null;
	/**
	 * While true, a tap deletes the tapped file instead of sending it. The head's right button
	 * flips it, and the button's text follows its value.
	 */
	private boolean m_deleting = false;

	public EmotionCollectView() {
		setResID(R.layout.custom_emo);
	}

	public static EmotionCollectView create(EmotionCollectActivity act) {
		EmotionCollectView view = new EmotionCollectView();
		view.setActivity(act);
		return view;
	}

	/** The folder of the user's emoticons. */
	static File getFolder(BaseActivity act) {
		// The path comes from the app's path store under the "U_EMO" key, and the folder is read
		// fresh on every call.
		return new File(act.getMainApp().getPathStore().getPath("U_EMO"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_head = (CommonHeadBar) m_view.findViewById(R.id.emo_head);
		m_head.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackActivity();
			}
		});
		m_head.setRightBtnText(R.string.chat_emo_edit);
		m_head.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_deleting = !m_deleting;
				m_head.setRightBtnText(m_deleting ? R.string.chat_emo_done : R.string.chat_emo_edit);
			}
		});
		return m_view;
	}

	@Override
	public void onShow() {
		List<EmoFile> emos = new ArrayList<EmoFile>();
		// The filter lists only regular files. listFiles returns null when the folder is missing
		// or can't be read, hence the null check. Arrays.sort orders File objects by pathname, so
		// the grid runs in file-name order.
		File[] files = getFolder(getActivity()).listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				emos.add(new EmoFile(file));
			}
		}
		m_head.setRightBtnVisibility(!emos.isEmpty());
		m_view.findViewById(R.id.emo_empty).setVisibility(emos.isEmpty() ? View.VISIBLE : View.GONE);
		FrameLayout list = (FrameLayout) m_view.findViewById(R.id.emo_list);
		list.setVisibility(emos.isEmpty() ? View.GONE : View.VISIBLE);
		// The old grid is removed first, so repeated onShow calls replace the grid instead of
		// stacking a new one on top.
		list.removeAllViews();
		list.addView(FaceGrid.create(getActivity(), emos, 4, new FaceItemListener() {
			@Override
			public void onFaceItemClick(BaseFaceItem item) {
				onEmoClick(((EmoFile) item).m_file);
			}
		}));
	}

	private void onEmoClick(File file) {
		if (m_deleting) {
			file.delete();
			// Rebuilding from the folder drops the deleted file. If it was the last one, this
			// switches to the empty text. m_deleting stays on, so further taps keep deleting.
			onShow();
			return;
		}
		String hashKey = getActivity().getMainApp().getDbManager().getCurrentHashKey();
		// The file's name and path go as an image message to the chat of the database manager's
		// current hash key. The screen is then left through switchToLastActivity.
		AudioView.sendToChat(getActivity(), hashKey, ChatMessage.KIND_IMAGE, file.getName(), file.getPath());
		getActivity().switchToLastActivity(2);
	}

	/** An emoticon of the folder: its picture. */
	private static class EmoFile extends BaseFaceItem {
		final File m_file;

		EmoFile(File file) {
			super(0);
			m_file = file;
		}

		@Override
		public Drawable getIcon(Context context) {
			int size = context.getResources().getDimensionPixelSize(R.dimen.chat_tool_icon);
			// The picture is decoded at full size from the file on every getIcon call. The bounds
			// then fix it to a square of the chat_tool_icon size, whatever the picture's
			// proportions.
			Bitmap picture = BitmapFactory.decodeFile(m_file.getPath());
			Drawable icon = new BitmapDrawable(context.getResources(), picture);
			icon.setBounds(0, 0, size, size);
			return icon;
		}
	}
}
