/*
 * Lists the device's picture albums and hands the chosen one's pictures to the select screen
 * through the shared cache. onShow reloads the albums each time and shows how many pictures are
 * picked of the maximum; onItemClick puts that album's photos into the cache before switching
 * screens.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.PhotoAlbumActivity;
import com.norraVik.manager.module.BigFileCache;
import com.photopicker.loader.MediaLoader;
import com.photopicker.model.Album;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/** The albums of the device's pictures ("name (pictures)"); one opens its pictures to pick from. */
public class PhotoAlbumView extends ChatPageView {
	/**
	 * Reloaded on each onShow; positions in it match the rows shown.
	 */
	private List<Album> m_albums = new ArrayList<Album>();

	public PhotoAlbumView() {
		super(R.string.photo_albums);
	}

	public static PhotoAlbumView newPhotoAlbumView(PhotoAlbumActivity act) {
		PhotoAlbumView view = new PhotoAlbumView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		BigFileCache cache = getActivity().getMainApp().getContactCache();
		m_albums = MediaLoader.loadAlbums(getActivity(), new com.norraVik.misc.KeyedViewList<String, com.photopicker.model.Photo>());
		List<String> rows = new ArrayList<String>();
		for (Album album : m_albums) {
			rows.add(album.toString());
		}
		setItems(rows, R.string.photo_none);
		// E.g. 3 picked of 9 allowed fills the format's two numbers with 3 and 9.
		showText(getActivity().getString(R.string.photo_picked, cache.getSelectedPhotos().size(), cache.getMaxChooseNum()));
	}

	@Override
	protected void onItemClick(int position) {
		List<com.photopicker.model.Photo> photos = getActivity().getMainApp().getContactCache().getAlbumPhotos();
		// The cache's list is cleared and refilled in place, so getAlbumPhotos afterwards gives
		// only this album's photos.
		photos.clear();
		photos.addAll(m_albums.get(position).getPhotos());
		ActivityNavigator.switchToPhotoSelectActivity(getActivity());
	}
}
