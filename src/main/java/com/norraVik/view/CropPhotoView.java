package com.norraVik.view;

import android.graphics.Bitmap;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.CropPhotoActivity;
import com.norraVik.manager.module.BigFileCache;
import com.zallarix.implayer.R;

import java.util.List;

/**
 * The crop of the photo picked from the device's albums for a chat's background (BigFileCache):
 * Save writes what is inside the frame to the user's picture folder, makes it the background of
 * the chat the picks are for, and goes back to the background settings.
 */
public class CropPhotoView extends CropHeadView {
	private CropPhotoView() {
		super(R.string.crop_photo_title);
	}

	public static CropPhotoView newCropView(CropPhotoActivity act) {
		CropPhotoView view = new CropPhotoView();
		view.setActivity(act);
		List<String> done = act.getMainApp().getContactCache().getDonePhotos();
		view.m_path = done.isEmpty() ? null : done.get(0);
		return view;
	}

	@Override
	protected void onCropped(Bitmap photo) {
		String path = save(photo, "U_IMG");
		if (path != null) {
			BigFileCache cache = getActivity().getMainApp().getContactCache();
			ActivityNavigator.switchBackToChatBackground(getActivity(), cache.getHashKey(), path);
		}
	}
}
