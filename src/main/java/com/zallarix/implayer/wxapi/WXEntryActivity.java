/*
 * Receives WeChat SDK callbacks through the shared API from WxApiManager, shows a toast matching
 * the response's error code, and closes itself; incoming requests are ignored.
 */
package com.zallarix.implayer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.misc.ToastHelper;
import com.norraVik.socialShare.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IWXAPI api = WxApiManager.getInstance(this).getApi();
		api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
    	
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
		Logger.info("WXEntryActivity, resq=" + baseResp.errCode + ", errStr= " + baseResp.errStr);
		// Success, cancel and denial each get their own message, and any other code falls to the
		// generic unknown message.
		switch (baseResp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			ToastHelper.show(this, R.string.errcode_success);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastHelper.show(this, R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastHelper.show(this, R.string.errcode_deny);
			break;
		default:
			ToastHelper.show(this, R.string.errcode_unknown);
			break;
		}
		// Finishing after the toast returns the user to the screen underneath, since this activity
		// sets no layout of its own.
		finish();
    }
}
