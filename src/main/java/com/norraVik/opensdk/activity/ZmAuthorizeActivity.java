/*
 * The authorization confirmation screen shows a ZmAuthManager view and dispatches AuthResult
 * messages from the background core by result code. Code 1 is the authorization outcome: success
 * goes to handleAuthResult, and a failure gets a reaction chosen by error code while this screen
 * is on top. Code 2 delivers a game name and logo, and code 3 delivers the account, user name,
 * custom head URL and system head id; each is passed straight to the view. Back always exits the
 * flow.
 */
package com.norraVik.opensdk.activity;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.opensdk.view.ZmAuthManager;
import com.norraVik.widget.ConfirmDialog;

/**
 * 授权确认窗口
 */
public class ZmAuthorizeActivity extends SdkBaseActivity {

    ZmAuthManager authManager;

    @Override
    public void onCreate(Bundle savedLayoutInstanceState) {
        this.preCreate(ZmAuthorizeActivity.class);
        super.onCreate(savedLayoutInstanceState);
        authManager = ZmAuthManager.create(this);
        setContentView(authManager);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        registerBackGroundMsgHandler(AuthResult.TYPE, new BackGroundCore.MessageHandler() {

            @Override
            public void handle(final Message msg) {
                // Final so the confirm-dialog callback can read the account once the user
                // confirms.
                final AuthResult result = AuthResult.fromBundle(msg.getData());
                int resultCode = result.getResultCode();
                switch (resultCode) {
                    case 1:
                        authManager.hideLoading();
                        if (result.isSuccess()) {
                            Logger.log("authTest: 授权界面：授权成功");
                            handleAuthResult(result);
                        } else {
                            // Failures are only surfaced while this screen is the top activity, so
                            // results arriving behind another screen are dropped.
                            if (getMainApp().getActivityController().isTopActivity(ZmAuthorizeActivity.class.getName()) == true) {
                                int code = result.getErrorCode();
                                final String errorMsg = result.getErrorMsg();
                                Logger.log("authTest: 授权界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);
                                Logger.debug("authTest: 授权界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);

                                // Only 1, 20, 23 and 52 get a confirm dialog leading to navigation
                                // with the result's account; unlike the switch-account screen,
                                // 1100 and 1101 fall to showError.
                                switch (code) {
                                    case 1:
                                    case 20:
                                    case 23:
                                    case 52:
                                        ConfirmDialog.showConfirm(ZmAuthorizeActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                ActivityNavigator.navigateTo(ZmAuthorizeActivity.this, account);
                                            }
                                        });
                                        break;
                                    default:
                                        showError(errorMsg);
                                }
                            }
                        }
                        break;
                    // Only result code 1 hides the loading state; the game and account info
                    // callbacks leave it as it is.
                    case 2: // 游戏信息回调
                        String gameName = result.getGameName();
                        String logo = result.getLogo();
                        Logger.log("authTest: gameName=" + gameName + " ,logo=" + logo);
                        Logger.debug("authTest: 获取游戏信息回调，gameName=" + gameName + " ,logo=" + logo);
                        authManager.onGameInfo(gameName, logo);
                        break;
                    case 3: // 获取帐号信息回调
                        Logger.debug("authTest: 获取帐号信息回调");
                        String account = result.getAccount();
                        String name = result.getUserName();
                        String headUrl = result.getCustomHeadUrl();
                        int headTag = result.getSysHeadId();
                        Logger.log("authTest: account=" + account + " ,userName=" + name + " ,customHeadUrl=" + headUrl + " ,sysHeadId=" + headTag);
                        authManager.onAccountInfo(account, name, headUrl, headTag);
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
        // Unlike AddAccountActivity, back never just finishes here and does not close the soft
        // keyboard before exiting the flow.
        exitFlow();
        return true;
    }
}
