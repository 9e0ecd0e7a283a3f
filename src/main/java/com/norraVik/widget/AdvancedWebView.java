package com.norraVik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose pages may pick a file (an input of type file): the system's picker of pictures
 * opens for the activity's result REQUEST_CODE_FILE, and the activity's onActivityResult, passed
 * on here, hands the picture picked (or none) to the page.
 */
public class AdvancedWebView extends WebView {
	public static final int REQUEST_CODE_FILE = 0;

	private ValueCallback<Uri> m_uploadMsg = null;
	private ValueCallback<Uri[]> m_filePathCallback = null;

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
				AdvancedWebView.this.openFileChooser(null, filePathCallback);
				return true;
			}
		});
	}

	protected void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
		answer(null);
		m_uploadMsg = uploadMsg;
		m_filePathCallback = filePathCallback;
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		((Activity) getContext()).startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE_FILE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_FILE) {
			answer(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
		}
	}

	/** Hands the page the file picked (null: none) and forgets the waiting pick. */
	private void answer(Uri picked) {
		if (m_filePathCallback != null) {
			m_filePathCallback.onReceiveValue(picked == null ? null : new Uri[] { picked });
		}
		if (m_uploadMsg != null) {
			m_uploadMsg.onReceiveValue(picked);
		}
		m_uploadMsg = null;
		m_filePathCallback = null;
	}
}
