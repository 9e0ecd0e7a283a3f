/*
 * Full-screen swipe-back screen that sets up a QR code view for logging in a desktop client,
 * configured from intent extras. Leaving through the back key or onBackActivity finishes with
 * RESULT_CANCELED.
 */
package com.norraVik.activity.qrCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;
import com.norraVik.view.QrcodePCLoginView;

public class QrcodePCLoginActivity extends SwipeBackActivity {
    Intent intent;
    Bundle extras;
    QrcodePCLoginView qrcodeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(QrcodePCLoginActivity.class);
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        this.qrcodeView = QrcodePCLoginView.create(this);

        this.intent = this.getIntent();
        // getExtras returns null when the intent carries no extras, so this screen requires them;
        // IS_DEBUG reads as false when absent.
        this.extras = this.intent.getExtras();

        boolean isDebug = this.extras.getBoolean("IS_DEBUG");
        this.qrcodeView.setDebugMode(isDebug);

        // In debug mode the login URL extra is never read, so the view gets no URL from here.
        if (!isDebug) {
            String loginUrl = this.extras.getString("qrcode_pc_login_url");
            this.qrcodeView.setLoginUrl(loginUrl);
        }

        this.setContentView(this.qrcodeView);
    }

    @Override
    protected void onBaseStop() {

    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
