// Stand-in for the Meizu (Flyme) push SDK (not served): a vendor answer.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
	public UnRegisterStatus(String code, String message) {
		super(code, message);
	}
}
