package com.photopicker.loader;

import android.content.Context;
import android.os.Environment;

import com.norraVik.file.FileFolder;
import com.norraVik.file.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finds what the device holds to pick from: the files of its shared folders. */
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
}
