/*
 * Hosts AddFriendMessageView. In onCreate it reads the friend hashkey from the launching intent's
 * extras and hands it to the view before showing it. The back key returns through switchOut, and
 * the menu key is swallowed.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.AddFriendMessageView;

public class AddFriendMessageActivity extends BaseActivity {
    /**
     * The extras key read in onCreate. Senders must put the hashkey under this constant's exact
     * value.
     */
    public static final String FRIEND_HASHKEY = "firend_hashkey";
    AddFriendMessageView m_addFriendMessageView = null;
    Bundle _bundle;
    Intent _intent;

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
        this.preCreate(AddFriendMessageActivity.class);
        this.setReleaseOnSwitchOut(true);
        super.onCreate(savedInstanceState);
        m_addFriendMessageView = AddFriendMessageView.newAddFriendMessageView(this);

        this._intent = this.getIntent();
        // The launching intent must carry extras, because the bundle is used directly on the next
        // line.
        this._bundle = _intent.getExtras();

        String fHashkey = this._bundle.getString(FRIEND_HASHKEY);
        // The hashkey is passed to the view before setContentView shows it.
        m_addFriendMessageView.setFriendHashkey(fHashkey);

        setContentView(m_addFriendMessageView);

    }

    @Override
    protected boolean onBackKeyDown() {
        this.switchOut();
        return true;
    }

    public void switchOut() {
        this.switchToLastActivity(0);
    }

    /**
     * Returning true consumes the menu key without any other action.
     */
    @Override
    protected boolean OnMenuKeyDown() {
        return true;
    }

}
