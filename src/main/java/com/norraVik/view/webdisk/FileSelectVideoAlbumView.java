/*
 * Reuses the album list, changing only where albums come from and which screen opens one.
 */
package com.norraVik.view.webdisk;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.FileSelectVideoSelectActivity;
import com.photopicker.loader.MediaLoader;
import com.photopicker.model.Album;
import com.zallarix.implayer.R;

import java.util.List;

/** The device's albums of videos, as FileSelectAlbumView shows those of pictures. */
public class FileSelectVideoAlbumView extends FileSelectAlbumView {
	public FileSelectVideoAlbumView() {
		super(R.string.webdisk_videos);
	}

	public static FileSelectVideoAlbumView newFileSelectVideoAlbumView(BaseActivity act) {
		FileSelectVideoAlbumView view = new FileSelectVideoAlbumView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected List<Album> loadAlbums() {
		// Video albums load without the keyed photo list that the picture loader gets.
		return MediaLoader.loadVideoAlbums(getActivity());
	}

	@Override
	protected void openAlbum() {
		// Passes the page's type on, so an upload pick stays an upload pick.
		ActivityNavigator.switchToLocalFileScreen(getActivity(), FileSelectVideoSelectActivity.class, getType());
	}
}
