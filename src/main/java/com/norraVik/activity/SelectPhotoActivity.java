/*
 * Runs a photo picker driven by the app's current PhotoSelector. onCreate reads that selector's
 * callback and disables the selector manager, and onStart loads albums on a background thread. A
 * MessageDispatcher callback then tells the view its data is ready. The inner PhotoSelection keeps
 * the selected photos keyed by path, a confirmed snapshot, and a running total byte size fed by a
 * per-path size cache and FileSizeLoader tasks, and it pushes formatted totals to registered
 * listeners. Results leave through deliverResult as a list of paths or through deliverFailure, and
 * each clears the manager's photo selector afterwards.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.misc.FileSizeFormatter;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.task.FileSizeLoader;
import com.norraVik.view.photo.SelectPhotoView;
import com.photopicker.PhotoSelector;
import com.photopicker.loader.MediaLoader;
import com.photopicker.model.Album;
import com.photopicker.model.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity {
	private SelectPhotoView photoView;
	private MessageDispatcher handler;
	private List<Album> albums;
	private List<Photo> photos;
	private PhotoSelection selection;
	private String query;
	private PhotoSelector.Callback callback;
	private String reportKey;
	private PhotoSelector photoSelector;
	private boolean loaded;
	/**
	 * loading is set when a load starts and loaded when the dispatcher callback runs; onStart
	 * starts a load only while both are false.
	 */
	private boolean loading;
	/**
	 * Taken from the hashkey extra of the launch intent; it stays null when there is no intent or
	 * no such extra.
	 */
	private String hashKey;

	public SelectPhotoActivity() {
		this.query = "";
		this.loaded = false;
		this.hashKey = null;
	}

	public void onCreate(Bundle bundle) {
		preCreate(SelectPhotoActivity.class);
		super.onCreate(null);
		this.photoView = ((SelectPhotoView) getCurrentView());
		if (this.photoView == null)
			this.photoView = SelectPhotoView.newInstance(this);
		else {
			this.photoView.setActivity(this);
		}
		setContentView(this.photoView);
		this.handler = new MessageDispatcher();
		this.handler.setCallback(new MessageCallback() {
			@Override
			public void onMessage(int type, int param, Object content) {
				SelectPhotoActivity.this.loaded = true;
				SelectPhotoActivity.this.photoView.onDataLoaded();
			}
		});
		this.albums = new ArrayList();
		this.photos = new ArrayList();
		this.selection = new PhotoSelection();
		this.photoSelector = getMainApp().getSelectorManager().getPhotoSelector();
		this.callback = this.photoSelector.getCallback();
		// Disables the selector manager once the photo selector and its callback have been read
		// from it.
		getMainApp().getSelectorManager().setSelectorEnabled(false);

		Intent intent = getIntent();
		if (intent != null){
			this.hashKey = intent.getStringExtra("hashkey");
		}

	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean isStateCheckEnabled() {
		return false;
	}

	protected void onStart() {
		super.onStart();
		if (!this.loaded && !this.loading) {
			this.loading = true;
			loadPhotos();
		}
	}

	public void deliverFailure(String result) {
		if (this.callback == null) {
			switchToLastActivity(0);
			return;
		}

		this.callback.onHandleFailure(this, result);

		getMainApp().getSelectorManager().setPhotoSelector((PhotoSelector) null);
	}

	public void deliverResult(List<Photo> photos) {
		Logger.debug("SelectPhotoActivity handleResult");
		if (this.callback == null) {
			switchToLastActivity(0);
			return;
		}

		List paths = new ArrayList();
		// Only each photo's path goes to the callback, in list order.
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = (Photo) photos.get(i);
			paths.add(photo.getPath());
		}
		Logger.logFormat("handleResult toString = %s", paths.toString());
		this.callback.onHandleSuccess(this, paths);

		getMainApp().getSelectorManager().setPhotoSelector((PhotoSelector) null);
	}

	public PhotoSelector getPhotoSelector() {
		return this.photoSelector;
	}

	// Loads albums on a worker thread, then notifies the UI through the handler
	private void loadPhotos() {
		new Thread() {
			public void run() {
				SelectPhotoActivity.this.albums.clear();
				// Albums are loaded with the current selection passed in. The photo list is then
				// filled with the first album's photos, or left empty when there is no album or it
				// has no photo list.
				List albums = MediaLoader.loadAlbums(SelectPhotoActivity.this, SelectPhotoActivity.this.selection.getSelectedPhotos());
				SelectPhotoActivity.this.albums.addAll(albums);
				SelectPhotoActivity.this.photos.clear();
				if ((albums.size() > 0) && (((Album) albums.get(0)).getPhotos() != null)) {
					SelectPhotoActivity.this.photos.addAll(((Album) albums.get(0)).getPhotos());
				}
				SelectPhotoActivity.this.notifyLoaded();
			}
		}.start();
	}

	public void notifyLoaded() {
		this.handler.send();
	}

	public List<Album> getAlbums() {
		return this.albums;
	}

	public List<Photo> getPhotos() {
		return this.photos;
	}

	public KeyedViewList<String, Photo> getSelectedPhotos() {
		return this.selection.getSelectedPhotos();
	}

	public PhotoSelection getSelectedState() {
		return this.selection;
	}

	protected boolean onBackKeyDown() {
		confirmSelection();
		return true;
	}

	public void confirmSelection() {
		if (!this.photoView.handleBack())
			deliverFailure("");
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public class PhotoSelection {
		private KeyedViewList<String, Photo> selectedPhotos;
		private KeyedViewList<String, Photo> confirmedPhotos;
		private HashSet<SelectPhotoActivity.SelectSizeListener> sizeListeners;
		/**
		 * Sizes already looked up, keyed by path. Entries stay after a photo is deselected, so
		 * selecting it again adds its size at once.
		 */
		private HashMap<String, Long> fileSizeCache;
		/**
		 * Byte sum of the cached sizes of the selected photos; a photo whose size is still loading
		 * is counted when its loader reports back.
		 */
		private long totalSize;

		public PhotoSelection() {
			this.selectedPhotos = new KeyedViewList();
			this.confirmedPhotos = new KeyedViewList();
			this.sizeListeners = new HashSet();
			this.fileSizeCache = new HashMap();
			this.totalSize = 0L;
		}

		public KeyedViewList<String, Photo> getSelectedPhotos() {
			return this.selectedPhotos;
		}

		public KeyedViewList<String, Photo> getConfirmedPhotos() {
			return this.confirmedPhotos;
		}

		public void snapshotSelection() {
			this.confirmedPhotos = this.selectedPhotos.copy();
		}

		public void clearConfirmed() {
			this.confirmedPhotos.clear();
		}

		public void addSelectPhoto(String path, Photo photo) {
			Logger.debug("SelectPhotoActivity addSelectPhoto path:" + path);
			Logger.print("selectImgTest: addSelectPhoto: path=" + path + " ,photoInfo="
					+ photo.toString());
			// Adding a path that is already selected is ignored, so its size is never counted
			// twice.
			if (this.selectedPhotos.containsKey(path)) {
				return;
			}

			this.selectedPhotos.put(path, photo);
			if (this.fileSizeCache.containsKey(path)) {
				// Example: with 2048 bytes already selected and 1024 bytes cached for this path,
				// the total becomes 3072 and listeners are told at once.
				this.totalSize += ((Long) this.fileSizeCache.get(path)).longValue();
				notifySizeListeners();
			} else {
				// Size not known yet: load it in the background and add it once known
				SelectPhotoActivity.this.getMainApp().getTaskManager().addTask(new FileSizeLoader(path,
						new FileSizeLoader.Callback() {
							@Override
							public void onSizeLoaded(String path, long size) {
								// A second load result for a path that is already cached is
								// dropped, so its size is not added twice.
								if (SelectPhotoActivity.PhotoSelection.this.fileSizeCache.containsKey(path)) {
									return;
								}

								SelectPhotoActivity.PhotoSelection.this.fileSizeCache.put(path, Long.valueOf(size));
								// If the photo was deselected before its size arrived, the size is
								// only cached and the total is left unchanged.
								if (SelectPhotoActivity.PhotoSelection.this.selectedPhotos.containsKey(path)) {
									SelectPhotoActivity.PhotoSelection.this.totalSize += size;
									SelectPhotoActivity.PhotoSelection.this.notifySizeListeners();
								}
							}
						}));
			}
		}

		public void removeSelectPhoto(String path) {
			Logger.debug("SelectPhotoActivity removeSelectPhoto path:" + path);
			Logger.print("selectImgTest: removeSelectPhoto: path=" + path);
			if (!this.selectedPhotos.containsKey(path)) {
				return;
			}

			this.selectedPhotos.remove(path);
			// Only a cached size is subtracted. A photo removed while its size was still loading
			// was never added, so the total stays consistent.
			if (this.fileSizeCache.containsKey(path)) {
				this.totalSize -= ((Long) this.fileSizeCache.get(path)).longValue();
			}

			notifySizeListeners();
		}

		public void addSizeListener(SelectPhotoActivity.SelectSizeListener listener) {
			if ((listener != null) && (!this.sizeListeners.contains(listener))) {
				this.sizeListeners.add(listener);

				// A newly added listener gets the current total at once, and here a zero total is
				// still formatted rather than sent as the empty string notifySizeListeners uses.
				listener.onSizeChanged(FileSizeFormatter.format(this.totalSize));
			}
		}

		public void removeSizeListener(SelectPhotoActivity.SelectSizeListener listener) {
			if ((listener != null) && (this.sizeListeners.contains(listener)))
				this.sizeListeners.remove(listener);
		}

		public void refreshSize() {
			notifySizeListeners();
		}

		public String getTotalSizeText() {
			// A zero or negative total shows as an empty string, so nothing is displayed for an
			// empty selection.
			if (this.totalSize <= 0L) {
				return "";
			}

			return FileSizeFormatter.format(this.totalSize);
		}

		private void notifySizeListeners() {
			String size = getTotalSizeText();
			for (SelectPhotoActivity.SelectSizeListener listener : this.sizeListeners)
				if (listener != null) {
					listener.onSizeChanged(size);
				}
		}

		/**
		 * Returns the 1-based position of the key in the selection, or -1 when it is not selected.
		 */
		public int getPhotoPosition(String hashKey) {
			if ((this.selectedPhotos != null) && (this.selectedPhotos.containsKey(hashKey))) {
				return this.selectedPhotos.indexOf(hashKey) + 1;
			}
			return -1;
		}
	}

	public int getMaxCount() {
		return this.photoSelector.getMaxCount();
	}

	public String getSelectorTitle() {
		return this.photoSelector.getTitle();
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setReportKey(String reportKey) {
		this.reportKey = reportKey;
	}

	/**
	 * Select type 2 labels the confirm button with the send string and type 4 with the upload
	 * string; every other type, listed or not, gets the ensure string.
	 */
	public String getConfirmButtonText() {
		switch (getPhotoSelector().getSelectType()) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 6:
		case 7:
			return getString(R.string.ensure);
		case 2:
			return getString(R.string.send);
		case 4:
			return getString(R.string.upload);
		}
		return getString(R.string.ensure);
	}

	/**
	 * Receives the selection's total size as formatted text whenever it changes.
	 */
	public static abstract interface SelectSizeListener {
		public abstract void onSizeChanged(String paramString);
	}
}
