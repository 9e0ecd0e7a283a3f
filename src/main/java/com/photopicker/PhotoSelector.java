package com.photopicker;

import com.norraVik.activity.BaseActivity;

import java.util.List;

/**
 * A request for pictures: the screen that wants them sets one in the SelectorManager and opens the
 * picker (SelectPhotoActivity), which shows the title, lets at most maxCount be picked, names its
 * button by the select type (2 send, 4 upload, others confirm) and gives the callback the
 * pictures' paths picked, or why none were.
 */
public class PhotoSelector {
	public static final int TYPE_SEND = 2;
	public static final int TYPE_UPLOAD = 4;

	/** Gets the outcome on the picker's screen, which it is to close. */
	public interface Callback {
		void onHandleSuccess(BaseActivity act, List<String> paths);

		void onHandleFailure(BaseActivity act, String reason);
	}

	private final int m_selectType;
	private final int m_maxCount;
	private final String m_title;
	private final Callback m_callback;

	public PhotoSelector(int selectType, int maxCount, String title, Callback callback) {
		m_selectType = selectType;
		m_maxCount = maxCount;
		m_title = title;
		m_callback = callback;
	}

	public int getSelectType() {
		return m_selectType;
	}

	public int getMaxCount() {
		return m_maxCount;
	}

	public String getTitle() {
		return m_title;
	}

	public Callback getCallback() {
		return m_callback;
	}
}
