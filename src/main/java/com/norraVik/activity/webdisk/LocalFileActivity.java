/*
 * Hosts the local file browser, whose view type is set from the KEY_TYPE extra at every start and
 * defaults to TYPE_PREVIEW. The OPTION_ constants name the local sources and the TYPE_ constants
 * name the two modes. Back turns release-on-switch-out on, then reopens the current chat if the
 * previous activity was ChatActivity and a chat key exists, and otherwise switches to the last
 * activity.
 */
package com.norraVik.activity.webdisk;

import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.view.webdisk.LocalFileView;

public class LocalFileActivity extends BaseActivity {
    public static final int OPTION_NOT_DEF = -1;
    public static final int OPTION_PHOTO = 0;
    public static final int OPTION_VIDEO = 1;
    public static final int OPTION_DOWNLOADED = 2;
    public static final int OPTION_INTERNAL = 3;
    public static final int OPTION_SD = 4;
    public static final String KEY_TYPE = "key_type";

    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_PREVIEW = 1;

    private LocalFileView m_localFileView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(LocalFileActivity.class);
        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_localFileView = LocalFileView.newLocalFileView(this);

        setContentView(m_localFileView);
    }

    @Override
    protected void onStart() {
        // Read in onStart rather than onCreate, so the type is applied again each time the
        // activity becomes visible, before super.onStart runs.
        int option = this.getIntent().getIntExtra(KEY_TYPE, TYPE_PREVIEW);
        m_localFileView.setType(option);
        super.onStart();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        setReleaseOnSwitchOut(true);

        String topActName = this.getMainApp().getActivityController().getLastActivityName();
        if (topActName != null && topActName.equals(ChatActivity.class.getName())) {// 如果是打开的聊天
            String chatId = getMainApp().getDbManager().getCurrentHashKey();
            String chatType = ""; // the chat finds its name from its key
            // A null chat key falls through to switchToLastActivity, so the back key still leaves
            // the screen.
            if (chatId != null && chatType != null) {
                ActivityNavigator.openChat(this, chatId, chatType);
                return;
            }
        }

        switchToLastActivity(0);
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
