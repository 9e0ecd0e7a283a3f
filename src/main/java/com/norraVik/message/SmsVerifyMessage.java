package com.norraVik.message;

import android.os.Bundle;

/** Type 24: SMS verification; sub-type 0 tells whether the account needs it. */
public class SmsVerifyMessage extends BaseMessage {
	public static final int TYPE = 24;

	private SmsVerifyMessage(Bundle data) {
		super(TYPE, data);
	}

	public static SmsVerifyMessage create(int subType) {
		SmsVerifyMessage msg = new SmsVerifyMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static SmsVerifyMessage parse(Bundle data) {
		return new SmsVerifyMessage(data);
	}

	public void setNeedVerify(boolean need) {
		m_data.putBoolean("needVerify", need);
	}

	public boolean isNeedVerify() {
		return m_data.getBoolean("needVerify");
	}
}
