package com.norraVik.opensdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.norraVik.activity.ActivityHelper;
import com.norraVik.core.handler.MessageCallback;
import com.norraVik.misc.DebugLog2;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.data.AuthResult;
import com.norraVik.opensdk.view.ZmAuthManager;
import com.norraVik.widget.dialog.ConfirmDialog;

/**
 * 授权确认窗口
 */
public class ZmAuthorizeActivity extends SdkBaseActivity {

    ZmAuthManager authManager;

    @Override
    public void onCreate(Bundle savedLayoutInstanceState) {
        this.logActivityName(ZmAuthorizeActivity.class);
        super.onCreate(savedLayoutInstanceState);
        authManager = ZmAuthManager.create(this);
        attachView(authManager);
    }

    @Override
    protected void registerHandlers() {
        registerCallback(74, new MessageCallback() {

            @Override
            public void onMessage(final Message msg) {
                final AuthResult result = AuthResult.fromBundle(msg.getData());
                int resultCode = result.getResultCode();
                // Code 1 ends authorization, code 2 carries game info and code 3 carries account
                // info; only code 1 hides the loading indicator.
                switch (resultCode) {
                    case 1:
                        authManager.hideLoading();
                        if (result.isSuccess()) {
                            DebugLog2.log("authTest: 授权界面：授权成功");
                            handleAuthResult(result);
                        } else {
                            // Failures are reported only while this screen is on top, so a dialog
                            // does not appear over another screen.
                            if (getSessionHolder().getStack().isTopActivity(ZmAuthorizeActivity.class.getName()) == true) {
                                int code = result.getErrorCode();
                                final String errorMsg = result.getErrorMsg();
                                DebugLog2.log("authTest: 授权界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);
                                Logger.d("authTest: 授权界面：授权失败，错误码：" + code + " ，错误信息：" + errorMsg);

                                switch (code) {
                                    // For these codes the user confirms and is taken on with the
                                    // account from the result; any other code is simply shown.
                                    case 1:
                                    case 20:
                                    case 23:
                                    case 52:
                                        ConfirmDialog.showConfirm(ZmAuthorizeActivity.this, errorMsg, new ConfirmDialog.Callback() {
                                            @Override
                                            public void onConfirm() {
                                                String account = result.getAccount();
                                                ActivityHelper.navigateTo((Activity) ZmAuthorizeActivity.this, account);
                                            }
                                        });
                                        break;
                                    default:
                                        showError(errorMsg);
                                }
                            }
                        }
                        break;
                    // Fills in the game name and logo on the authorization screen.
                    case 2: // 游戏信息回调
                        String gameName = result.getGameName();
                        String logo = result.getLogo();
                        DebugLog2.log("authTest: gameName=" + gameName + " ,logo=" + logo);
                        Logger.d("authTest: 获取游戏信息回调，gameName=" + gameName + " ,logo=" + logo);
                        authManager.onGameInfo(gameName, logo);
                        break;
                    case 3: // 获取帐号信息回调
                        Logger.d("authTest: 获取帐号信息回调");
                        String account = result.getAccount();
                        String name = result.getUserName();
                        String headUrl = result.getCustomHeadUrl();
                        // The system head id is passed along with the custom head URL, and the
                        // manager receives both.
                        int headTag = result.getSysHeadId();
                        DebugLog2.log("authTest: account=" + account + " ,userName=" + name + " ,customHeadUrl=" + headUrl + " ,sysHeadId=" + headTag);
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
    public boolean handleBackPressed() {
        // Back leaves the whole authorization flow, not just this screen, and is always consumed.
        exitFlow();
        return true;
    }
}
