/*
 * Runs a file picker. On first start it scans file folders on a background thread, fills the
 * folder and file lists in place, and signals through a MessageDispatcher whose callback calls the
 * view's onDataLoaded. The view reads folders, files and the keyed selection through getters. The
 * outcome goes to the callback of the app's current FileSelector through deliverResult or
 * deliverFailure, after which the selector manager's file selector is set to null. When there is
 * no callback, the activity only switches back.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.file.FileFolder;
import com.norraVik.file.FileItem;
import com.norraVik.misc.FileSelector;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.view.SelectFileView;
import com.photopicker.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends BaseActivity {
	private SelectFileView fileView;
	private MessageDispatcher handler;
	private List<FileFolder> folders;
	private List<FileItem> files;
	private KeyedViewList<String, FileItem> selection;
	private String query;
	private FileSelector.Callback callback;
	private FileSelector fileSelector;
	/**
	 * Set in onStart before the scan begins and again in the dispatcher callback, and nothing sets
	 * it back to false, so the scan runs at most once per activity instance.
	 */
	private boolean loaded;
	private boolean multiSelect;

	public SelectFileActivity() {
		this.query = "";
		this.loaded = false;
	}

	public void onCreate(Bundle bundle) {
		preCreate(SelectFileActivity.class);
		super.onCreate(null);

		// A view returned by getCurrentView is rebound to this activity instead of being created
		// again.
		this.fileView = ((SelectFileView) getCurrentView());
		if (this.fileView == null)
			this.fileView = SelectFileView.newInstance(this);
		else {
			this.fileView.setActivity(this);
		}
		setContentView(this.fileView);
		this.handler = new MessageDispatcher();
		this.handler.setCallback(new MessageCallback() {
			@Override
			public void onMessage(int type, int param, Object content) {
				SelectFileActivity.this.loaded = true;
				SelectFileActivity.this.fileView.onDataLoaded();
			}
		});
		this.folders = new ArrayList();
		this.files = new ArrayList();
		this.selection = new KeyedViewList();
		// A file selector must already be set in the selector manager when this screen starts,
		// since its callback is read from it here.
		this.fileSelector = getMainApp().getSelectorManager().getFileSelector();
		this.callback = this.fileSelector.getCallback();
	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean isStateCheckEnabled() {
		return false;
	}

	protected void onStart() {
		super.onStart();
		if (!this.loaded) {
			this.loaded = true;
			loadFiles();
		}
	}

	public void deliverFailure(String result) {
		if (this.callback == null) {
			switchToLastActivity(0);
			return;
		}

		this.callback.onHandleFailure(this, result);

		getMainApp().getSelectorManager().setFileSelector((FileSelector) null);
	}

	public void deliverResult(List<FileItem> files) {
		Logger.debug("SelectFileActivity handleResult");
		if (this.callback == null) {
			switchToLastActivity(0);
			return;
		}

		// A null list is delivered as an empty list, together with the current multi-select flag.
		List paths = new ArrayList();
		if (files != null) {
			paths.addAll(files);
		}
		this.callback.onHandleSuccess(this, paths, this.multiSelect);

		getMainApp().getSelectorManager().setFileSelector((FileSelector) null);
	}

	public FileSelector getFileSelector() {
		return this.fileSelector;
	}


	// Scans folders on a worker thread, then notifies the UI through the handler
	private void loadFiles() {
		// The lists are filled in place rather than replaced, so references the view got from
		// getFolders and getFiles see the new content. Only the first folder's files fill the file
		// list.
		final List<FileFolder> folderList = this.folders;
		final List<FileItem> fileList = this.files;
		Runnable LOADER = new Runnable() {
			public void run() {
				folderList.clear();
				List folders = MediaLoader.loadFileFolders(SelectFileActivity.this);
				folderList.addAll(folders);
				fileList.clear();
				if ((folders.size() > 0) && (((FileFolder) folders.get(0)).getFiles() != null)) {
					fileList.addAll(((FileFolder) folders.get(0)).getFiles());
				}
				SelectFileActivity.this.notifyLoaded();
			}
		};
		new Thread(LOADER).start();
	}

	public void notifyLoaded() {
		this.handler.send();
	}

	public List<FileFolder> getFolders() {
		return this.folders;
	}

	public List<FileItem> getFiles() {
		return this.files;
	}

	public KeyedViewList<String, FileItem> getSelection() {
		return this.selection;
	}

	/**
	 * Returns the 1-based position of the key in the selection, or -1 when it is absent; for
	 * example, the third selected item gives 3.
	 */
	public int getFilePosition(String hashKey) {
		if ((this.selection != null) && (this.selection.containsKey(hashKey))) {
			return this.selection.indexOf(hashKey) + 1;
		}
		return -1;
	}

	protected boolean onBackKeyDown() {
		confirmSelection();
		return true;
	}

	public void confirmSelection() {
		// When the view does not consume the back press, the picker ends by delivering a failure
		// with an empty result string.
		if (!this.fileView.handleBack()) {
			deliverFailure("");
		}
	}

	public void onDestroy() {
		this.selection = null;
		this.files = null;
		this.callback = null;
		this.fileSelector = null;
		super.onDestroy();
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public boolean isMultiSelect() {
		return this.multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
