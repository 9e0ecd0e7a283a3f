/*
 * Hosts an in-app browser view, configured from intent extras: url, title, share type and the
 * whole extras bundle. If the activity's current view already exists, it is reused and rebound to
 * this activity instead of being rebuilt. Back is routed to the view together with its offline
 * state, and pause and resume are forwarded to the view's own hooks.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norraVik.view.AdWebBroswerView;

public class AdWebBroswerActivity extends BaseActivity {
    private AdWebBroswerView webView = null;

    @Override
    public void onCreate(Bundle arg0) {
        preCreate(AdWebBroswerActivity.class);
        // Android requires window features to be requested before content is set, so this call
        // comes before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(arg0);

        setReleaseOnSwitchOut(true);

        // The cast assumes that any current view is an AdWebBroswerView. A reused view only gets
        // its activity reference updated.
        webView = (AdWebBroswerView)getCurrentView();
        if(webView == null) {
            webView = AdWebBroswerView.create(this);
        }else {
            webView.setActivity(this);
        }
        // The view is fully configured from the intent before it becomes the content view.
        loadWebIntent();
        setContentView(webView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        //do nothing here
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back is always consumed, and the view decides what to do from the offline flag it is
        // handed.
        if (webView.isOffline()) {
            webView.handleBack(true);
        } else {
            webView.handleBack(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView != null){
            webView.onResumeWebView();
        }
    }

    @Override
    protected void onBasePause() {
        if(webView != null){
            webView.onPauseWebView();
        }
    }

    @Override
    public void onBackActivity() {
        // do nothing
    }

    private void loadWebIntent() {
        Intent intent = getIntent();
        // is_load_url defaults to true. When it is false, no URL is set and only the extras, title
        // and share type reach the view.
        boolean isLoadUrl = intent.getBooleanExtra("is_load_url", true);
        String url = intent.getStringExtra("web_url");
        String title = intent.getStringExtra("title");
        int shareType = intent.getIntExtra("switch_activity_type", 0);
        webView.setExtras(intent.getExtras());
        webView.setTitleText(title);
        webView.setShareType(shareType);
        if(isLoadUrl){
            // add a scheme when the url has none
            if (url != null && !url.startsWith("http") && !url.startsWith("HTTP")){
                url = "http://" + url;
            }
            webView.setUrl(url);
        }
    }

    @Override
    protected void onBaseStop(){
        //do nothing here
    }
}
