/*
 * Lists web-disk files for the session whose hashkey arrives in the launching Intent, passing that
 * hashkey to a WebFileListView built in onCreate. Going back picks a target by the hashkey's type.
 * Types 0 and 4 reopen that chat. Any other type, or a null or empty hashkey, switches to the main
 * activity with argument 2.
 */
package com.norraVik.activity.webdisk;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.view.webdisk.WebFileListView;

public class WebFileListActivity extends BaseActivity {

    private WebFileListView m_webFileListView = null;

    private String m_hashkey = null;

    public static final String KEY_HASHKEY = "hashkey";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(WebFileListActivity.class);

        super.onCreate(savedInstanceState);

        // Unlike the other web-disk screens, this one starts with release-on-switch-out off;
        // onBackActivity turns it on just before leaving.
        setReleaseOnSwitchOut(false);
        m_webFileListView = WebFileListView.newWebFileListView(this);

        processIntent();
        setContentView(m_webFileListView);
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

        setReleaseOnSwitchOut(true);
        if (m_hashkey != null && !m_hashkey.equals("")) {
            // 按会话hashkey的类型返回对应界面
            if (HashkeyHelper.getType(m_hashkey) == 0) {
                ActivityNavigator.openChat(this, m_hashkey, "");
            } else if (HashkeyHelper.getType(m_hashkey) == 4) {
                ActivityNavigator.openChat(this, m_hashkey, "");
            } else {
                ActivityNavigator.switchToMainActivity(this, 2);
            }
        } else {
            ActivityNavigator.switchToMainActivity(this, 2);
        }
    }

    /**
     * 处理Intent信息
     */
    private void processIntent() {
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, which onBackActivity treats the
        // same as an empty hashkey.
        this.m_hashkey = intent.getStringExtra(KEY_HASHKEY);
        m_webFileListView.setHashkey(m_hashkey);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }
}
