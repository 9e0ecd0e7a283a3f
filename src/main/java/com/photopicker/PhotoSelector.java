package com.photopicker;

import com.norraVik.activity.BaseActivity;

import java.util.List;

/**
 * A request for pictures: the screen that wants them puts one in the SelectorManager and opens
 * the photo picker, which hands the paths chosen (or why it failed) to its callback.
 */
public class PhotoSelector {
	public interface Callback {
		void onHandleSuccess(BaseActivity picker, List<String> paths);

		void onHandleFailure(BaseActivity picker, String error);
	}

	private final Callback m_callback;

	public PhotoSelector(Callback callback) {
		m_callback = callback;
	}

	public Callback getCallback() {
		return m_callback;
	}
}
