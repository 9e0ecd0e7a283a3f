/*
 * Hosts a ChangeFriendSpView. On every onStart, before the base start runs, it copies the intent
 * extras "frihashkey", "sphashkey", "spname" and "isChangeSp" into the view. Back always opens the
 * friend sp selection screen for the friend hash key read back from the view, not the last
 * activity. The empty onBasePause and onBaseStop override the base hooks.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.ChangeFriendSpView;

public class ChangeFriendSpActivity extends BaseActivity
{
  ChangeFriendSpView m_changeFriendSpView = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    preCreate(ChangeFriendSpActivity.class);

    super.onCreate(savedInstanceState);
    setReleaseOnSwitchOut(true);

    m_changeFriendSpView = ChangeFriendSpView.newChangeFriendSpView(this);
    setContentView(m_changeFriendSpView);
  }

  @Override
  public void onStart()
  {
    String firHashkey = getIntent().getStringExtra("frihashkey");
    m_changeFriendSpView.setFriHashkey(firHashkey);
    String sphashkey = getIntent().getStringExtra("sphashkey");
    m_changeFriendSpView.setSpHashkey(sphashkey);
    String spname = getIntent().getStringExtra("spname");
    m_changeFriendSpView.setSpName(spname);
    // isChangeSp falls back to true when the extra is absent, while the three string extras become
    // null.
    boolean isChangeSp = getIntent().getBooleanExtra("isChangeSp", true);
    m_changeFriendSpView.setIsChangeFriendSp(isChangeSp);
    super.onStart();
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

  public ChangeFriendSpView getView()
  {
    return m_changeFriendSpView;
  }

  @Override
  public void onBackActivity()
  {
    // The hash key comes from the view, so the key set in onStart is the one used here.
    ActivityNavigator.openFriendSpSelect(this, m_changeFriendSpView.getFriendHashkey(), 0);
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
