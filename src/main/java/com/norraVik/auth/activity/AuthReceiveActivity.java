/*
 * Receives auth requests from other apps through the SDK's AuthApi; both the launch intent and
 * later intents go to handleIntent, which calls back onReq. For a type-1 request it collects the
 * caller's game id, package name, locally computed signature and custom game info, and merges
 * package and signature into the game-info JSON. It stores everything in the shared
 * AuthRequestInfo singleton. It then opens the auth screen if a saved login qualifies, or the
 * add-account screen otherwise, and finishes. The handler is detached in onDestroy.
 */
package com.norraVik.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.zm.authmainsdk.modelbase.BaseInfo;
import com.zallarix.zm.authmainsdk.modelbase.BaseReq;
import com.zallarix.zm.authmainsdk.modelmsg.SendAuth;
import com.zallarix.zm.authmainsdk.openapi.AuthApi;
import com.zallarix.zm.authmainsdk.openapi.AuthApiFactory;
import com.zallarix.zm.authmainsdk.openapi.AuthEventHandler;
import com.zallarix.zm.authmainsdk.openapi.SignatureUtil;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.FileInfo;
import com.norraVik.misc.Logger;
import com.norraVik.opensdk.AuthRequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthReceiveActivity extends BaseActivity implements AuthEventHandler {

    AuthApi authHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.preCreate(AuthReceiveActivity.class);
        super.onCreate(savedInstanceState);

        authHandler = AuthApiFactory.createApi(this);
        authHandler.handleIntent(getIntent(), this);
    }

    @Override
    protected void registerBackGroundMsgHandlers() {

    }


    @Override
    public void onReq(BaseReq baseReq, BaseInfo baseInfo) {
        // Only type 1 is processed; any other request type is ignored and the activity stays open.
        if (baseReq.getType() == 1) {//认证
            SendAuth.Req req = (SendAuth.Req) baseReq;

            int gameId = baseInfo.gameId;//游戏id
            String pkg = baseInfo.packageName;//包名
            // The signature is derived from the package name on this device, not taken from the
            // request.
            String sign = SignatureUtil.getSign(this, pkg);//签名
            String gameInfo = req.gameInfo;//游戏的自定义信息

            Logger.debug("AuthReceiveActivity onReq: gameId:" + gameId +
                    " thirdAppPkg:" + pkg + " thirdAppSign:" + sign + " gameInfo:" + gameInfo);

            JSONObject gameInfoObject = null;
            // Invalid JSON is only logged; the object then starts empty, so the result holds just
            // package and sign.
            if (!TextUtils.isEmpty(gameInfo)) {
                try {
                    gameInfoObject = new JSONObject(gameInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (gameInfoObject == null) {
                gameInfoObject = new JSONObject();
            }

            // Example: gameInfo {"role":"a"} from package p with signature s becomes
            // {"role":"a","package":p,"sign":s}; put overwrites any existing package or sign keys.
            try {
                gameInfoObject.put("package", pkg);
                gameInfoObject.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (gameInfoObject != null) {
                gameInfo = gameInfoObject.toString();
            }

            if (gameInfo == null) {
                gameInfo = "";
            }

            // All four values are stored in the shared singleton before either screen is started.
            AuthRequestInfo info = AuthRequestInfo.getInstance();
            info.setGameId(gameId);
            info.setPackageName(pkg);
            info.setSign(sign);
            info.setGameInfo(gameInfo);
            Logger.log("authTest: info=" + info.toString());

            if (isAccountLoggedIn()) {
                Logger.log("authTest: 跳转到授权界面!");
                Logger.debug("authTest: 跳转到授权界面!");
                ActivityNavigator.startAuthActivity(this);
            } else {
                Logger.log("authTest: 跳转到添加帐号界面!");
                Logger.debug("authTest: 跳转到添加帐号界面!");
                ActivityNavigator.startAddAccountActivity(this, 0, null);
            }

            // Finishing right after the next screen starts keeps this activity off the back stack.
            finish();

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new request rather than the launch one.
        setIntent(intent);
        authHandler.handleIntent(intent, this);
    }


    private boolean isAccountLoggedIn() {
        FileInfo historyData = getMainApp().getHistoryLoginUserData();
        Logger.log("authTest: historyLoginUserData=" + historyData);
        // True only when saved history login data exists and its needFGLogin() is true; null data
        // leads to the add-account path.
        return (historyData != null && historyData.needFGLogin());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detach releases the handler created in onCreate.
        authHandler.detach();
    }

    @Override
    public MainApp getMainApp() {
        return MainApp.getInstance(this.getApplicationContext());
    }

    @Override
    public boolean isFullScreen(){
        return true;
    }

}
