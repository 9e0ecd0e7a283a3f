package com.norraVik.view.webdisk;

import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.manager.module.UploadHelper;
import com.norraVik.misc.FileSizeFormatter;
import com.zallarix.implayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder of the device under the root given (the downloads, the phone's storage, the SD card):
 * its folders ("name/"), then its files ("name  size"), by name. A folder opens; back goes up to
 * the root. To look at (type 1) a file opens it (WebFileLocalActivity, which comes back to this
 * folder); to upload (type 0) files are checked and "Upload" sends them to the web disk.
 */
public class FileSelectView extends LocalFilePageView {
	private int m_folderType = LocalFileActivity.OPTION_INTERNAL;
	private String m_rootPath = null;
	private String m_rootPathName = null;
	private String m_currentPath = null;
	private final List<File> m_files = new ArrayList<File>();

	public FileSelectView() {
		super(R.string.webdisk_local_files);
	}

	public static FileSelectView newFileSelectView(BaseActivity act) {
		FileSelectView view = new FileSelectView();
		view.setActivity(act);
		return view;
	}

	public void setFolderType(int folderType) {
		m_folderType = folderType;
	}

	public void setRootPath(String rootPath) {
		m_rootPath = rootPath;
	}

	public void setRootPathName(String rootPathName) {
		m_rootPathName = rootPathName;
	}

	/** The folder shown; none (null or empty) the root. */
	public void setCurrentFilePath(String currentFilePath) {
		m_currentPath = currentFilePath == null || currentFilePath.isEmpty() ? m_rootPath : currentFilePath;
	}

	@Override
	protected int getChoiceMode() {
		return isUpload() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
	}

	@Override
	public void onShow() {
		super.onShow();
		show();
	}

	private void show() {
		File[] files = m_currentPath == null ? null : new File(m_currentPath).listFiles();
		m_files.clear();
		if (files != null) {
			Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
			m_files.addAll(Arrays.asList(files));
		}
		List<String> rows = new ArrayList<String>();
		for (File file : m_files) {
			rows.add(file.isDirectory() ? file.getName() + "/" : file.getName() + "  " + FileSizeFormatter.format(file.length()));
		}
		setItems(rows, R.string.webdisk_folder_empty);
		String below = m_currentPath == null || m_rootPath == null ? "" : new File(m_rootPath).toURI().relativize(new File(m_currentPath).toURI()).getPath();
		showText(m_rootPathName + "/" + below);
		if (isUpload()) {
			showAction(R.string.upload);
		}
	}

	@Override
	protected void onItemClick(int position) {
		File file = m_files.get(position);
		if (file.isDirectory()) {
			m_currentPath = file.getPath();
			show();
		} else if (!isUpload()) {
			ActivityNavigator.switchToWebFileLocalActivity(getActivity(), m_folderType, m_rootPath, m_rootPathName, m_currentPath, file.getPath());
		}
	}

	@Override
	protected void onAction() {
		List<String> paths = new ArrayList<String>();
		for (int position : getChecked()) {
			if (m_files.get(position).isFile()) {
				paths.add(m_files.get(position).getPath());
			}
		}
		if (paths.isEmpty()) {
			toast(R.string.webdisk_pick_none);
			return;
		}
		UploadHelper uploads = getActivity().getMainApp().getPhotoManager().getUploadHelper();
		uploads.add(paths);
		uploads.startUpload();
		toast(R.string.webdisk_uploading, paths.size());
		m_list.clearChoices();
		m_adapter.notifyDataSetChanged();
	}

	/** Shows the folder above the one shown; false at the root. */
	public boolean backToUpperPath() {
		if (m_currentPath == null || m_rootPath == null || new File(m_currentPath).equals(new File(m_rootPath))) {
			return false;
		}
		m_currentPath = new File(m_currentPath).getParent();
		show();
		return true;
	}
}
