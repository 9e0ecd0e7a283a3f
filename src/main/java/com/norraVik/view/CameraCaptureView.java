package com.norraVik.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.CameraCaptureActivity;
import com.norraVik.misc.ImageSaver;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import java.util.Collections;

/**
 * The camera screen (widget.CameraCaptureView) answering the photo selector that opened it
 * (ActivityNavigator.openCamera): OK writes the picture taken to a file in the user's picture
 * folder and gives the selector's callback its path; Edit writes it and opens the photo editor,
 * which gives the callback the edited picture; back or Cancel tells the callback there is none.
 * The beauty setting is kept in the config store ("CAMERA_BEAUTY").
 */
public class CameraCaptureView extends BaseView implements com.norraVik.widget.CameraCaptureView.CameraCaptureListener {
	private com.norraVik.widget.CameraCaptureView m_camera = null;
	private boolean m_original = false;

	public CameraCaptureView() {
		setResID(R.layout.camera_capture);
	}

	public static CameraCaptureView newInstance(CameraCaptureActivity act) {
		CameraCaptureView view = new CameraCaptureView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_camera = (com.norraVik.widget.CameraCaptureView) m_view.findViewById(R.id.camera_capture_view);
		m_camera.setCameraCaptureListener(this);
		m_camera.setPhotoEditVisiable(true);
		return m_view;
	}

	@Override
	public void onShow() {
		m_camera.onResume(!"off".equals(getActivity().getMainApp().getDataStore().getStringValue("CAMERA_BEAUTY")));
	}

	@Override
	public void onPause() {
		m_camera.onPause();
	}

	@Override
	public void onDestroy() {
		m_camera.release();
	}

	/** The back key: the caller learns there is no picture. */
	public boolean handleBack() {
		PhotoSelector selector = getActivity().getMainApp().getSelectorManager().getPhotoSelector();
		if (selector == null) {
			return false;
		}
		getActivity().getMainApp().getSelectorManager().setPhotoSelector(null);
		selector.getCallback().onHandleFailure(getActivity(), "back");
		return true;
	}

	/** Writes the picture to a new file in the user's picture folder; null when it cannot. */
	private String save(Bitmap bitmap) {
		String dir = getActivity().getMainApp().getPathStore().getPath("U_IMG");
		String path = dir + "c" + System.currentTimeMillis() + ".jpg";
		return dir != null && ImageSaver.saveBitmap(bitmap, path, m_original ? 100 : 85) ? path : null;
	}

	@Override
	public void onPhotoConfirm(Bitmap bitmap) {
		String path = save(bitmap);
		PhotoSelector selector = getActivity().getMainApp().getSelectorManager().getPhotoSelector();
		if (path == null) {
			onError(3, false);
		} else if (selector == null) {
			getActivity().switchToLastActivity(0);
		} else {
			getActivity().getMainApp().getSelectorManager().setPhotoSelector(null);
			selector.getCallback().onHandleSuccess(getActivity(), Collections.singletonList(path));
		}
	}

	@Override
	public void onPhotoEdit(Bitmap bitmap) {
		String path = save(bitmap);
		if (path == null) {
			onError(3, false);
		} else {
			ActivityNavigator.switchToEditPhotoActivity(getActivity(), path);
		}
	}

	@Override
	public void onCancel() {
		if (!handleBack()) {
			getActivity().switchToLastActivity(0);
		}
	}

	@Override
	public void onError(int errorType, boolean isResetPreview) {
		BaseActivity act = getActivity();
		act.showToast(act.getString(R.string.camera_error, errorType));
	}

	@Override
	public void onBeautyChanged(boolean cameraBeauty) {
		getActivity().getMainApp().getDataStore().setStringValue("CAMERA_BEAUTY", cameraBeauty ? "on" : "off");
	}

	@Override
	public void onPictureTaken() {
	}

	@Override
	public void onOriginalPhotoChecked(boolean isOriginal) {
		m_original = isOriginal;
	}
}
