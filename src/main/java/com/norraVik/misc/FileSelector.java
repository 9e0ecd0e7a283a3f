package com.norraVik.misc;

import com.norraVik.activity.BaseActivity;
import com.norraVik.file.FileItem;

import java.util.List;

/**
 * A request for files: the screen that wants them sets one in the SelectorManager, with the
 * callback that gets the files picked on the file screen (SelectFileActivity), or why none were.
 */
public class FileSelector {
	/** Gets the outcome on the file screen, which it is to close. */
	public interface Callback {
		void onHandleSuccess(BaseActivity act, List<FileItem> files, boolean multiSelect);

		void onHandleFailure(BaseActivity act, String reason);
	}

	private final Callback m_callback;

	public FileSelector(Callback callback) {
		m_callback = callback;
	}

	public Callback getCallback() {
		return m_callback;
	}
}
