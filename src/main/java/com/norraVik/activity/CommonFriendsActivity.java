/*
 * Lists common friends with a CoGroupMemberView2. onCreate reads the FRIEND_HASHEKY extra once and
 * passes it to the view before showing it. The activity is kept when switched out until
 * onBackActivity turns release on and returns to the last activity. Stopping clears the app's
 * contact cache, while pause does nothing.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CoGroupMemberView2;

public class CommonFriendsActivity extends BaseActivity
{

    public final static String FRIEND_HASHEKY = "firend_hashkey";

    private CoGroupMemberView2 m_viewSelf = null;
    private String mFriendHashKey = "";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        preCreate(CommonFriendsActivity.class);

        super.onCreate(savedInstanceState);
        setReleaseOnSwitchOut(false);
        m_viewSelf = CoGroupMemberView2.newCoGroupMemberView(this);
        mFriendHashKey = getIntent().getStringExtra(FRIEND_HASHEKY);
        m_viewSelf.setHashKey(mFriendHashKey);
        setContentView(m_viewSelf);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    protected boolean onBackKeyDown()
    {
        onBackActivity();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers()
    {

    }


    /**
     * Returns the friend hash key read in onCreate, or null when that extra was absent.
     */
    public String getCoGroupHashKey()
    {
        return mFriendHashKey;
    }



    @Override
    public void onBackActivity()
    {
        setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }

    @Override
    protected void onBasePause()
    {
    }

    @Override
    protected void onBaseStop()
    {
        // Every stop empties the contact cache reached through getMainApp, including stops where
        // the screen is only hidden.
        getMainApp().getContactCache().clear();
    }
}
