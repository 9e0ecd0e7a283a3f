/*
 * Data flows both ways. registerKeyboardHandler and registerHandler turn the page's calls into
 * calls of the screen's callbacks. The static senders call the page's c2w handlers with plain
 * strings or with JSON built here. Every sender passes no reply callback except
 * getMaxCanSelectPhoto, whose answer arrives through the PendingPage it is given.
 */
package com.norraVik.jsbridge;

import com.norraVik.misc.StringUtils;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * A community page and its input bar (CommunityWebViewKeyboard): the page sets the bar up and opens
 * or closes it (w2cInputPanel, {"method", "args"}), asks for the face keyboard
 * (w2cCallEmotionKeyboard); the bar gives the page what was written (c2wSendInputPanel, the draft,
 * pictures, friends, faces) and the keyboard's state (c2wKeyboardStatus: 0 text, 1 faces, 2 closed).
 */
public class InputPanelBridge {
	public interface EmotionKeyboardCallback {
		/** 0 the text keyboard, 1 the faces, else close. */
		void callEmotionKeyboard(int type);
	}

	public interface InputPanelCallback {
		void setShowType(int type);

		void setKeyBoardShowType(int type, int templateFlag, int[] arrayCustomList);

		void setSelectEmotionCallBack(int type);

		void setSelectPhotoCallBack(int type);

		void setSelectFriendCallBack(int type);

		void setSendMessageLimit(int maxLength, int minLength);

		void setEditTextHint(String text, int position);

		void setEditText(String text, int position);

		void closeAllKeyBoard();

		void closeKeyBoard();

		void setSendRoleId(String sendRoleId);

		void setNeedSpecialHandling(boolean needSpecialHandling);
	}

	public static void registerKeyboardHandler(MultiWebView webView, final EmotionKeyboardCallback callback) {
		webView.registerHandler("w2cCallEmotionKeyboard", (data, page) -> callback.callEmotionKeyboard(StringUtils.parseInt(data, 2)));
	}

	public static void registerHandler(MultiWebView webView, final InputPanelCallback cb) {
		webView.registerHandler("w2cInputPanel", (data, page) -> {
			try {
				JSONObject call = new JSONObject(data);
				JSONArray a = call.optJSONArray("args");
				// A call without an args array still runs, and each opt read then gives its
				// default (0, "" or false).
				a = a != null ? a : new JSONArray();
				// A missing "method" key throws and is only logged by the catch. An unknown method
				// does nothing.
				switch (call.getString("method")) {
					case "setShowType": cb.setShowType(a.optInt(0)); break;
					case "setKeyBoardShowType":
						// args[2] is the tool list. Each entry must be an int, or getInt throws
						// and the catch drops the whole call before the callback runs.
						JSONArray tools = a.optJSONArray(2);
						int[] list = new int[tools == null ? 0 : tools.length()];
						for (int i = 0; i < list.length; i++) {
							list[i] = tools.getInt(i);
						}
						cb.setKeyBoardShowType(a.optInt(0), a.optInt(1), list);
						break;
					case "setSelectEmotionCallBack": cb.setSelectEmotionCallBack(a.optInt(0)); break;
					case "setSelectPhotoCallBack": cb.setSelectPhotoCallBack(a.optInt(0)); break;
					case "setSelectFriendCallBack": cb.setSelectFriendCallBack(a.optInt(0)); break;
					// Missing limits fall back to 2000 at most and 1 at least, so args [500] gives
					// (500, 1).
					case "setSendMessageLimit": cb.setSendMessageLimit(a.optInt(0, 2000), a.optInt(1, 1)); break;
					case "setEditTextHint": cb.setEditTextHint(a.optString(0), a.optInt(1)); break;
					case "setEditText": cb.setEditText(a.optString(0), a.optInt(1)); break;
					case "closeAllKeyBoard": cb.closeAllKeyBoard(); break;
					case "closeKeyBoard": cb.closeKeyBoard(); break;
					case "setSendRoleId": cb.setSendRoleId(a.optString(0)); break;
					case "setNeedSpecialHandling": cb.setNeedSpecialHandling(a.optBoolean(0)); break;
					default: break;
				}
			} catch (JSONException e) {
				com.norraVik.misc.Logger.error("InputPanelBridge: " + e.getMessage());
			}
		});
	}

	/**
	 * Showing the keyboard reaches the page as status 0, the text keyboard.
	 */
	public static void showKeyBoard(MultiWebView webView) {
		sendKeyboardStatus(webView, 0);
	}

	public static void sendKeyboardStatus(MultiWebView webView, int status) {
		webView.callHandler("c2wKeyboardStatus", String.valueOf(status), null);
	}

	/** A face picked ({"name"}), or "0" to delete before the cursor. */
	public static void postClickEmotion(MultiWebView webView, String face) {
		webView.callHandler("c2wClickEmotion", face, null);
	}

	/** What the bar sends: {"text", "images": [paths]}. */
	public static void sendInputPanel(MultiWebView webView, String[] images, String text) {
		JSONObject body = new JSONObject();
		try {
			// If the body cannot be built, the page is sent nothing.
			body.put("text", text).put("images", new JSONArray(Arrays.asList(images)));
		} catch (JSONException e) {
			return;
		}
		webView.callHandler("c2wSendInputPanel", body.toString(), null);
	}

	public static void sendInputPanelDraft(MultiWebView webView, String draft) {
		// A null draft is sent as an empty string, so the page always gets a string body.
		webView.callHandler("c2wInputPanelDraft", draft == null ? "" : draft, null);
	}

	/** Asks the page how many more pictures it takes. */
	public static void getMaxCanSelectPhoto(MultiWebView webView, PendingPage callback) {
		// The body is empty, and the page's count comes back through callback.
		webView.callHandler("c2wGetMaxSelectPhoto", "", callback);
	}

	public static void sendSelectImages(MultiWebView webView, String[] paths) {
		// Paths go as one JSON array string, so ["a.jpg","b.jpg"] for two pictures.
		webView.callHandler("c2wSelectImages", new JSONArray(Arrays.asList(paths)).toString(), null);
	}

	public static void sendSelectFriends(MultiWebView webView, String[] hashKeys) {
		// Friends are sent by hash key in the same JSON array form as the pictures.
		webView.callHandler("c2wSelectFriends", new JSONArray(Arrays.asList(hashKeys)).toString(), null);
	}
}
