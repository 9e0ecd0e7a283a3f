/*
 * Previews one photo in the selection flow: the view is built from the image index and preview
 * option in the intent extras, then given the type extra. The screen is forced to portrait when
 * system auto-rotate is off and left free when it is on. Back stops any running GIF animation and
 * returns to the photo album with the same type.
 */
package com.norraVik.activity.webdisk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.norraVik.misc.GifAnimationUtil;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.webdisk.FileSelectPhotoPreviewView;

public class FileSelectPhotoPreviewActivity extends BaseActivity {
    public static final String KEY_TYPE = "type";
    public static final String IMAGE_POSITION = "image_index";//图片预览
    public static final String IMAGE_PREVIEW_OPT = "preview_opt";

    private FileSelectPhotoPreviewView m_previewView = null;

    @Override
    public void onCreate(Bundle predSavedInstanceState) {
        preCreate(FileSelectPhotoPreviewActivity.class);
        setReleaseOnSwitchOut(false);
        super.onCreate(predSavedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a null check, so the activity needs extras in its intent; any
        // missing key reads as 0.
        m_previewView = FileSelectPhotoPreviewView.newFileSelectPhotoPreviewView(this, bundle.getInt(IMAGE_POSITION), bundle.getInt(IMAGE_PREVIEW_OPT));

        m_previewView.setType(bundle.getInt(KEY_TYPE));

        // 屏幕方向适配
        int schange = 0;
        try {
            schange = Settings.System.getInt(
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off and 1 when it is on; any other
            // value matches no case and leaves the content view unset. A missing setting still
            // sets the view, without locking the orientation.
            switch (schange) {
                case 0:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制设置为竖屏
                    setContentView(m_previewView);
                    break;

                case 1:
                    setContentView(m_previewView);
                    break;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            setContentView(m_previewView);
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        GifAnimationUtil.endGifRun();
        // Release-on-switch-out has been off since onCreate and is turned on just before
        // navigating away.
        setReleaseOnSwitchOut(true);
        ActivityNavigator.returnToPhotoAlbum(this, m_previewView.getType());
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }
}
