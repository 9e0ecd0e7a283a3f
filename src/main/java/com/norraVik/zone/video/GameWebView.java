/*
 * WebView for game and H5 pages that turns on JavaScript, paints an opaque black background and
 * silently accepts JavaScript alerts.
 */
package com.norraVik.zone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 游戏或者H5页面的webview
 */
public class GameWebView extends WebView {

    private String baseUrl = "";
    private String cacheKey = "";


    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        setWebChromeClient(new MyWebChromeClient());
        // 0xff000000 is fully opaque black in ARGB.
        setBackgroundColor(0xff000000);
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // 不弹出对话框，直接确认
            result.confirm();

            // Returning true tells the WebView the alert was handled, so no default dialog
            // appears, and the confirm() above lets the waiting script continue.
            return true;
        }
    }

}
