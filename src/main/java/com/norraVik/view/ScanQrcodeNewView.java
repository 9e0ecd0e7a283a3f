package com.norraVik.view;

import com.norraVik.activity.BaseActivity;

/** The QR code scan of ScanQrcodeNewActivity, whose back returns to the screen that opened it. */
public class ScanQrcodeNewView extends ScanQrcodeView {
	public static ScanQrcodeNewView newScanQrcodeNewView(BaseActivity act) {
		ScanQrcodeNewView view = new ScanQrcodeNewView();
		view.setActivity(act);
		return view;
	}
}
