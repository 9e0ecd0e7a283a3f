package com.norraVik.view.webdisk;

import android.content.Context;
import android.os.Environment;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.FileSelectAlbumActivity;
import com.norraVik.activity.webdisk.FileSelectVideoAlbumActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.zallarix.implayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local files by kind (the rows are LocalFileActivity's OPTION_s): the device's photos and
 * videos by album, the downloaded files (the user's download folder: the web disk's copies and
 * the files of the chats), the phone's storage and the SD card, each opened for the type (to
 * upload to the web disk, or to look at).
 */
public class LocalFileView extends LocalFilePageView {
	private static final int[] OPTIONS = { R.string.webdisk_photos, R.string.webdisk_videos, R.string.downloaded_file,
			R.string.webdisk_internal, R.string.webdisk_sd };

	public LocalFileView() {
		super(R.string.webdisk_local_files);
	}

	public static LocalFileView newLocalFileView(BaseActivity act) {
		LocalFileView view = new LocalFileView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		super.onShow();
		List<String> rows = new ArrayList<String>();
		for (int option : OPTIONS) {
			rows.add(getActivity().getString(option));
		}
		setItems(rows, R.string.webdisk_folder_empty);
		showText(getActivity().getString(isUpload() ? R.string.webdisk_pick_upload : R.string.webdisk_pick_look));
	}

	@Override
	protected void onItemClick(int position) {
		BaseActivity act = getActivity();
		if (position <= LocalFileActivity.OPTION_VIDEO) {
			Class<?> albums = position == LocalFileActivity.OPTION_PHOTO ? FileSelectAlbumActivity.class : FileSelectVideoAlbumActivity.class;
			ActivityNavigator.switchToLocalFileScreen(act, albums, getType());
			return;
		}
		File root = position == LocalFileActivity.OPTION_DOWNLOADED ? new File(act.getMainApp().getPathStore().getPath("U_DOWNLOAD"))
				: position == LocalFileActivity.OPTION_INTERNAL ? Environment.getExternalStorageDirectory() : sdCard(act);
		if (root == null) {
			toast(R.string.webdisk_no_sd);
		} else {
			ActivityNavigator.switchToFileListActivity(act, getType(), position, root.getPath(), act.getString(OPTIONS[position]), root.getPath());
		}
	}

	/** The root of a removable storage (an SD card); null when there is none. */
	private static File sdCard(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
				String path = dirs[i].getPath();
				return new File(path.contains("/Android/") ? path.substring(0, path.indexOf("/Android/")) : path);
			}
		}
		return null;
	}
}
