package com.norraVik.opensdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.ActivityHelper;
import com.norraVik.core.handler.MessageCallback;
import com.norraVik.misc.DebugLog2;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.opensdk.view.SwitchAuthManager;
import com.norraVik.widget.dialog.ConfirmDialog;

/**
 * 切换帐号
 */
public class SwitchAccountActivity extends SdkBaseActivity {

    SwitchAuthManager authManager;

    @Override
    public void onCreate(Bundle savedLayoutInstanceState) {
        this.logActivityName(SwitchAccountActivity.class);
        super.onCreate(savedLayoutInstanceState);

        authManager = SwitchAuthManager.create(this);
        attachView(authManager);
    }

    /**
     * 处理back键按下事件
     */
    @Override
    public boolean handleBackPressed() {
        // Back only closes this screen and does not leave the whole flow.
        finish();
        return true;
    }

    @Override
    protected void registerHandlers() {
        // Only result code 1 (authorization finished) is handled; the loading indicator is hidden
        // whether it succeeded or failed.
        registerCallback(74, new MessageCallback() {

            @Override
            public void onMessage(final Message msg) {
                // Final so the confirm dialog callbacks can still read the result after this
                // method returns.
                final AuthResult result = AuthResult.fromBundle(msg.getData());
                int resultCode = result.getResultCode();
                switch (resultCode) {
                    case 1:
                        authManager.hideLoading();
                        if (result.isSuccess()) {
                            DebugLog2.log("authTest: 切换帐号界面：授权成功");
                            handleAuthResult(result);
                        } else {
                            // Failures are reported only while this screen is on top, so a dialog
                            // does not appear over another screen.
                            if (getSessionHolder().getStack().isTopActivity(SwitchAccountActivity.class.getName()) == true) {
                                int code = result.getErrorCode();
                                final String errorMsg = result.getErrorMsg();
                                DebugLog2.log("authTest: 切换帐号界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);
                                Logger.d("authTest: 切换帐号界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);

                                switch (code) {
                                    // For 1100 and 1101 the user confirms and is taken on with an
                                    // empty account string.
                                    case 1100:
                                    case 1101:
                                        ConfirmDialog.showConfirm(SwitchAccountActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                ActivityHelper.navigateTo((Activity) SwitchAccountActivity.this, "");
                                            }
                                        });
                                        break;
                                    // For these codes the user confirms and is taken on with the
                                    // account from the result.
                                    case 1:
                                    case 20:
                                    case 23:
                                    case 52:
                                        ConfirmDialog.showConfirm(SwitchAccountActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                ActivityHelper.navigateTo((Activity) SwitchAccountActivity.this, account);
                                            }
                                        });
                                        break;
                                    default:
                                        // Any other error code is simply shown, with no
                                        // navigation.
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
