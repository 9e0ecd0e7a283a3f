package com.norraVik.jsbridge;

import com.norraVik.misc.Logger;
import com.norraVik.widget.webview.MultiWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The header's right button as a page sets it (w2cCustomRightButton), and its menu's choices told back. */
public class RightButtonBridge {
	/**
	 * What the page set: {"type": 0 hidden, 1 share, 2 a menu, "items": [the menu's texts]}; set
	 * by the page until the next page starts (clear).
	 */
	public static class RightButtonData {
		private boolean m_controlByWeb = false;
		private int m_type = 0;
		private final List<String> m_items = new ArrayList<String>();
		private String m_image = "";

		public void setData(String data) {
			clear();
			try {
				JSONObject json = new JSONObject(data);
				m_type = json.optInt("type");
				m_image = json.optString("image");
				JSONArray items = json.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					m_items.add(items.getString(i));
				}
				m_controlByWeb = true;
			} catch (JSONException e) {
				Logger.warn("RightButtonData, not a button: " + data);
			}
		}

		public boolean isControlByWeb() {
			return m_controlByWeb;
		}

		public int getRightBtnType() {
			return m_type;
		}

		public List<String> getItems() {
			return m_items;
		}

		/** The button's picture (types 3, 4), "data:image/png;base64,..." or "". */
		public String getImageStr() {
			return m_image;
		}

		public void clear() {
			m_controlByWeb = false;
			m_type = 0;
			m_items.clear();
			m_image = "";
		}
	}

	/** Tells the page (c2wClickCustomRightButton) which item of its menu was chosen. */
	public static void c2wClickCustomRightButton(MultiWebView webView, int index) {
		webView.callHandler("c2wClickCustomRightButton", String.valueOf(index), null);
	}
}
