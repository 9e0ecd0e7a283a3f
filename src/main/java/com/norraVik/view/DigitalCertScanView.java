package com.norraVik.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.DigitalCertScanActivity;
import com.norraVik.core.MainApp;
import com.norraVik.misc.Logger;
import com.norraVik.model.DigitalCert;
import com.zallarix.implayer.R;

import java.io.IOException;
import java.io.InputStream;

import zxing.activity.ScanActivity;
import zxing.view.CaptureManager;

/**
 * The scan page of the digital certificate: it reads a certificate request from a QR code
 * (DigitalCert.parseRequest) and answers it with the verification code of the certificate on
 * this device. The QR code comes from the camera (zxing.activity.ScanActivity, whose answer
 * holds its text in the extra "result"), from a picture the user picks (decoded with ZXing), or
 * as text in the opening intent's "result" extra (a code the program's scan screens read). A
 * picture without a QR code, a QR code that is no certificate request, a request for another account and a missing certificate
 * are each told on the page.
 */
public class DigitalCertScanView extends BaseView {
	private static final int RES_ID = R.layout.digital_cert_scan_view;

	/** The intent extra with a QR code's text, as the QR scanner returns it. */
	public static final String EXTRA_RESULT = "result";

	private TextView m_resultText = null;
	private TextView m_codeText = null;
	private ActivityResultLauncher<String> m_pickLauncher = null;
	private ActivityResultLauncher<Intent> m_scanLauncher = null;
	/** A QR text given before the page's views exist; handled when they do. */
	private String m_pendingText = null;

	public DigitalCertScanView() {
		setResID(RES_ID);
	}

	/** Called from the activity's onCreate: the picture picker must be registered then. */
	public static DigitalCertScanView create(DigitalCertScanActivity act) {
		final DigitalCertScanView view = new DigitalCertScanView();
		view.setActivity(act);
		view.m_pickLauncher = act.registerForActivityResult(new ActivityResultContracts.GetContent(),
				new ActivityResultCallback<Uri>() {
					@Override
					public void onActivityResult(Uri uri) {
						if (uri != null) {
							view.decodePicture(uri);
						}
					}
				});
		view.m_scanLauncher = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						handleIntent(result.getData(), view);
					}
				});
		return view;
	}

	/** Handles what the opening intent brings: a QR code's text (extra "result"). */
	public static void handleIntent(Intent intent, DigitalCertScanView view) {
		if (intent == null || view == null) {
			return;
		}
		String text = intent.getStringExtra(EXTRA_RESULT);
		if (text != null) {
			view.handleQrText(text);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_resultText = (TextView) m_view.findViewById(R.id.cert_scan_result);
		m_codeText = (TextView) m_view.findViewById(R.id.cert_scan_code);
		m_view.findViewById(R.id.cert_scan_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_pickLauncher.launch("image/*");
			}
		});
		m_view.findViewById(R.id.cert_scan_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_scanLauncher.launch(new Intent(getActivity(), ScanActivity.class));
			}
		});
		m_view.findViewById(R.id.cert_scan_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackActivity();
			}
		});
		if (m_pendingText != null) {
			String text = m_pendingText;
			m_pendingText = null;
			handleQrText(text);
		}
		return m_view;
	}

	/** Reads the QR code of the picture at uri off the main thread, then handles its text. */
	private void decodePicture(final Uri uri) {
		showError(0);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final int error;
				String text = null;
				Bitmap bitmap = readBitmap(uri);
				if (bitmap == null) {
					error = R.string.cert_scan_unreadable;
				} else {
					text = decodeQr(bitmap);
					error = (text == null) ? R.string.cert_scan_no_code : 0;
				}
				final String qrText = text;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error != 0) {
							showError(error);
						} else {
							handleQrText(qrText);
						}
					}
				});
			}
		}, "DigitalCertScan");
		thread.setDaemon(true);
		thread.start();
	}

	private Bitmap readBitmap(Uri uri) {
		InputStream in = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);
			return (in != null) ? BitmapFactory.decodeStream(in) : null;
		} catch (IOException | SecurityException e) {
			Logger.warn("DigitalCertScanView: cannot read " + uri + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// the picture is read already
				}
			}
		}
	}

	/** The text of the QR code in bitmap, or null when it has none. */
	public static String decodeQr(Bitmap bitmap) {
		return CaptureManager.decode(bitmap);
	}

	/** Answers the certificate request in a QR code's text, or tells why it cannot. */
	public void handleQrText(String text) {
		if (m_view == null) {
			m_pendingText = text;
			return;
		}
		DigitalCert.Request request = DigitalCert.parseRequest(text);
		if (request == null) {
			showError(R.string.cert_scan_not_cert);
			return;
		}
		MainApp app = getActivity().getMainApp();
		String account = DigitalCertView.getSignedInAccount(app);
		if (account == null) {
			showError(R.string.cert_not_signed_in);
			return;
		}
		if (!account.equals(request.account)) {
			m_resultText.setText(getActivity().getString(R.string.cert_scan_other_account, request.account));
			m_codeText.setText("");
			return;
		}
		DigitalCert cert = DigitalCert.load(app.getDataStore(), account);
		if (cert == null) {
			showError(R.string.cert_scan_no_cert);
			return;
		}
		m_resultText.setText(R.string.cert_scan_code_hint);
		m_codeText.setText(cert.answer(request.challenge));
		Logger.info("DigitalCertScanView: request of " + account + " answered with certificate " + cert.getSerial());
	}

	/** Shows an error (0: clears the page) and no code. */
	private void showError(int resId) {
		if (resId == 0) {
			m_resultText.setText("");
		} else {
			m_resultText.setText(resId);
		}
		m_codeText.setText("");
	}
}
