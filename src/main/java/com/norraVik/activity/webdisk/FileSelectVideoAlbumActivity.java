/*
 * Shows the video album for file selection, typed by the KEY_TYPE extra (default 1), and exposes a
 * small-video placeholder bitmap through a static getter. Back reopens the current chat when the
 * previous activity was ChatActivity, and otherwise switches to the last one; start uses the base
 * no-login path.
 */
package com.norraVik.activity.webdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.FileSelectVideoAlbumView;

public class FileSelectVideoAlbumActivity extends BaseActivity {
    public static final String KEY_TYPE = "type";

    private FileSelectVideoAlbumView m_albumView = null;

    private static Bitmap defaultBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(FileSelectVideoAlbumActivity.class);
        // Decoded after preCreate but before super.onCreate, so the static getter returns it once
        // any instance has been created; each new instance replaces it.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_small_video);
        setReleaseOnSwitchOut(false);
        super.onCreate(savedInstanceState);
        m_albumView = FileSelectVideoAlbumView.newFileSelectVideoAlbumView(this);

        m_albumView.setType(this.getIntent().getIntExtra(KEY_TYPE, 1));

        setContentView(m_albumView);
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        String topActName = this.getMainApp().getActivityController().getLastActivityName();
        if (topActName != null && topActName.equals(ChatActivity.class.getName())) {
            ActivityNavigator.openChat(this, getMainApp().getDbManager().getCurrentHashKey(), "");
        } else {
            this.switchToLastActivity(0);
        }
    }

    @Override
    public void onStart() {
        super.onNoLoginStart();
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
    }

    @Override
    protected void onBasePause() {
    }

    @Override
    protected void onBaseStop() {
    }

    public static Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

}
