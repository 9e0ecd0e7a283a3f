/*
 * Previews either a local file or a web-disk file, chosen by the type extra read in onCreate. A
 * local type passes the file path to the WebFilePreviewView. A web type goes through
 * processIntent, which passes the fingerprint and session hashkey. GIF playback is stopped in
 * onBasePause and restarted in onResume. Back navigation returns to the chat for the hashkey when
 * ChatActivity was the last activity, and otherwise to the last activity.
 */
package com.norraVik.activity.webdisk;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.WebFilePreviewView;

public class WebFilePreviewActivity extends BaseActivity {

    private WebFilePreviewView m_webFilePreviewView = null;

    private String m_hashkey = null;

    private int m_createType = TYPE_NOT_DEF;
    public static final String KEY_TYPE = "type";
    public static final int TYPE_LOCAL_FILE = 0;            // 本地文件
    public static final int TYPE_WEB_FILE = 1;              // 网盘文件
    public static final int TYPE_NOT_DEF = -1;              // 未指定类型

    private String m_filePath = null;
    /**
     * The value is lowercase filepath, so it is not interchangeable with
     * WebFileLocalActivity.KEY_FILEPATH.
     */
    public static final String KEY_FILEPATH = "filepath";

    public static final String KEY_HASHKEY = "hashkey";
    public static final String KEY_FINGERPRINT = "fingerprint";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(WebFilePreviewActivity.class);

        super.onCreate(savedInstanceState);

        setReleaseOnSwitchOut(true);
        m_webFilePreviewView = WebFilePreviewView.newWebFilePreviewView(this);

        // A missing extra yields TYPE_NOT_DEF. Any value other than the two defined types falls
        // through both branches, leaving the view with no path, fingerprint or hashkey.
        m_createType = getIntent().getIntExtra(KEY_TYPE, TYPE_NOT_DEF);
        if (m_createType == TYPE_LOCAL_FILE) {          // 本地文件，直接取文件Path
            m_filePath = getIntent().getStringExtra(WebFilePreviewActivity.KEY_FILEPATH);
            m_webFilePreviewView.setFilePath(m_filePath);

        } else if (m_createType == TYPE_WEB_FILE) {     // 网络上的文件
            processIntent();
        }
        setContentView(m_webFilePreviewView);
    }

    @Override
    protected void onBasePause() {
        m_webFilePreviewView.setIsGifRun(false);
    }

    @Override
    protected void onBaseStop() {

    }

    @Override
    public void onResume() {
        m_webFilePreviewView.setIsGifRun(true);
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

        String lastActivity = getMainApp().getActivityController().getLastActivityName();     // 返回到哪个Activity
        if (lastActivity != null && lastActivity.equals(ChatActivity.class.getName())) {
            // For a local-file preview m_hashkey is never set, so this passes null as the hashkey.
            ActivityNavigator.switchToChatActivity(this, m_hashkey, "");
        } else {
            switchToLastActivity(0);
        }
    }

    /**
     * 处理Intent信息
     */
    private void processIntent() {
        Intent intent = getIntent();
        this.m_hashkey = intent.getStringExtra(KEY_HASHKEY);
        String fingerprint = intent.getStringExtra(KEY_FINGERPRINT);         // 网盘文件fingerprint

        m_webFilePreviewView.setFingerprint(fingerprint);
        m_webFilePreviewView.setHashkey(m_hashkey);
    }

    /**
     * 获取创建类型
     */
    public int getCreateType() {
        // Returns the raw extra value, so callers can see TYPE_NOT_DEF or any undefined integer.
        return this.m_createType;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }
}
