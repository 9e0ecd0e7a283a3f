/*
 * The account-switching screen shows a SwitchAuthManager view and acts only on AuthResult messages
 * with result code 1. Success goes to handleAuthResult. A failure, while this screen is on top,
 * gets a reaction chosen by error code: 1100 and 1101 confirm and then navigate with an empty
 * account; 1, 20, 23 and 52 confirm and then navigate with the result's account; any other code
 * shows the error. Back simply finishes.
 */
package com.norraVik.opensdk.activity;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.opensdk.view.SwitchAuthManager;
import com.norraVik.widget.ConfirmDialog;

/**
 * 切换帐号
 */
public class SwitchAccountActivity extends SdkBaseActivity {

    /**
     * Package-private and assigned in onCreate, before any message handler can use it.
     */
    SwitchAuthManager authManager;

    @Override
    public void onCreate(Bundle savedLayoutInstanceState) {
        this.preCreate(SwitchAccountActivity.class);
        super.onCreate(savedLayoutInstanceState);

        authManager = SwitchAuthManager.create(this);
        setContentView(authManager);
    }

    /**
     * 处理back键按下事件
     */
    @Override
    public boolean onBackKeyDown() {
        finish();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        registerBackGroundMsgHandler(AuthResult.TYPE, new BackGroundCore.MessageHandler() {

            @Override
            public void handle(final Message msg) {
                // Declared final so the dialog callbacks below can still read the account after
                // the handler returns.
                final AuthResult result = AuthResult.fromBundle(msg.getData());
                int resultCode = result.getResultCode();
                switch (resultCode) {
                    case 1:
                        // Loading is hidden before the branch, so it clears on success and failure
                        // alike, even when this screen is not on top.
                        authManager.hideLoading();
                        if (result.isSuccess()) {
                            Logger.log("authTest: 切换帐号界面：授权成功");
                            handleAuthResult(result);
                        } else {
                            if (getMainApp().getActivityController().isTopActivity(SwitchAccountActivity.class.getName()) == true) {
                                int code = result.getErrorCode();
                                final String errorMsg = result.getErrorMsg();
                                Logger.log("authTest: 切换帐号界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);
                                Logger.debug("authTest: 切换帐号界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);

                                // Example: error 20 for account "a1" shows the message, and
                                // confirming calls navigateTo(this, "a1").
                                switch (code) {
                                    case 1100:
                                    case 1101:
                                        ConfirmDialog.showConfirm(SwitchAccountActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                // For these two codes navigation is given an empty
                                                // string, not the result's account.
                                                ActivityNavigator.navigateTo(SwitchAccountActivity.this, "");
                                            }
                                        });
                                        break;
                                    case 1:
                                    case 20:
                                    case 23:
                                    case 52:
                                        ConfirmDialog.showConfirm(SwitchAccountActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                ActivityNavigator.navigateTo(SwitchAccountActivity.this, account);
                                            }
                                        });
                                        break;
                                    default:
                                        // Every error code not listed above, including 0, only
                                        // shows the message with no navigation.
                                        showError(errorMsg);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
