/*
 * Handles WeChat payment callbacks by passing each intent to a WXAPI instance created in onCreate.
 * A pay-type response sends its error code back to WebBroswerActivity before this activity
 * finishes, and responses of other types are only logged.
 */
package com.zallarix.implayer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.WebBroswerActivity;
import com.norraVik.misc.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 获取IWXAPI实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// 注册被调起后响应回调类
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// Replacing the stored intent and handling the new one lets a reused instance process a
		// later payment result instead of the one it was created with.
		wxApi.handleIntent(intent, this);
	}
	
	// 微信发送的请求将回调到OnReq方法
	@Override
	public void onReq(BaseReq req)
	{
		
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		if (baseResp != null)
		{
			Logger.log("WXPayEntryActivity.onResp.errCode = " + baseResp.errCode);
			Logger.logFormat("WXPayEntryActivity.onResp. %s, %s, %s", baseResp.openId, baseResp.errStr, baseResp.transaction);

			// Only pay responses are forwarded; other types leave the activity open without a
			// redirect.
			if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
			{
				// 发送回调
				if (baseResp.errCode == -1)
				{
					Logger.error("WXPayEntryActivity.onResp: errStr = " + baseResp.errStr);
				}
				
				Intent intent = new Intent();
				intent.setClass(this, WebBroswerActivity.class);
				// Back to the browser that started the payment (a browser opened anew has no page).
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The error code is passed on whether the payment succeeded or not, so the browser
				// side decides what to show.
				intent.putExtra("_wxapi_baseresp_errcode", baseResp.errCode);
				
				startActivity(intent);
				finish();
			}
		}
		else
		{
			Logger.error("WXPayEntryActivity.onResp: arg is null!");
		}
	}

}
