package com.zallarix.zm.authmainsdk.openapi;

import com.zallarix.zm.authmainsdk.modelbase.BaseInfo;
import com.zallarix.zm.authmainsdk.modelbase.BaseReq;

/** Hears the requests AuthApi.handleIntent finds in an intent. */
public interface AuthEventHandler {
	void onReq(BaseReq baseReq, BaseInfo baseInfo);
}
