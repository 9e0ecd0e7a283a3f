/*
 * Shows a single web-disk file, identified by a fingerprint from the launching Intent, together
 * with the session hashkey it belongs to. onCreate builds the WebFileView, then processIntent
 * hands both extras to it before it becomes the content view. The back key and onBackActivity
 * share one path. When ChatActivity is the last recorded activity it returns to the chat for that
 * hashkey, and otherwise it switches to the last activity.
 */
package com.norraVik.activity.webdisk;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.WebFileView;

public class WebFileActivity extends BaseActivity {

    private WebFileView m_webFileView = null;

    private String m_hashkey = null;

    public static final String KEY_HASHKEY = "hashkey";
    public static final String KEY_FINGERPRINT = "fingerprint";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(WebFileActivity.class);

        super.onCreate(savedInstanceState);

        setReleaseOnSwitchOut(true);
        // The view must exist before processIntent runs, because processIntent calls its setters;
        // swapping these two lines would dereference a null view.
        m_webFileView = WebFileView.newWebFileView(this);

        processIntent();
        setContentView(m_webFileView);
    }

    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }

    @Override
    protected void onStart() {
        super.onNoLoginStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackActivity();
        // Returning true marks the key as consumed, so navigation happens only through
        // onBackActivity.
        return true;
    }

    /**
     * 触发返回Activity（可供外部调用)
     */
    @Override
    public void onBackActivity() {

        String lastActivity = getMainApp().getActivityController().getLastActivityName();     // 返回到哪个Activity
        if (lastActivity != null && lastActivity.equals(ChatActivity.class.getName())) {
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

        m_webFileView.setFingerPrint(fingerprint);
        m_webFileView.setHashkey(m_hashkey);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }
}
