/*
 * Shows chat pictures through a ChatPictureView, with release turned off before super.onCreate so
 * the activity is kept across switches. onBackActivity turns release on before returning to the
 * last activity. The back key returns to the last activity without changing that flag.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ChatPictureView;

public class ChatPictureActivity extends BaseActivity
{
    private ChatPictureView m_chatPictureView = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        preCreate(ChatPictureActivity.class);
        setReleaseOnSwitchOut(false);

        super.onCreate(savedInstanceState);

        m_chatPictureView = ChatPictureView.newChatPictureView(this);
        setContentView(m_chatPictureView);
    }

    @Override
    protected boolean onBackKeyDown()
    {
        switchToLastActivity(2);
        return true;
    }

    @Override
    public void onBackActivity()
    {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }
    @Override
    protected void registerBackGroundMsgHandlers()
    {
    }
}
