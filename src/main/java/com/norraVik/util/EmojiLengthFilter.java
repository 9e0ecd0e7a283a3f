package com.norraVik.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.norraVik.activity.BaseActivity;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.widget.CCEditText;
import com.zallarix.implayer.R;

/**
 * Keeps the chat input within maxText characters and maxFace faces. Input past the faces is
 * refused, text past the length is cut; the field is told (for the toast it shows after a paste)
 * and, while typing, the toast shows at once.
 */
public class EmojiLengthFilter implements InputFilter {
	private final BaseActivity m_activity;
	private final CCEditText m_editText;
	private final int m_maxFace;
	private final int m_maxText;

	public EmojiLengthFilter(BaseActivity activity, CCEditText editText, int maxFace, int maxText) {
		m_activity = activity;
		m_editText = editText;
		m_maxFace = maxFace;
		m_maxText = maxText;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
		String added = source.subSequence(start, end).toString();
		if (countFaces(kept) + countFaces(added) > m_maxFace) {
			m_editText.setNeedShowFaceToast(true);
			toast(R.string.max_face, m_maxFace);
			return "";
		}
		int room = m_maxText - kept.length();
		if (added.length() <= room) {
			return null;
		}
		m_editText.setNeedShowTextToast(true);
		toast(R.string.max_word, m_maxText);
		return room <= 0 ? "" : source.subSequence(start, start + room);
	}

	private void toast(int what, int max) {
		if (!m_editText.isInserting()) {
			m_activity.showToast(m_activity.getString(R.string.type_max_num) + max + m_activity.getString(what));
		}
	}

	private static int countFaces(String text) {
		int count = 0;
		for (int i = text.indexOf(FaceTextBuilder.FACE_TAG); i >= 0; i = text.indexOf(FaceTextBuilder.FACE_TAG, i + 1)) {
			count++;
		}
		return count;
	}
}
