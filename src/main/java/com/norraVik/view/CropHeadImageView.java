package com.norraVik.view;

import android.graphics.Bitmap;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.CropHeadImageActivity;
import com.norraVik.message.ModifyPmMessage;
import com.zallarix.implayer.R;

/**
 * The crop of a head picture the camera took or the album gave (TakePhotoOrChoosePicForHeadTmp):
 * with no hash key it becomes my head (CropHeadView); with one, the head of that user as shown
 * here (ModifyPmMessage 9), and back leads to the user's details.
 */
public class CropHeadImageView extends CropHeadView {
	private String m_hashKey = "";

	private CropHeadImageView() {
		super(R.string.crop_head_title);
	}

	public static CropHeadImageView newCropView(CropHeadImageActivity act) {
		CropHeadImageView view = new CropHeadImageView();
		view.setActivity(act);
		view.listenHead();
		return view;
	}

	public void setImageFullPath(String path) {
		m_path = path;
	}

	public void setHashkey(String hashKey) {
		m_hashKey = hashKey != null ? hashKey : "";
	}

	@Override
	protected void onCropped(Bitmap head) {
		if (m_hashKey.isEmpty()) {
			super.onCropped(head);
			return;
		}
		String path = save(head, "U_HEAD");
		if (path != null) {
			ModifyPmMessage msg = ModifyPmMessage.create(9, m_hashKey);
			msg.setHeadPath(path);
			getActivity().sendMessageToBackGroundProcess(msg);
			backToActivity();
		}
	}

	@Override
	public void backToActivity() {
		if (m_hashKey.isEmpty()) {
			super.backToActivity();
		} else {
			ActivityNavigator.openFriendDetail(getActivity(), m_hashKey, 2);
		}
	}
}
