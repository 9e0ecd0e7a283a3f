package com.norraVik.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.DigitalCertScanActivity;
import com.norraVik.activity.NorGroupInfoActivity;
import com.norraVik.model.DigitalCert;
import com.norraVik.scheme.SchemeRouter;
import com.zallarix.implayer.R;

import zxing.callback.ScanResultListener;
import zxing.view.CaptureManager;

/**
 * The QR code scan (ScanQrcodeActivity; ScanQrcodeNewView the same for ScanQrcodeNewActivity):
 * the camera's scan (CaptureManager) reads a code, which is kept in the scan history and followed
 * (handleResult). The header's Album reads a code from a picture (QRCodeAlbumActivity); below,
 * the scan history.
 */
public class ScanQrcodeView extends ContactBaseView implements ScanResultListener {
	private CaptureManager m_capture = null;

	protected ScanQrcodeView() {
		super(R.layout.scan_qrcode, R.string.scan_title);
	}

	public static ScanQrcodeView newScanQrcodeView(BaseActivity act) {
		ScanQrcodeView view = new ScanQrcodeView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.scan_album);
		m_capture = new CaptureManager(getActivity());
		m_capture.initialize((ViewGroup) m_view.findViewById(R.id.scan_qrcode_preview), this);
		m_view.findViewById(R.id.scan_qrcode_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToScanHistoryActivity(getActivity());
			}
		});
	}

	@Override
	protected void onAction() {
		ActivityNavigator.switchToQRCodeAlbumActivity(getActivity());
	}

	public void resumeCameraScan() {
		m_capture.onResume();
	}

	public void pauseCameraScan() {
		m_capture.onPause();
	}

	public void closeCameraScan() {
		m_capture.onDestroy();
	}

	@Override
	public void returnResult(int type, String result) {
		handleResult(getActivity(), result);
	}

	@Override
	public void cancel() {
		getActivity().onBackActivity();
	}

	/**
	 * Keeps a code's text in the scan history and opens where it leads: a user's card
	 * (implayer://user?hashkey=0_uid) the user's details, a group's (implayer://group?hashkey=4_id)
	 * the group's information, a PC's login (http://.../pclogin?code=...) its confirmation, another
	 * web address the browser, a certificate request the certificate's scan page, another of the
	 * program's links its screen (SchemeRouter); any other text is shown.
	 */
	public static void handleResult(BaseActivity act, String text) {
		ScanHistoryView.add(act.getMainApp(), text);
		Uri uri = Uri.parse(text);
		String scheme = String.valueOf(uri.getScheme()).toLowerCase(java.util.Locale.ROOT);
		boolean web = scheme.equals("http") || scheme.equals("https");
		String key = scheme.equals("implayer") && uri.isHierarchical() ? uri.getQueryParameter("hashkey") : null;
		if (key != null && "user".equals(uri.getHost())) {
			ActivityNavigator.openUserDetail(act, key);
		} else if (key != null && "group".equals(uri.getHost())) {
			ActivityNavigator.switchToNorGroupActivity(act, NorGroupInfoActivity.class, NorGroupInfoActivity.KEY_HASHKEY, key);
		} else if (web && String.valueOf(uri.getPath()).endsWith("/pclogin")) {
			ActivityNavigator.switchToQrcodePCLoginActivity(act, text);
		} else if (web) {
			ActivityNavigator.openWebBrowser(act, text, text);
		} else if (DigitalCert.parseRequest(text) != null) {
			Intent intent = new Intent(act, DigitalCertScanActivity.class);
			ActivityNavigator.switchToIntent(act, intent.putExtra(DigitalCertScanView.EXTRA_RESULT, text));
		} else if (!scheme.equals("implayer") || !SchemeRouter.dispatch(uri, act, true)) {
			act.showToast(act.getString(R.string.scan_text, text));
		}
	}
}
