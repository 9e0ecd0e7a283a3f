/*
 * The add-account screen puts an AuthManager view on screen, configured from the launching
 * intent's function_flag and, for flags 2 and 3, an account. AuthResult messages from the
 * background core hide the loading state and either complete the success path or show the error.
 * Register and find-password screens report back through onActivityResult, which passes the
 * account and password to the view or tells it the flow was cancelled. The back key finishes the
 * screen for flag 1 and otherwise closes the keyboard and leaves the flow.
 */
package com.norraVik.opensdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.opensdk.view.AuthManager;

/**
 * 添加帐号
 */
public class AddAccountActivity extends SdkBaseActivity {

    private AuthManager authManager;
    /**
     * -1 when the intent has no "function_flag"; it decides both whether an account is read in
     * onCreate and how the back key behaves.
     */
    private int functionFlag;

    @Override
    public void onCreate(Bundle savedLayoutInstanceState) {
        // preCreate runs before super.onCreate, the same order used by the other SDK activities.
        this.preCreate(AddAccountActivity.class);
        super.onCreate(savedLayoutInstanceState);

        Intent intent = getIntent();

        functionFlag = intent.getIntExtra("function_flag", -1);
        Logger.debug("authTest: 进入添加帐号界面，flag=" + functionFlag);
        authManager = AuthManager.create(this);
        authManager.setFunctionFlag(functionFlag);
        // Only flags 2 and 3 read the "account" extra; for other flags the view's account is left
        // unset.
        if (functionFlag == 2 || functionFlag == 3) {
            String account = intent.getStringExtra("account");
            authManager.setAccount(account);
        }

        setContentView(authManager);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        registerBackGroundMsgHandler(AuthResult.TYPE, new BackGroundCore.MessageHandler() {

            @Override
            public void handle(final Message msg) {
                AuthResult result =  AuthResult.fromBundle(msg.getData());
                int resultCode = result.getResultCode();
                // Only result code 1, the authorization outcome, is acted on; every other code is
                // ignored.
                switch (resultCode) {
                    case 1:
                        authManager.hideLoading();
                        if (result.isSuccess()) {
                            Logger.log("authTest: 添加帐号界面：授权成功");
                            // The result is handled before the view is told of success, so the
                            // view reacts after the account data has been processed.
                            handleAuthResult(result);
                            authManager.onAuthSuccess();
                        } else {
                            // A failure shows an error only while this screen is on top; otherwise
                            // nothing is shown.
                            if (getMainApp().getActivityController().isTopActivity(AddAccountActivity.class.getName()) == true) {
                                Logger.log("authTest: 添加帐号界面，授权失败");
                                String errorMsg = result.getErrorMsg();
                                showError(errorMsg);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 处理back键按下事件
     */
    @Override
    public boolean onBackKeyDown() {
        // Flag 1 just finishes; every other flag, including the default -1, closes the soft
        // keyboard and exits the whole flow.
        if(functionFlag == 1) {
            finish();
            return true;
        }
        else {
            closeSoftInput(authManager.getInputToken());
            exitFlow();
            return true;
        }
    }

    /**
     * 注册 or 找回密码 页面结果的接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("authTest: 注册/找回密码结果回调!");
        Logger.debug("authTest: requestCode=" + requestCode + " ,resultCode=" + resultCode);
        // Request 0 feeds the view's account result with an empty password, and request 1 feeds
        // the account and password. Both apply only when data came back with result code 0.
        // Example: request 1, code 0, data with key_account → onPasswordResult(account, password)
        // and return.
        switch (requestCode) {
            case 0:
            case 1: {
                if (null != data) {
                    String account = data.getStringExtra("key_account");
                    // The password extra is read for both requests, but only request 1 passes it
                    // on.
                    String password = data.getStringExtra("key_password_md5");

                    if (resultCode == 0) {
                        switch (requestCode) {
                            case 0: {
                                authManager.onAccountResult(account, "", true);
                                break;
                            }
                            case 1: {
                                authManager.onPasswordResult(account, password);
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }
                }
                break;
            }
            case 2: {
                break;
            }
            default:
                // Any request code other than 0, 1 or 2 returns without touching the view, even
                // when it was cancelled.
                return;
        }
        // RESULT_CANCELED is 0 on Android; a result applied above returns early, so this runs when
        // no data came back, and for request 2.
        if (resultCode == RESULT_CANCELED)
            authManager.onResultCancelled();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check guards a focus change that arrives before the view has been created.
        if (hasFocus && authManager != null) {
            authManager.onWindowFocus();
        }
    }
}
