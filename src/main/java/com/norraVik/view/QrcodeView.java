package com.norraVik.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.QrcodeActivity;
import com.norraVik.core.MainApp;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A QR card: the signed-in user's (implayer://user?hashkey=0_uid, with the account), or, opened
 * from a group (QrcodeActivity.LAST_FROM_GROUP), the group's (implayer://group?hashkey=4_id, with
 * its name as the server has it). "Send to a chat" writes the code as a picture and has it sent
 * (SendQrcodeSelectActivity, the picture's path first in the app's temp list); Scan opens the scan.
 */
public class QrcodeView extends ContactBaseView {
	private static final int SIZE = 480;

	private String m_lastFrom = null;
	private String m_groupHashKey = null;
	private String m_key = null;
	private Bitmap m_code = null;

	private QrcodeView() {
		super(R.layout.qrcode_view, R.string.qrcode_my_title);
	}

	public static QrcodeView newQrcodeView(BaseActivity act) {
		QrcodeView view = new QrcodeView();
		view.setActivity(act);
		return view;
	}

	public void setLastform(String lastFrom) {
		m_lastFrom = lastFrom;
	}

	public void setGroupHashKey(String hashKey) {
		m_groupHashKey = hashKey;
	}

	@Override
	protected void onViewCreated() {
		BaseActivity act = getActivity();
		boolean group = QrcodeActivity.LAST_FROM_GROUP.equals(m_lastFrom);
		if (group) {
			m_key = m_groupHashKey;
			setTitle(act.getString(R.string.qrcode_group_title));
			request(ClusterInfoProtocol.CMD, "id", HashkeyHelper.getId(m_key));
		} else {
			MainApp app = act.getMainApp();
			m_key = HashkeyHelper.makeKey(HashkeyHelper.TYPE_USER, app.getCurrentUser().getAccountId());
			setText(R.id.qrcode_name, app.getCurrentAccountId());
		}
		setText(R.id.qrcode_hint, act.getString(group ? R.string.qrcode_group_hint : R.string.qrcode_my_hint));
		m_code = encode("implayer://" + (group ? "group" : "user") + "?hashkey=" + m_key);
		((ImageView) m_view.findViewById(R.id.qrcode_image)).setImageBitmap(m_code);
		setAction(R.string.qrcode_send);
		m_view.findViewById(R.id.qrcode_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openScanQr(getActivity());
			}
		});
	}

	/** The QR code of text, black on white. */
	private static Bitmap encode(String text) {
		int[] pixels = new int[SIZE * SIZE];
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = matrix.get(i % SIZE, i / SIZE) ? 0xFF000000 : 0xFFFFFFFF;
			}
		} catch (WriterException e) {
			Logger.error("QrcodeView: " + text + " cannot be encoded: " + e);
		}
		return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == ClusterInfoProtocol.CMD && getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			setText(R.id.qrcode_name, msg.getBody().optJSONObject("group").optString("name"));
		}
	}

	/** Writes the code's picture to the user's pictures and has it sent to a chat picked. */
	@Override
	protected void onAction() {
		MainApp app = getActivity().getMainApp();
		File file = new File(app.getPathStore().getPath("U_IMG"), "qrcode_" + m_key + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			m_code.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.error("QrcodeView: " + file + " cannot be written: " + e);
			return;
		}
		app.getTempList().clear();
		app.getTempList().add(file.getPath());
		ActivityNavigator.switchToSendQrcodeSelectActivity(getActivity());
	}
}
