/*
 * Shows the video selection list, typed by the KEY_TYPE extra (default 1). Back clears the video
 * manager's selection, returns to the video album with the same type, and then starts the video
 * upload helper. Release-on-switch-out stays off until that back step turns it on.
 */
package com.norraVik.activity.webdisk;

import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.webdisk.FileSelectVideoSelectView;

public class FileSelectVideoSelectActivity extends BaseActivity {
    private FileSelectVideoSelectView m_selectVideoView = null;
    public static final String KEY_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(FileSelectVideoSelectActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_selectVideoView = FileSelectVideoSelectView.newFileSelectVideoSelectView(this);

        m_selectVideoView.setType(this.getIntent().getIntExtra(KEY_TYPE, 1));

        setContentView(m_selectVideoView);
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
        setReleaseOnSwitchOut(true); // 当Activity为显示的Activity时，设置为可以释放资源
        this.getMainApp().getVideoManager().clearSelection();
        // The type read from the view is the one set from the intent in onCreate, so the album
        // reopens in the same mode.
        ActivityNavigator.returnToVideoAlbum(this, m_selectVideoView.getType());
        this.getMainApp().getVideoManager().getUploadHelper().startUpload();
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }
}
