/*
 * Keeps the parent's rows, ticks and Upload, but routes selection and playback to videos.
 */
package com.norraVik.view.webdisk;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.PhotoManager;
import com.zallarix.implayer.R;

/** The videos of the album opened, as FileSelectPhotoSelectView shows pictures; a preview plays one. */
public class FileSelectVideoSelectView extends FileSelectPhotoSelectView {
	public FileSelectVideoSelectView() {
		super(R.string.webdisk_videos);
	}

	public static FileSelectVideoSelectView newFileSelectVideoSelectView(BaseActivity act) {
		FileSelectVideoSelectView view = new FileSelectVideoSelectView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected PhotoManager getManager() {
		// Ticks, the count and Upload all use the video manager's selection and upload helper
		// instead.
		return getActivity().getMainApp().getVideoManager();
	}

	@Override
	protected void preview(int position) {
		// Plays only the tapped video by its path, with no pager from that position.
		ActivityNavigator.switchToZoneVideoActivity(getActivity(), getItems().get(position).getPath(), null);
	}
}
