package com.norraVik.view.webdisk;

import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.view.ChatPageView;

/**
 * What the local files' pages share: the type they were opened for, to upload to the web disk
 * (LocalFileActivity.TYPE_UPLOAD) or to look at (TYPE_PREVIEW, the default), handed on as they
 * open one another.
 */
public abstract class LocalFilePageView extends ChatPageView {
	private int m_type = LocalFileActivity.TYPE_PREVIEW;

	protected LocalFilePageView(int titleId) {
		super(titleId);
	}

	public void setType(int type) {
		m_type = type;
	}

	public int getType() {
		return m_type;
	}

	protected boolean isUpload() {
		return m_type == LocalFileActivity.TYPE_UPLOAD;
	}
}
