/*
 * Shows a web page during authorization. It reuses the current WebBroswerView or creates one, then
 * sets title, URL and button visibility from the intent extras. It exposes a "zmauth" JavaScript
 * object whose returnAccountResult hops to the UI thread and finishes with the account and
 * password as the activity result. AddAccountActivity reads that result. Back is passed to the web
 * view, and activity results are forwarded to it.
 */
package com.norraVik.opensdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norraVik.misc.Logger;
import com.zallarix.implayer.R;
import com.norraVik.view.WebBroswerView;

/**
 * 授权过程中展现H5页面的界面
 */
public class AuthWebBrowserActivity extends SdkBaseActivity {

    private WebBroswerView webView;

    /**
     * 初始化并添加页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(AuthWebBrowserActivity.class);
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        // When getCurrentView yields an existing browser view it is reused and pointed at this
        // activity instead of building a new one.
        webView = (WebBroswerView) getCurrentView();
        if (webView == null) {
            webView = WebBroswerView.newWebBroswerView(this);
        } else {
            webView.setActivity(this);
        }
        applyIntentParams();
        setContentView(webView);
        // The account web service's pages hand an account back through "zmauth".
        ((WebView) findViewById(R.id.webbroswer)).addJavascriptInterface(new PageBridge(), "zmauth");
    }

    /**
     * JavaScript calls arrive on a WebView background thread, so the bridge posts the work to the
     * UI thread before setting the result and finishing.
     */
    private class PageBridge {
        @JavascriptInterface
        public void returnAccountResult(final String account, final String password) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AuthWebBrowserActivity.this.returnAccountResult(account, password);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 获取Intent中的参数，并应用到当前浏览页面
     */
    private void applyIntentParams() {
        // The launching intent must carry extras; each flag falls back to the default shown when
        // its key is absent.
        Bundle bundle = getIntent().getExtras();
        boolean funcVisible = bundle.getBoolean("web_func_vis", false);
        boolean titleVisible = bundle.getBoolean("web_title_vis", true);
        boolean closeBtnVisible = bundle.getBoolean("web_close_btn_vis", true);
        boolean isLoadUrl = bundle.getBoolean("is_load_url", true);
        String url = bundle.getString("web_url");
        String title = bundle.getString("title");

        webView.setTitle(title);
        if (isLoadUrl) {
            if (null != url && !url.startsWith("http") && !url.startsWith("HTTP"))
                url = "http://" + url;
            webView.setUrl(url);
        }

        webView.setIsInUrlFuncMode(funcVisible);
        webView.setTitleVisible(titleVisible);
        webView.setCloseButtonVisible(closeBtnVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackKeyDown() {
        // The key is always consumed; the view is told whether it has history to go back through.
        if (webView.canGoBack())
            webView.handleBack(true);
        else
            webView.handleBack(false);
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void switchToLastActivity(int animType) {
        // animType is ignored; switching back always just finishes this screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从注册/找回密码页面带着帐号和密码返回添加帐号界面
     */
    public void returnAccountResult(String account, String password) {
        Logger.debug("authTest: 从注册/找回密码web界面跳转回添加帐号界面!");
        Intent intent = new Intent();
        intent.putExtra("key_account", account);
        intent.putExtra("key_password_md5", password);
        // Result code 0 is RESULT_CANCELED, but AddAccountActivity treats code 0 with data
        // attached as a returned account.
        this.setResult(0, intent);
        finish();
    }

    /**
     * 安装证书后回退
     */
    public void finishWithCertInstalled() {
        Logger.debug("authTest: switchFinishDigitalCert 安装证书后回退");
        // With no data attached, AddAccountActivity falls through to onResultCancelled for request
        // codes 0, 1 and 2.
        this.setResult(0);
        this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result arriving before the view exists; otherwise the result
        // goes on to the web view.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
