/*
 * Hosts the photo-picking screen. onCreate builds a PhotoSelectView and shows it, and locks the
 * activity to portrait only when the system auto-rotate setting reads 0. Leaving always goes
 * through onBackActivity, which the back key also calls. It sets the release flag, tells the
 * shared BigFileCache that selection is done, and navigates back using the cache's origin type and
 * hash key. The cache's selected-photo list is cleared only after that navigation call has been
 * made.
 */
package com.norraVik.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.norraVik.manager.module.BigFileCache;
import com.norraVik.view.PhotoSelectView;

/**
 * 选择发送照片Activity
 */


public class PhotoSelectActivity extends BaseActivity {

    /**
     * Created once in onCreate and handed to setContentView in every branch that shows content.
     */
    private PhotoSelectView m_selectPhotoView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(PhotoSelectActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_selectPhotoView = PhotoSelectView.newPhotoSelectView(this);

        try {
            // ACCELEROMETER_ROTATION is 1 when the screen follows the device sensor, so the view
            // is shown with no orientation lock.
            int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            switch (autoRotate) {
                case 1: {
                    setContentView(m_selectPhotoView);
                }
                break;
                case 0: {
                    // 未开启自动旋转时固定竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(m_selectPhotoView);
                }
                break;
            }
        } catch (SettingNotFoundException e) {
            // If the setting does not exist, the view is still shown, with no orientation lock.
            e.printStackTrace();
            setContentView(m_selectPhotoView);
        }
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
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackActivity() {
        // onCreate left this false while the picker is open; it is switched to true only on the
        // way out.
        setReleaseOnSwitchOut(true);

        BigFileCache fileCache = this.getMainApp().getContactCache();
        fileCache.onSelectDone();

        ActivityNavigator.switchBackFromPhotoSelect(this, fileCache.getFromType(), fileCache.getHashKey());
        // The selection is emptied after the navigation call, so the list is still intact while
        // switchBackFromPhotoSelect runs.
        fileCache.getSelectedPhotos().clear();
    }

    /**
     * Public hook that lets other code set the same release flag that onCreate and onBackActivity
     * set.
     */
    public void setRealease(boolean isRelease) {
        setReleaseOnSwitchOut(isRelease);
    }


    @Override
    protected void onBasePause() {
    }


    @Override
    protected void onBaseStop() {

    }
}
