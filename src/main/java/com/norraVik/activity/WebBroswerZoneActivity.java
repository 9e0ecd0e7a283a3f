package com.norraVik.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.norraVik.view.WebBroswerView;

public class WebBroswerZoneActivity extends BaseActivity {
    WebBroswerView webView = null;
    private Intent launchIntent;
    private Bundle launchExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityClass(WebBroswerZoneActivity.class);
        // Window features have to be requested before content is added, so this comes before
        // super.onCreate.
        getWindow().requestFeature(2);
        super.onCreate(savedInstanceState);
        setExitFlag(true);

        this.launchIntent = getIntent();
        // Callers must pass extras. With none, getExtras() returns null and the reads below throw.
        this.launchExtras = this.launchIntent.getExtras();
        boolean funcVis = this.launchExtras.getBoolean("web_func_vis", false);
        boolean isLoadUrl = this.launchExtras.getBoolean("is_load_url", true);
        String url = this.launchExtras.getString("web_url");
        String urlContent = this.launchExtras.getString("web_content");
        String title = this.launchExtras.getString("title");
        this.webView = WebBroswerView.newInstance(this);
        this.webView.setTitle(title);

        // is_load_url defaults to true, so the url is loaded unless the caller asks for content.
        if (isLoadUrl) {
            if (url != null && !url.startsWith("http") && !url.startsWith("HTTP")) {
                url = "http://" + url;
            }
            this.webView.loadUrl(url);
        } else {
            this.webView.loadContent(urlContent);
        }

        this.webView.setFuncVisible(funcVis);
        setMainView(this.webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResumeView();
    }

    /**
     * Back is always consumed here. Browser mode 0 passes true to goBack and any other mode passes
     * false, while onBack itself closes directly.
     */
    @Override
    protected boolean handleBack() {
        if (getMainApp().getBrowserSetting().getMode() == 0) {
            this.webView.goBack(true);
        } else {
            this.webView.goBack(false);
        }
        return true;
    }

    @Override
    public void onBack() {
        setExitFlag(true);
        closeActivityDirectly();
    }

    @Override
    protected void onStopHook() {
        this.webView.onStopView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("WebBroswerZoneActivity onActivityResult");
        this.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSetupHook() {
    }

    @Override
    protected void onReleaseHook() {
    }
}
