/*
 * Shows MyAlbumView. The release flag stays false while the screen is open and is set true just
 * before switchToLastActivity(2) when the user goes back.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.MyAlbumView;

public class AlbumListActivity extends BaseActivity {

    public static final String FACTION_HASHKEY = "faction_hashkey";

    private MyAlbumView m_myAlbumView = null;

    @Override
    protected void registerBackGroundMsgHandlers() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(AlbumListActivity.class);
        super.onCreate(savedInstanceState);

        this.m_myAlbumView = MyAlbumView.newMyAlbumView(this);
        this.setContentView(m_myAlbumView);

        this.setReleaseOnSwitchOut(false);
    }

    @Override
    protected boolean onBackKeyDown() {
        this.backToActivity();
        return true;
    }

    public void backToActivity() {
        this.setReleaseOnSwitchOut(true);
        this.switchToLastActivity(2);
    }

}
