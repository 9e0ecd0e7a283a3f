/*
 * Opens a web view that loads either a URL or supplied content, chosen by intent extras, with an
 * optional title and function mode. The web view is paused when the screen stops and resumed when
 * it resumes.
 */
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
        preCreate(WebBroswerZoneActivity.class);
        // Android requires window features to be requested before content is set, so this comes
        // before super.onCreate and setContentView.
        getWindow().requestFeature(2);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(true);

        this.launchIntent = getIntent();
        // The launching intent must carry extras; otherwise the reads below fail.
        this.launchExtras = this.launchIntent.getExtras();
        boolean funcVis = this.launchExtras.getBoolean("web_func_vis", false);
        // Loading a URL is the default. Inline content is used only when is_load_url is passed as
        // false.
        boolean isLoadUrl = this.launchExtras.getBoolean("is_load_url", true);
        String url = this.launchExtras.getString("web_url");
        String urlContent = this.launchExtras.getString("web_content");
        String title = this.launchExtras.getString("title");
        this.webView = WebBroswerView.newWebBroswerView(this);
        this.webView.setTitle(title);

        if (isLoadUrl) {
            if (url != null && !url.startsWith("http") && !url.startsWith("HTTP")) {
                url = "http://" + url;
            }
            this.webView.setUrl(url);
        } else {
            this.webView.setUrlContent(urlContent);
        }

        this.webView.setIsInUrlFuncMode(funcVis);
        setContentView(this.webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResumeWebView();
    }

    /**
     * Back is always consumed here: the view goes back a page, or closes, while onBackActivity
     * itself closes directly.
     */
    @Override
    protected boolean onBackKeyDown() {
        this.webView.onBack();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(0);
    }

    @Override
    protected void onBaseStop() {
        // This is the only stop work here: the web view is paused and resumed again in onResume.
        this.webView.onPauseWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("WebBroswerZoneActivity onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
