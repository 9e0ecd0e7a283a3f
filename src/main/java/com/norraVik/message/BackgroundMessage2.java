package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 22: the memos between the screens and the background service's memo store, by sub-type:
 * SUB_LIST the memos (the answer's text a JSON array, last saved first), SUB_DATA one memo's data
 * (int 0 its number; the answer's text the memo, empty when it is gone), SUB_DELETED a memo
 * deleted (int 0), SUB_SAVE a memo kept (the text the memo; the answer's int 0 its number). A
 * message carries a few int slots and a text.
 */
public class BackgroundMessage2 extends BaseMessage {
	public static final int TYPE = 22;
	public static final int SUB_LIST = 0;
	public static final int SUB_DATA = 1;
	public static final int SUB_DELETED = 2;
	public static final int SUB_SAVE = 3;
	private static final String KEY_INTS = "ints";
	private static final String KEY_TEXT = "text";

	private BackgroundMessage2(Bundle data) {
		super(TYPE, data);
	}

	/** A message with size int slots, each 0. */
	public static BackgroundMessage2 create(int size) {
		BackgroundMessage2 msg = new BackgroundMessage2(null);
		msg.m_data.putIntArray(KEY_INTS, new int[size]);
		return msg;
	}

	public static BackgroundMessage2 fromBundle(Bundle data) {
		return new BackgroundMessage2(data);
	}

	@Override
	public void setSubType(int subType) {
		super.setSubType(subType);
	}

	/** Whether the message has int slots. */
	public boolean hasData() {
		int[] ints = m_data.getIntArray(KEY_INTS);
		return ints != null && ints.length > 0;
	}

	public void setInt(int index, int value) {
		m_data.getIntArray(KEY_INTS)[index] = value;
	}

	public int getInt(int index) {
		return m_data.getIntArray(KEY_INTS)[index];
	}

	public String getText() {
		return m_data.getString(KEY_TEXT, "");
	}

	public BackgroundMessage2 setText(String text) {
		m_data.putString(KEY_TEXT, text);
		return this;
	}
}
