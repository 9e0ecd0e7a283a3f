package com.norraVik.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.view.DigitalCertScanView;

import java.io.InputStream;
import java.net.URL;

/**
 * Type 25: a web page's picture held down. The screen asks (sub-type 10, "imageUrl") whether it
 * holds a QR code; the service fetches and reads it and, when it finds one, answers (sub-type 11)
 * with the picture's address and the code's text ("qrcodeInfo").
 */
public class MessageData extends BaseMessage {
	public static final int TYPE = 25;
	private static final int SUB_ASK = 10;
	private static final int SUB_FOUND = 11;

	private MessageData(Bundle data) {
		super(TYPE, data);
	}

	public static MessageData create(String imageUrl) {
		MessageData msg = new MessageData(null);
		msg.setSubType(SUB_ASK);
		msg.m_data.putString("imageUrl", imageUrl);
		return msg;
	}

	public static MessageData fromBundle(Bundle data) {
		return new MessageData(data);
	}

	public int getSubCmd() {
		return getSubType();
	}

	public String getImageUrl() {
		return m_data.getString("imageUrl");
	}

	public String getQrcodeInfo() {
		return m_data.getString("qrcodeInfo");
	}

	/** The service's side: reads the pictures the screens ask about, away from its thread. */
	public static void registerReader(final CoService service) {
		service.registerPmHandler(TYPE, msg -> {
			final String url = fromBundle(msg.getData()).getImageUrl();
			new Thread(() -> {
				try (InputStream in = new URL(url).openStream()) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					String text = bitmap == null ? null : DigitalCertScanView.decodeQr(bitmap);
					if (text != null) {
						MessageData found = new MessageData(null);
						found.setSubType(SUB_FOUND);
						found.m_data.putString("imageUrl", url);
						found.m_data.putString("qrcodeInfo", text);
						service.sendObject(found);
					}
				} catch (Exception e) {
					Logger.warn("MessageData, " + url + ": " + e);
				}
			}, "qr-reader").start();
		});
	}
}
