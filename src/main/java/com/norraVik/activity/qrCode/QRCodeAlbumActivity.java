/*
 * Shows the QR code album view and publishes a shared placeholder bitmap for it. The bitmap is
 * decoded in onCreate and read through the static getter, so the getter returns null until the
 * first instance has been created. Back navigation returns to the previous screen, and the
 * activity starts through the base class's no-login start path.
 */
package com.norraVik.activity.qrCode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.QRCodeAlbumView;

public class QRCodeAlbumActivity extends BaseActivity {
    private QRCodeAlbumView m_albumView = null;

    /**
     * Static and overwritten on every onCreate, so all instances share the most recently decoded
     * image.
     */
    private static Bitmap defaultBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.icon_list_image);
        preCreate(QRCodeAlbumActivity.class);
        setReleaseOnSwitchOut(false);
        super.onCreate(savedInstanceState);
        m_albumView = QRCodeAlbumView.newQRCodeAlbumView(this);
        setContentView(m_albumView);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        ActivityNavigator.returnToPrevious(this);
    }

    @Override
    public void onStart() {
        super.onNoLoginStart();
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    public static Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }
}
