/*
 * Shows the about screen built by AboutView and, when the user leaves, hands off to the main
 * activity through ActivityNavigator.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AboutView;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    AboutView m_aboutView = null;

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
        this.preCreate(AboutActivity.class);
        super.onCreate(savedInstanceState);
        // The release flag stays false while this screen is open; onBackActivity sets it to true
        // just before switching away.
        this.setReleaseOnSwitchOut(false);
        this.m_aboutView = AboutView.newAboutView(this);
        this.setContentView(this.m_aboutView);
    }

    @Override
    protected boolean onBackKeyDown() {
        // The back key goes through onBackActivity so both exits share one release-and-switch
        // path, and returning true marks the key as handled.
        this.onBackActivity();
        return true;
    }

    /**
     * 退出“关于”Activity
     */
    @Override
    public void onBackActivity() {
        this.setReleaseOnSwitchOut(true);
        ActivityNavigator.switchToMainActivity(this, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
