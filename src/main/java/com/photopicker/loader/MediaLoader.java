package com.photopicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.norraVik.file.FileFolder;
import com.norraVik.file.FileItem;
import com.norraVik.misc.KeyedViewList;
import com.photopicker.model.Album;
import com.photopicker.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** Finds what the device holds to pick from: the files of its shared folders, the pictures of its media store. */
public class MediaLoader {
	private static final String[] FILE_FOLDERS = { Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS };

	private MediaLoader() {
	}

	/** The shared folders (downloads, documents) that hold files, each with its files by name. */
	public static List<FileFolder> loadFileFolders(Context context) {
		List<FileFolder> folders = new ArrayList<FileFolder>();
		for (String name : FILE_FOLDERS) {
			File[] files = Environment.getExternalStoragePublicDirectory(name).listFiles(File::isFile);
			if (files == null || files.length == 0) {
				continue;
			}
			Arrays.sort(files);
			List<FileItem> items = new ArrayList<FileItem>();
			for (File file : files) {
				items.add(new FileItem(file));
			}
			folders.add(new FileFolder(name, items));
		}
		return folders;
	}

	/**
	 * The media store's pictures, newest first: an album of them all (named "All pictures"), then
	 * one per folder; none when the store gives nothing. A picture already picked keeps its Photo.
	 */
	public static List<Album> loadAlbums(Context context, KeyedViewList<String, Photo> selected) {
		return loadAlbums(context, selected, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, com.zallarix.implayer.R.string.photo_all_pictures);
	}

	/** The media store's videos as loadAlbums gives the pictures: all of them ("All videos"), then by folder. */
	public static List<Album> loadVideoAlbums(Context context) {
		return loadAlbums(context, new KeyedViewList<String, Photo>(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				com.zallarix.implayer.R.string.webdisk_all_videos);
	}

	private static List<Album> loadAlbums(Context context, KeyedViewList<String, Photo> selected, android.net.Uri uri, int allName) {
		List<Album> albums = new ArrayList<Album>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return albums;
		}
		Album all = new Album(context.getString(allName));
		LinkedHashMap<String, Album> folders = new LinkedHashMap<String, Album>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				Photo photo = selected.containsKey(path) ? selected.get(path) : new Photo(path, cursor.getString(1));
				all.getPhotos().add(photo);
				String folder = cursor.getString(2) != null ? cursor.getString(2) : "";
				if (!folders.containsKey(folder)) {
					folders.put(folder, new Album(folder));
				}
				folders.get(folder).getPhotos().add(photo);
			}
		} finally {
			cursor.close();
		}
		if (!all.getPhotos().isEmpty()) {
			albums.add(all);
			albums.addAll(folders.values());
		}
		return albums;
	}
}
