/*
 * Shows an album grid for file selection, with its type taken from the KEY_TYPE extra (default 1).
 * It publishes a placeholder bitmap, decoded on each create, through a static getter. Back reopens
 * the current chat when the previous activity was ChatActivity, and otherwise switches to the last
 * activity; start goes through the base class's no-login path.
 */
package com.norraVik.activity.webdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.FileSelectAlbumView;

public class FileSelectAlbumActivity extends BaseActivity {
    public static final String KEY_TYPE = "type";

    private FileSelectAlbumView m_albumView = null;

    /**
     * Shared by all instances and null until the first onCreate; each create replaces it.
     */
    private static Bitmap defaultBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_list_image);
        preCreate(FileSelectAlbumActivity.class);
        setReleaseOnSwitchOut(false);
        super.onCreate(savedInstanceState);
        m_albumView = FileSelectAlbumView.newFileSelectAlbumView(this);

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
        // The chat is reopened by the database manager's current hash key with an empty second
        // argument; any other previous activity leads to switchToLastActivity(0).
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
