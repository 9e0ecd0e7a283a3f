package com.norraVik.view.webdisk;

import android.view.View;
import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.PhotoManager;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the album opened (BigFileCache), by name. To look at, a tap previews them from
 * there; to upload, a tap picks or drops one (the PhotoManager's pick), the line above previews
 * them, and "Upload (n)" hands the picks to the UploadHelper as the screen closes.
 */
public class FileSelectPhotoSelectView extends LocalFilePageView {

	public FileSelectPhotoSelectView() {
		this(R.string.webdisk_photos);
	}

	protected FileSelectPhotoSelectView(int titleId) {
		super(titleId);
	}

	public static FileSelectPhotoSelectView newFileSelectPhotoSelectView(BaseActivity act) {
		FileSelectPhotoSelectView view = new FileSelectPhotoSelectView();
		view.setActivity(act);
		return view;
	}

	protected PhotoManager getManager() {
		return getActivity().getMainApp().getPhotoManager();
	}

	protected List<Photo> getItems() {
		return getActivity().getMainApp().getContactCache().getAlbumPhotos();
	}

	/** Shows the items from position on. */
	protected void preview(int position) {
		ActivityNavigator.switchToFileSelectPhotoPreviewActivity(getActivity(), position, getType());
	}

	@Override
	protected int getChoiceMode() {
		return isUpload() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
	}

	@Override
	public void onShow() {
		super.onShow();
		List<String> rows = new ArrayList<String>();
		for (Photo item : getItems()) {
			rows.add(item.getName());
		}
		setItems(rows, R.string.webdisk_no_media);
		if (isUpload()) {
			for (int i = 0; i < rows.size(); i++) {
				m_list.setItemChecked(i, getManager().getSelection().contains(getItems().get(i).getPath()));
			}
			showText(getActivity().getString(R.string.photo_preview));
			m_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!getItems().isEmpty()) {
						preview(0);
					}
				}
			});
			showCount();
		}
	}

	private void showCount() {
		showAction(R.string.upload);
		m_action.setText(getActivity().getString(R.string.webdisk_upload_count, getManager().getSelection().size()));
	}

	@Override
	protected void onItemClick(int position) {
		String path = getItems().get(position).getPath();
		if (!isUpload()) {
			preview(position);
			return;
		} else if (!getManager().getSelection().remove(path)) {
			getManager().getSelection().add(path);
		}
		showCount();
	}

	@Override
	protected void onAction() {
		if (getManager().getSelection().isEmpty()) {
			toast(R.string.webdisk_pick_none);
			return;
		}
		getManager().getUploadHelper().add(getManager().getSelection());
		getActivity().onBackActivity();
	}
}
