/*
 * Shows details of a group whose hash key arrives in the ActivityNavigator.KEY_DETAIL_HASHKEY
 * extra. Both onStart and onResume re-read the extra, so the view gets the key each time the
 * screen starts or resumes. Back turns release on. When ChatActivity is the last activity, back
 * reopens the chat for the group; otherwise it returns to the last activity. The pause and stop
 * hooks are overridden with empty bodies.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.CoGroupInfoView;

public class CoGroupInfoActivity extends BaseActivity
{
    private CoGroupInfoView m_coGroupInfoView = null;
    /**
     * Starts as "" and keeps the last non-null key read. Callers of getCoGroupHashKey therefore
     * see "" until an extra has been found.
     */
    private String m_coGroupHashKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        preCreate(CoGroupInfoActivity.class);

        super.onCreate(savedInstanceState);

        setReleaseOnSwitchOut(false);
        m_coGroupInfoView = CoGroupInfoView.newCoGroupInfoView(this);
        setContentView(m_coGroupInfoView);
    }

    @Override
    public void onStart()
    {
        getIntentAndSetHashKey();
        super.onStart();
    }

    @Override
    public void onResume()
    {
        getIntentAndSetHashKey();
        super.onResume();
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

    private void getIntentAndSetHashKey()
    {
        String hashkey = this.getIntent().getStringExtra(ActivityNavigator.KEY_DETAIL_HASHKEY);
        // A missing extra leaves both the stored key and the view's key unchanged.
        if (hashkey != null)
        {
            m_coGroupHashKey = hashkey;
            m_coGroupInfoView.setHashKey(m_coGroupHashKey);
        }
    }

    public String getCoGroupHashKey()
    {
        return m_coGroupHashKey;
    }

    @Override
    public void onBackActivity()
    {
        setReleaseOnSwitchOut(true);
        String lastActivityName = getMainApp().getActivityController().getLastActivityName();
        // equals is called on the constant, so a null last activity name falls through to
        // switchToLastActivity(0).
        if (ChatActivity.class.getName().equals(lastActivityName))
        {
            ActivityNavigator.openChat(this, m_coGroupHashKey, "");
        } else
        {
            switchToLastActivity(0);
        }
    }

    @Override
    protected void onBasePause()
    {

    }

    @Override
    protected void onBaseStop()
    {

    }

}
