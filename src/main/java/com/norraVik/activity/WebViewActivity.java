package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.WebPageView;

public class WebViewActivity extends BaseActivity {

    private WebPageView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setActivityClass(WebViewActivity.class);
        super.onCreate(savedInstanceState);
        this.webView = WebPageView.newInstance(this);
        this.setMainView(this.webView);
        this.setExitFlag(false);
    }

    @Override
    protected boolean handleBack() {
        refreshIfReady();
        return true;
    }

    /**
     * Leaves only when the page view reports it can exit. Otherwise back is swallowed and the
     * screen stays.
     */
    public void refreshIfReady() {
        if (this.webView.canExit()) {
            this.setExitFlag(true);
            this.finishWithAnimation(2);
        }
    }

    @Override
    protected void onSetupHook() {
    }
}
