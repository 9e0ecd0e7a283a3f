/*
 * Displays a local file whose path comes from the Intent, while also keeping the folder-browser
 * context it was opened with: folder type, root path and name, and current folder. That context is
 * read back only in onBackActivity. When the opener was FileSelectActivity, the current folder is
 * validated and the browser is reopened at it through ActivityNavigator; otherwise the last
 * activity is restored.
 */
package com.norraVik.activity.webdisk;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.view.webdisk.WebFileLocalView;

import java.io.File;

public class WebFileLocalActivity extends BaseActivity {

    private WebFileLocalView m_webFileLocalView = null;

    // 处理Intent的相关参数
    private int m_folderType = 0;    // 文件夹类型(By Intent)
    private String m_rootFolderPath = null;   // 根目录path(By Intent)
    private String m_rootFolderName = null;   // 根目录名(By Intent)
    private String m_curFolderPath = null;    // 当前操作的文件夹Path(By Intent)

    public static final String KEY_FOLDERTYPE = "folderType";
    public static final String KEY_ROOT_FOLDERPATH = "rootFolderPath";
    public static final String KEY_ROOT_FOLDERNAME = "rootFolderName";
    public static final String KEY_CUR_FOLDERPATH = "curFolderPath";
    public static final String KEY_FILEPATH = "filePath";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(WebFileLocalActivity.class);

        super.onCreate(savedInstanceState);

        setReleaseOnSwitchOut(true);
        m_webFileLocalView = WebFileLocalView.newWebFileLocalView(this);

        processIntent();
        setContentView(m_webFileLocalView);
    }


    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        return true;
    }

    /**
     * 触发返回Activity（可供外部调用)
     */
    @Override
    public void onBackActivity() {

        String lastActivity = getMainApp().getActivityController().getOpenerName(this);     // 返回到哪个Activity
        // Uses getOpenerName for this activity, rather than the last-activity name that the other
        // web-disk screens check.
        if (lastActivity != null && lastActivity.equals(FileSelectActivity.class.getName())) {    // 返回本地文件夹选择页面
            checkCurFolderPathValid();  // 检查m_curFolderPath是否合法
            ActivityNavigator.switchToFileListActivity(this, 1, m_folderType, m_rootFolderPath, m_rootFolderName, m_curFolderPath);

        } else {
            switchToLastActivity(0);
        }
    }

    /**
     * 处理Intent信息
     */
    private void processIntent() {
        Intent intent = getIntent();

        // Defaults to 3 when the launcher supplied no folder type.
        this.m_folderType = intent.getIntExtra(KEY_FOLDERTYPE, 3);
        this.m_rootFolderPath = intent.getStringExtra(KEY_ROOT_FOLDERPATH);
        this.m_rootFolderName = intent.getStringExtra(KEY_ROOT_FOLDERNAME);
        this.m_curFolderPath = intent.getStringExtra(KEY_CUR_FOLDERPATH);

        // The file path goes straight to the view and is not kept in a field.
        m_webFileLocalView.setFilePath(intent.getStringExtra(KEY_FILEPATH));
    }

    /**
     *  检查m_curFolderPath是否合法
     */
    private void checkCurFolderPathValid() {
        if (m_curFolderPath == null || m_curFolderPath.equals("")) {       // 为空时取根目录Path
            m_curFolderPath = m_rootFolderPath;

        } else {
            // Example: a current folder that was deleted while the file was shown fails exists(),
            // and a path naming a file fails the isFile check; both fall back to the root path.
            // The root path itself is not checked, so it may still be null.
            File file = new File(m_curFolderPath);
            if (file.exists() == false || file.isFile() == true) {          // 不存在或是文件时取根目录Path
                m_curFolderPath = m_rootFolderPath;
            }
        }
    }


    @Override
    protected void registerBackGroundMsgHandlers() {

    }

}
