package com.norraVik.view.webdisk;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.FileSelectPhotoSelectActivity;
import com.norraVik.misc.KeyedViewList;
import com.photopicker.loader.MediaLoader;
import com.photopicker.model.Album;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's albums of pictures ("name (count)"), from its media store; one opens its pictures
 * (kept in the BigFileCache, as the photo picker keeps them) to look at or to upload, by the type.
 */
public class FileSelectAlbumView extends LocalFilePageView {
	private List<Album> m_albums = new ArrayList<Album>();

	public FileSelectAlbumView() {
		this(R.string.webdisk_photos);
	}

	protected FileSelectAlbumView(int titleId) {
		super(titleId);
	}

	public static FileSelectAlbumView newFileSelectAlbumView(BaseActivity act) {
		FileSelectAlbumView view = new FileSelectAlbumView();
		view.setActivity(act);
		return view;
	}

	protected List<Album> loadAlbums() {
		return MediaLoader.loadAlbums(getActivity(), new KeyedViewList<String, Photo>());
	}

	/** Opens the album's items, put in the cache. */
	protected void openAlbum() {
		ActivityNavigator.switchToLocalFileScreen(getActivity(), FileSelectPhotoSelectActivity.class, getType());
	}

	@Override
	public void onShow() {
		super.onShow();
		m_albums = loadAlbums();
		List<String> rows = new ArrayList<String>();
		for (Album album : m_albums) {
			rows.add(album.toString());
		}
		setItems(rows, R.string.webdisk_no_media);
	}

	@Override
	protected void onItemClick(int position) {
		List<Photo> items = getActivity().getMainApp().getContactCache().getAlbumPhotos();
		items.clear();
		items.addAll(m_albums.get(position).getPhotos());
		openAlbum();
	}
}
