/*
 * Hosts a web page view and leaves the screen on back only when the view says it can exit.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.WebPageView;

public class WebViewActivity extends BaseActivity {

    private WebPageView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(WebViewActivity.class);
        super.onCreate(savedInstanceState);
        this.webView = WebPageView.newInstance(this);
        this.setContentView(this.webView);
        this.setReleaseOnSwitchOut(false);
    }

    @Override
    protected boolean onBackKeyDown() {
        // The key is always consumed. If the view cannot exit yet, back does nothing here.
        refreshIfReady();
        return true;
    }

    public void refreshIfReady() {
        if (this.webView.canExit()) {
            this.setReleaseOnSwitchOut(true);
            // The screen is marked releasable only once exit is allowed. Unlike the other screens,
            // it passes 2 to switchToLastActivity.
            this.switchToLastActivity(2);
        }
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
