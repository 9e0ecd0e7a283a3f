package com.norraVik.socialShare.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The one WeChat API object of the app, which the WeChat entry hands WeChat's answers through. */
public class WxApiManager {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static WxApiManager s_instance = null;
	private final IWXAPI m_api;

	private WxApiManager(Context context) {
		m_api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
	}

	public static synchronized WxApiManager getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new WxApiManager(context);
		}
		return s_instance;
	}

	public IWXAPI getApi() {
		return m_api;
	}
}
