/*
 * Search screen for picking a contact from within a chat. onCreate reads the "objHashKey" extra
 * once, passes it to the AtSearchView and keeps it. Back later uses that key to reopen the chat
 * through ActivityNavigator.openChat. Release is turned on before super.onCreate, and the empty
 * onBasePause and onBaseStop replace what BaseActivity does in those hooks.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AtSearchView;

/**
 * 选中联系人
 *
 */

public class AtSearchActivity extends BaseActivity {

    private AtSearchView m_searchView;
    public static final String OBJECT_HASH_KEY = "objHashKey";
    private String m_objHashKey = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(AtSearchActivity.class);
        setReleaseOnSwitchOut(true);
        super.onCreate(savedInstanceState);



        m_objHashKey = getIntent().getStringExtra(OBJECT_HASH_KEY);
        m_searchView = AtSearchView.newSearchView(this);
        m_searchView.setObjHashkey(m_objHashKey);
        setContentView(m_searchView);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }
    @Override
    protected boolean onBackKeyDown() {
        switchOut();
        return true;
    }
    @Override
    protected boolean OnMenuKeyDown() {
        return true;
    }
    public void switchOut() {
        ActivityNavigator.openChat(this,m_objHashKey, "");
    }

    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }
}
