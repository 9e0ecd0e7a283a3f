/*
 * Hosts AccountRegisterByMailView. The back key and onBackActivity both return through
 * switchToLastActivity(2).
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.AccountRegisterByMailView;

public class AccountRegisterByMailActivity extends BaseActivity {

    private AccountRegisterByMailView m_AccountRegisterByMailView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(AccountRegisterByMailActivity.class);
        // The release flag starts false and only onBackActivity turns it true, so leaving with the
        // back key keeps it false.
        this.setReleaseOnSwitchOut(false);
        super.onCreate(savedInstanceState);

        this.m_AccountRegisterByMailView = AccountRegisterByMailView.newAccountRegisterByMailView(this);
        this.setContentView(this.m_AccountRegisterByMailView);
    }

    @Override
    protected boolean onBackKeyDown() {
        this.switchToLastActivity(2);
        return true;
    }

    @Override
    public void onBackActivity() {
        this.setReleaseOnSwitchOut(true);
        switchToLastActivity(2);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }
}
