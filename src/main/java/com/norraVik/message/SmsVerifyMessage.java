package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 24: SMS verification. Sub-type 0 tells whether the account needs it; from a screen, 1 the
 * result of checking the code (0 right, 1 wrong), 2 the code the SMS brought, 3 asks for the
 * mobile number a voice code goes to (the answer, also 3, carries it encrypted), 4 asks for a
 * voice code, 5 gives up and signs out.
 */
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

	/** The answer to sub-type 3: the mobile number a voice code goes to, encrypted. */
	public static SmsVerifyMessage createVoiceReply(String mobile) {
		SmsVerifyMessage msg = create(3);
		msg.m_data.putString("mobile", mobile);
		return msg;
	}

	/** The result of checking the code: 0 right, 1 wrong. */
	public void setResult(int result) {
		m_data.putInt("result", result);
	}

	public int getResult() {
		return m_data.getInt("result", -1);
	}

	public String getCode() {
		return m_data.getString("code", "");
	}
}
