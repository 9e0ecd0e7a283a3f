/*
 * Hosts AddFriendManagerView for one friend. Each time the activity starts, onStart copies three
 * intent extras (frihashkey, sphashkey, spname) into the view. Leaving, whether by the back key or
 * onBackActivity, opens that friend's detail page using the hashkey the view holds.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AddFriendManagerView;

public class AddFriendMamagerActivity extends BaseActivity {

    AddFriendManagerView m_addFriendMamagerView = null;

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    protected void onBasePause() {

    }

    @Override
    protected void onBaseStop() {

    }

    /**
     * 事件封装,该函数是安卓界面初始化的开始
     *
     * @param savedInstanceState 如果有数据从上个状态保存的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(AddFriendMamagerActivity.class);
        super.onCreate(savedInstanceState);
        this.setReleaseOnSwitchOut(true);
        m_addFriendMamagerView = AddFriendManagerView
                .newAddFriendManagerView(this);
        this.setContentView(m_addFriendMamagerView);

    }

    @Override
    public void onStart() {
        // The extras are read in onStart rather than onCreate, so they are applied again on every
        // start. A missing extra passes null to its setter.
        Intent intent = this.getIntent();
        String friHashKey = intent.getStringExtra("frihashkey");
        m_addFriendMamagerView.setFriHashkey(friHashKey);
        String spHashKey = intent.getStringExtra("sphashkey");
        m_addFriendMamagerView.setSpHashkey(spHashKey);
        String spName = intent.getStringExtra("spname");
        m_addFriendMamagerView.setSpName(spName);
        super.onStart();
    }

    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    public void onBackActivity() {
        // This relies on the view's friend hashkey, which onStart set from the frihashkey extra.
        ActivityNavigator.openFriendDetail(this, m_addFriendMamagerView.getFriendHashkey(), 0);
    }
}
