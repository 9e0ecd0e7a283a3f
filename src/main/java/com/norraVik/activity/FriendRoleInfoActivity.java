/*
 * Shows a friend's role info in a FriendRoleInfoView for the hash key passed under FRIEND_HASHEKY.
 * Both the back key and onBackActivity set the release flag and then return to the previous
 * activity with argument 0.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.FriendRoleInfoView;

public class FriendRoleInfoActivity extends BaseActivity{
    public static String FRIEND_HASHEKY = "friend_hashkey";

    @Override
	protected void onBasePause() {
    }

    @Override
	protected void onBaseStop() {
    }

    FriendRoleInfoView mFriendRoleInfoView = null;
    private String mFriendHashkey = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(FriendRoleInfoActivity.class);
        super.onCreate(savedInstanceState);
        this.setReleaseOnSwitchOut(false);
        // Read only once here, so the shown friend is fixed for this instance; a missing extra
        // gives null, replacing the empty default.
        mFriendHashkey = getIntent().getStringExtra(FRIEND_HASHEKY);
        mFriendRoleInfoView = FriendRoleInfoView.newFriendRoleInfoView(this);
        mFriendRoleInfoView.setHashKey(mFriendHashkey);
        this.setContentView(mFriendRoleInfoView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected boolean onBackKeyDown() {
        this.onBackActivity();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }


    @Override
    public void onBackActivity() {
        this.setReleaseOnSwitchOut(true); // 回栈前需要先启释放标识

        switchToLastActivity(0);
    }
}
