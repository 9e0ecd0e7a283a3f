/*
 * Builds and sends the pay packets of command 95: each static sender puts an "op" string naming
 * the action into a JSON body, adds that action's fields, and hands the body to BaseProtocol.send.
 * A sender returns false, after logging, when the body cannot be built; otherwise it returns
 * whatever BaseProtocol.send reports. No reply handling is added, so incoming packets of this
 * command take BaseProtocol's handle.
 */
package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 95: Pays: pay methods, pay status and red packet receivers. */
public class PayProtocol extends BaseProtocol {
	public static final int CMD = 95;

	public PayProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the pay methods offered. */
	public static boolean sendPayMethods(CoService service, String methodIds, String methodNames) {
		JSONObject body = new JSONObject();
		try {
			// The "op" value is how the server tells these senders apart, since they all share
			// command 95.
			body.put("op", "sendPayMethods");
			body.put("methodIds", methodIds);
			// A null id or name string leaves its key out of the body, because org.json's put with
			// a null value removes the key.
			body.put("methodNames", methodNames);
		} catch (JSONException e) {
			Logger.error("PayProtocol.sendPayMethods: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Sends the pay status. */
	public static boolean sendPayStatus(CoService service, int status) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendPayStatus");
			// The status goes out as given, with no range check here.
			body.put("status", status);
		} catch (JSONException e) {
			Logger.error("PayProtocol.sendPayStatus: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Sends the result of an order. */
	public static boolean sendStatusResult(CoService service, String orderId, int status, int result) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendStatusResult");
			// As with the pay methods, a null orderId means no "orderId" key at all.
			body.put("orderId", orderId);
			body.put("status", status);
			body.put("result", result);
		} catch (JSONException e) {
			Logger.error("PayProtocol.sendStatusResult: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Asks for the list of red packet receivers. */
	public static boolean requestReceiverList(CoService service) {
		JSONObject body = new JSONObject();
		try {
			// The request is the "op" alone; no fields are added.
			body.put("op", "requestReceiverList");
		} catch (JSONException e) {
			Logger.error("PayProtocol.requestReceiverList: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Sends the list of red packet receivers. */
	public static boolean sendReceiverList(CoService service) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendReceiverList");
		} catch (JSONException e) {
			Logger.error("PayProtocol.sendReceiverList: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Closes the pay session. */
	public static boolean closeSession(CoService service) {
		JSONObject body = new JSONObject();
		try {
			// Like requestReceiverList, this body carries only its "op".
			body.put("op", "closeSession");
		} catch (JSONException e) {
			Logger.error("PayProtocol.closeSession: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
