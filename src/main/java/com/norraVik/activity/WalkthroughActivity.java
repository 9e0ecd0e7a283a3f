/*
 * Shows the walkthrough view set up from intent extras: a page type, a game code and a URL. On
 * back it marks itself releasable and uses the base class's back handling.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.WalkthroughView;

public class WalkthroughActivity extends BaseActivity {

    private WalkthroughView walkthroughView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(WalkthroughActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        this.walkthroughView = WalkthroughView.newInstance(this);
        // The view is configured from the extras before it becomes the content view.
        applyIntentParams();
        setContentView(this.walkthroughView);
    }

    private void applyIntentParams() {
        Intent intent = getIntent();
        // The page type defaults to 1 when absent. The game code and URL reach the view as null
        // when absent.
        this.walkthroughView.setPageType(intent.getIntExtra("type", 1));
        this.walkthroughView.setGameCode(intent.getStringExtra("game_code"));
        this.walkthroughView.setUrl(intent.getStringExtra("url"));
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        super.onBackActivity();
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }
}
