/*
 * Previews a single walkthrough image passed as a serializable intent extra. The image is reloaded
 * when a new intent is delivered, and it is stored in the saved state under the same key.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.WalkthroughPhotoPreviewView;
import com.norraVik.walkthrought.WalkthroughImage;

public class WalkthroughPhotoPreviewActivity extends BaseActivity {

    private WalkthroughImage photoImage;
    private WalkthroughPhotoPreviewView photoPreviewView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(WalkthroughPhotoPreviewActivity.class);
        super.onCreate(savedInstanceState);
        this.photoPreviewView = WalkthroughPhotoPreviewView.newInstance(this);
        loadImageFromIntent(getIntent());
        setContentView(this.photoPreviewView);
        setReleaseOnSwitchOut(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadImageFromIntent(intent);
    }

    private void loadImageFromIntent(Intent intent) {
        // The cast fails if the extra holds another type. A missing extra gives null, which is
        // stored and passed to the view.
        this.photoImage = (WalkthroughImage) intent.getSerializableExtra("key_image");
        this.photoPreviewView.setImage(this.photoImage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The image is saved only when one is loaded, under the same "key_image" name used by the
        // intent.
        if (this.photoImage != null) {
            outState.putSerializable("key_image", this.photoImage);
        }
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
