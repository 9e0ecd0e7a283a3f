/*
 * Lists the open album's pictures as a multi-choice list kept in step with the cache's picked
 * paths. onShow rebuilds the rows, ticks those already picked, makes the text line open the
 * preview from the first picture and shows the count; onItemClick reads the tick state the list
 * has already toggled and updates the picks, undoing a tick past the limit.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.PhotoPreviewActivity;
import com.norraVik.activity.PhotoSelectActivity;
import com.norraVik.manager.module.BigFileCache;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the device album opened (BigFileCache): a tap picks or drops one, at most the
 * count allowed; the line above them previews them; Done hands the picks back (as back does).
 */
public class PhotoSelectView extends ChatPageView {
	public PhotoSelectView() {
		super(R.string.photo_title);
	}

	public static PhotoSelectView newPhotoSelectView(PhotoSelectActivity act) {
		PhotoSelectView view = new PhotoSelectView();
		view.setActivity(act);
		return view;
	}

	private BigFileCache getCache() {
		return getActivity().getMainApp().getContactCache();
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_MULTIPLE;
	}

	@Override
	public void onShow() {
		super.onShow();
		List<String> rows = new ArrayList<String>();
		for (Photo photo : getCache().getAlbumPhotos()) {
			rows.add(photo.getName());
		}
		setItems(rows, R.string.photo_none);
		for (int i = 0; i < rows.size(); i++) {
			// Ticks are restored from the cache on each show, so picks made in the preview appear
			// here on return.
			m_list.setItemChecked(i, getCache().getSelectedPhotos().contains(getCache().getAlbumPhotos().get(i).getPath()));
		}
		showText(getActivity().getString(R.string.photo_preview));
		m_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty album opens no preview.
				if (!getCache().getAlbumPhotos().isEmpty()) {
					ActivityNavigator.switchToPhotoPreviewActivity(getActivity(), PhotoPreviewActivity.TYPE_PHOTO_SELECT, 0);
				}
			}
		});
		showCount();
	}

	private void showCount() {
		showAction(R.string.photo_done);
		// The button shows the done label with the picked count and limit, e.g. 4 of 9.
		m_action.setText(getActivity().getString(R.string.photo_confirm, getActivity().getString(R.string.photo_done),
				getCache().getSelectedPhotos().size(), getCache().getMaxChooseNum()));
	}

	@Override
	protected void onItemClick(int position) {
		String path = getCache().getAlbumPhotos().get(position).getPath();
		// The list toggles the tick before this runs, so an unticked row means the user dropped
		// it.
		if (!m_list.isItemChecked(position)) {
			getCache().getSelectedPhotos().remove(path);
		} else if (getCache().getSelectedPhotos().size() >= getCache().getMaxChooseNum()) {
			m_list.setItemChecked(position, false);
			toast(R.string.photo_max, getCache().getMaxChooseNum());
		} else {
			getCache().getSelectedPhotos().add(path);
		}
		showCount();
	}

	@Override
	protected void onAction() {
		// Nothing needs handing back here: the picks already live in the cache.
		getActivity().onBackActivity();
	}
}
