/*
 * Shows a picture whose path comes in the opening intent, and lets the user copy it into the
 * emoticon folder that EmotionCollectView gives. The file is resolved in onCreateView. add,
 * reached from the head bar's right button, copies it under the same file name and reports the
 * outcome in a toast.
 */
package com.norraVik.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.CustomEmoPreviewActivity;
import com.norraVik.misc.Logger;
import com.norraVik.widget.bar.common.CommonHeadBar;
import com.zallarix.implayer.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A picture of a chat shown as an emoticon (ActivityNavigator.KEY_EMO_PATH), with "Add to my
 * emoticons": it is copied into the user's emoticons (EmotionCollectView), unless one of the same
 * name is there already.
 */
public class CustomEmoPreviewView extends BaseView {
	private File m_picture = null;

	public CustomEmoPreviewView() {
		setResID(R.layout.custom_emo);
	}

	public static CustomEmoPreviewView create(CustomEmoPreviewActivity act) {
		CustomEmoPreviewView view = new CustomEmoPreviewView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The path is read from the intent extra KEY_EMO_PATH each time the view is created.
		m_picture = new File(getActivity().getIntent().getStringExtra(ActivityNavigator.KEY_EMO_PATH));
		ImageView preview = (ImageView) m_view.findViewById(R.id.emo_preview);
		preview.setVisibility(View.VISIBLE);
		// BitmapFactory.decodeFile returns null for a file it cannot decode, and the preview then
		// shows nothing.
		preview.setImageBitmap(BitmapFactory.decodeFile(m_picture.getPath()));
		CommonHeadBar head = (CommonHeadBar) m_view.findViewById(R.id.emo_head);
		head.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackActivity();
			}
		});
		head.setRightBtnText(R.string.chat_emo_add);
		head.setRightBtnVisibility(true);
		head.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add();
			}
		});
		return m_view;
	}

	private void add() {
		// The copy keeps the picture's own file name, so two different pictures with the same name
		// are treated as the same emoticon.
		File emo = new File(EmotionCollectView.getFolder(getActivity()), m_picture.getName());
		// Checked before copying, so an existing name gets its own message instead of the failure
		// toast; Files.copy without REPLACE_EXISTING would throw in this case.
		if (emo.exists()) {
			getActivity().showToast(getActivity().getString(R.string.chat_emo_exists));
			return;
		}
		try {
			Files.copy(m_picture.toPath(), emo.toPath());
			getActivity().showToast(getActivity().getString(R.string.chat_emo_added));
		} catch (IOException e) {
			// The reason is logged and the user sees a general failure toast.
			Logger.error("CustomEmoPreviewView: cannot add " + m_picture + ": " + e);
			getActivity().showToast(getActivity().getString(R.string.chat_emo_add_failed));
		}
	}
}
