package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 46: payment between the pay screens and the background service, by sub-type: 2 the pay
 * methods offered (their ids and names, each a comma-separated list), 4 a pay status, 5 the
 * result of an order (its id, status and result code), 7 the red packet receivers, 8 close the
 * pay session. A message may carry several entries; each getter takes the entry's index, the
 * first being 0.
 */
public class PayMessage extends BaseMessage {
	public static final int TYPE = 46;

	private PayMessage(Bundle data) {
		super(TYPE, data);
	}

	public static PayMessage create(int subType) {
		PayMessage msg = new PayMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static PayMessage parse(Bundle data) {
		return new PayMessage(data);
	}

	/** The pay method ids of entry index, comma-separated, in the order of getMethodNames. */
	public String getMethodIds(int index) {
		return m_data.getString("methodIds" + index, "");
	}

	public String getMethodNames(int index) {
		return m_data.getString("methodNames" + index, "");
	}

	public int getStatus(int index) {
		return m_data.getInt("status" + index);
	}

	public String getOrderId(int index) {
		return m_data.getString("orderId" + index);
	}

	public void setResult(int index, int result) {
		m_data.putInt("result" + index, result);
	}

	public int getResult(int index) {
		return m_data.getInt("result" + index);
	}
}
