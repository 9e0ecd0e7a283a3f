// Stand-in for the Meizu (Flyme) push SDK (not served): a vendor answer.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
	public SubAliasStatus(String code, String message) {
		super(code, message);
	}
}
