/*
 * Lets the user pick a file by browsing folders in FileSelectView, which is configured from the
 * intent extras named by the KEY_ constants. The back key first climbs one folder level in the
 * view, and leaves only when the view is already at its top. Leaving reopens the current chat if
 * the previous activity was ChatActivity, and otherwise switches to the last activity.
 */
package com.norraVik.activity.webdisk;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.FileSelectView;

public class FileSelectActivity extends BaseActivity {
    public static final String KEY_TYPE = "type";

    public static final String KEY_FILEPATH = "filePath";
    public static final String KEY_FILEPATHNAME = "filePathName";

    public static final String KEY_FOLDERTYPE = "folderType";
    public static final String KEY_CURRENT_FILEPATH = "currentFilePath";


    private FileSelectView m_fileSelectView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        preCreate(FileSelectActivity.class);
        super.onCreate(savedInstanceState);
        this.setReleaseOnSwitchOut(true);
        m_fileSelectView = FileSelectView.newFileSelectView(this);

        // Runs before setContentView, so the view has its type, folder type and paths before it is
        // attached.
        processIntent();

        setContentView(m_fileSelectView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        // 由View将界面显示向上一级进行回退
        if (!m_fileSelectView.backToUpperPath()) {
            this.onBackActivity();
        }
        return true;
    }

    @Override
    public void onBackActivity() {
        String topActName = this.getMainApp().getActivityController()
                .getLastActivityName();
        if (topActName != null && topActName.equals(ChatActivity.class.getName())) {
            ActivityNavigator.openChat(this, this.getMainApp().getDbManager().getCurrentHashKey(), "");
        } else {
            this.switchToLastActivity(0);
        }
    }

    // 解析Intent中的参数
    private void processIntent() {
        Intent intent = this.getIntent();

        // Missing extras fall back to type 1 and folder type 3; getStringExtra returns null for
        // any of the three paths that is absent.
        m_fileSelectView.setType(intent.getIntExtra(KEY_TYPE, 1));
        m_fileSelectView.setFolderType(intent.getIntExtra(KEY_FOLDERTYPE, 3));
        m_fileSelectView.setRootPath(intent.getStringExtra(KEY_FILEPATH));
        m_fileSelectView.setRootPathName(intent.getStringExtra(KEY_FILEPATHNAME));
        m_fileSelectView.setCurrentFilePath(intent.getStringExtra(KEY_CURRENT_FILEPATH));
    }

    public FileSelectView getFileSelectView() {
        return m_fileSelectView;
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
}
