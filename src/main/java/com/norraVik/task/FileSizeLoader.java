package com.norraVik.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/** Finds a file's size on a worker thread and tells it on the main thread. */
public class FileSizeLoader extends BaseTask {
	public interface Callback {
		void onSizeLoaded(String path, long size);
	}

	private final String m_path;
	private final Callback m_callback;

	public FileSizeLoader(String path, Callback callback) {
		super("FileSizeLoader " + path);
		m_path = path;
		m_callback = callback;
	}

	@Override
	protected void execute() {
		final long size = new File(m_path).length();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_callback.onSizeLoaded(m_path, size);
			}
		});
	}
}
