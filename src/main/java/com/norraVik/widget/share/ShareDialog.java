package com.norraVik.widget.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.CollectionBridge;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share menu of a web page: the page's own links (action 2, open it), copy the address and
 * open it in the system's browser (action 0, a share of TYPE_COPY or TYPE_BROWSER), and refresh
 * (when a callback hears the choices).
 * Its title is what the page shares, and who provides the page once the page says so.
 */
public class ShareDialog {
	public static final int TYPE_COPY = 3;
	public static final int TYPE_BROWSER = 4;

	public static class ShareParams {
		/** The page has loaded: its address may be shared. */
		public boolean isShowShare;
		public boolean isShowShareToFriend;
		public boolean isShowShareToZone;
		public String mUrl;
		public String mTitle;
		public CollectionBridge.WebConfig mWebConfig;
		/** The page's links to share, [{"title", "url"}...]. */
		public String mSharedLinksJS;
		public ShareCallback mCallBack;
	}

	public interface ShareCallback {
		void onReload();

		void onResult(int action, int type, String extra, boolean isSharedToOther);
	}

	private final BaseActivity m_act;
	private final ShareParams m_params;
	private AlertDialog m_dialog = null;
	private String m_title;
	private String m_source = null;

	public ShareDialog(BaseActivity act, ShareParams params) {
		m_act = act;
		m_params = params;
		m_title = params.mTitle;
	}

	/** What the page shares ({"title", "url"}). */
	public void setShareContent(String json) {
		JSONObject content = parse(json);
		m_title = content.optString("title", m_title);
		m_params.mUrl = content.optString("url", m_params.mUrl);
		updateTitle();
	}

	public void setWebSource(String source) {
		m_source = source;
		updateTitle();
	}

	private void updateTitle() {
		if (m_dialog != null) {
			m_dialog.setTitle(m_source == null || m_source.isEmpty() ? m_title : m_act.getString(R.string.web_share_source, m_title, m_source));
		}
	}

	public void show() {
		final List<String> texts = new ArrayList<String>();
		final List<String> links = new ArrayList<String>();
		JSONArray shared = null;
		try {
			shared = m_params.mSharedLinksJS == null ? null : new JSONArray(m_params.mSharedLinksJS);
		} catch (org.json.JSONException e) {
			shared = null;
		}
		for (int i = 0; shared != null && i < shared.length(); i++) {
			texts.add(m_act.getString(R.string.web_share_open, shared.optJSONObject(i).optString("title")));
			links.add(shared.optJSONObject(i).optString("url"));
		}
		final int first = texts.size();
		if (m_params.isShowShare) {
			texts.add(m_act.getString(R.string.web_share_copy));
			texts.add(m_act.getString(R.string.web_share_browser));
		}
		if (m_params.mCallBack != null) {
			texts.add(m_act.getString(R.string.web_share_refresh));
		}
		m_dialog = new AlertDialog.Builder(m_act).setTitle(m_title)
				.setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItem(which < first ? -1 : which - first + (m_params.isShowShare ? 0 : 2), which < first ? links.get(which) : null);
					}
				}).create();
		m_dialog.show();
		updateTitle();
	}

	/** item: -1 a page's link, 0 copy, 1 browser, 2 refresh. */
	private void onItem(int item, String link) {
		String url = m_params.mUrl;
		if (item == -1) {
			result(2, 0, link, false);
		} else if (item == 0) {
			((ClipboardManager) m_act.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(m_title, url));
			m_act.showToast(m_act.getString(R.string.web_share_copied));
			result(0, TYPE_COPY, url, true);
		} else if (item == 1) {
			m_act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			result(0, TYPE_BROWSER, url, true);
		} else {
			m_params.mCallBack.onReload();
		}
	}

	private void result(int action, int type, String extra, boolean shared) {
		if (m_params.mCallBack != null) {
			m_params.mCallBack.onResult(action, type, extra, shared);
		}
	}

	public void dismiss() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
