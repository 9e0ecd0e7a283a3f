package com.norraVik.widget.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/**
 * The menu of a picture held down in a web page: save it; once a QR code is found in it
 * (updateQrCode), open what the code holds.
 */
public class QrCodeMenu {
	public interface QrCodeMenuListener {
		void onSaveImage(String imgUrl);

		void onLoadUrl(String url);
	}

	private final BaseActivity m_act;
	private final String m_imgUrl;
	private String m_qrcode = null;
	private QrCodeMenuListener m_listener = null;
	private AlertDialog m_dialog = null;

	private QrCodeMenu(BaseActivity act, String imgUrl) {
		m_act = act;
		m_imgUrl = imgUrl;
	}

	public static QrCodeMenu create(BaseActivity act, String imgUrl) {
		QrCodeMenu menu = new QrCodeMenu(act, imgUrl);
		menu.show();
		return menu;
	}

	public void setListener(QrCodeMenuListener listener) {
		m_listener = listener;
	}

	public boolean isShowing() {
		return m_dialog != null && m_dialog.isShowing();
	}

	/** The QR code found in the picture imgUrl: the menu offers to open it. */
	public void updateQrCode(String imgUrl, String qrcodeInfo) {
		if (m_imgUrl.equals(imgUrl)) {
			m_qrcode = qrcodeInfo;
			m_dialog.dismiss();
			show();
		}
	}

	private void show() {
		CharSequence save = m_act.getString(R.string.community_save_image);
		CharSequence[] items = m_qrcode == null ? new CharSequence[] { save }
				: new CharSequence[] { save, m_act.getString(R.string.community_open_qrcode, m_qrcode) };
		m_dialog = new AlertDialog.Builder(m_act).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_listener == null) {
					return;
				}
				if (which == 0) {
					m_listener.onSaveImage(m_imgUrl);
				} else {
					m_listener.onLoadUrl(m_qrcode);
				}
			}
		}).create();
		m_dialog.show();
	}
}
