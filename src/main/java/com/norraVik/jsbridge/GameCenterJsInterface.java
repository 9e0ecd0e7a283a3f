package com.norraVik.jsbridge;

import android.webkit.WebView;

import com.norraVik.activity.BaseActivity;

/** The game center's object of a page's script ("gameCenter"); it offers the page nothing yet. */
public class GameCenterJsInterface {
	private final BaseActivity m_act;
	private final WebView m_webView;

	public GameCenterJsInterface(BaseActivity act, WebView webView) {
		m_act = act;
		m_webView = webView;
	}
}
