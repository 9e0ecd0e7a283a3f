/*
 * Lets the user select photos through FileSelectPhotoSelectView, with the view type taken from the
 * KEY_TYPE extra (default 1). Orientation follows the auto-rotate setting: portrait when it is
 * off, free when it is on. Back clears the photo manager's selection, returns from the selection
 * screen with the same type, and then starts the upload helper.
 */
package com.norraVik.activity.webdisk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.webdisk.FileSelectPhotoSelectView;

public class FileSelectPhotoSelectActivity extends BaseActivity {
    private FileSelectPhotoSelectView m_selectPhotoView = null;
    public static final String KEY_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(FileSelectPhotoSelectActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_selectPhotoView = FileSelectPhotoSelectView.newFileSelectPhotoSelectView(this);

        m_selectPhotoView.setType(this.getIntent().getIntExtra(KEY_TYPE, 1));

        // 屏幕方向适配
        int schange = 0;
        try {
            schange = Settings.System.getInt(
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // A rotation value other than 0 or 1 matches no case and leaves the content view
            // unset; a missing setting falls back to setting the view.
            switch (schange) {
                case 0:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制设置为竖屏
                    setContentView(m_selectPhotoView);
                    break;

                case 1:
                    setContentView(m_selectPhotoView);
                    break;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            setContentView(m_selectPhotoView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);
        // Runs in a fixed order: the selection is cleared first, then navigation happens, and
        // startUpload is called only after returnFromPhotoSelect.
        this.getMainApp().getPhotoManager().clearSelection();
        ActivityNavigator.returnFromPhotoSelect(this, m_selectPhotoView.getType());
        this.getMainApp().getPhotoManager().getUploadHelper().startUpload();
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }
}
