package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 7: the signed-in user's own profile between the screens and the background service. A
 * screen asks by sub-type: 0 load the profile, 1 nick, 2 sex, 3 province and city, 4 current
 * area, 5 the head (a picture's path, or one of the default heads). The service answers with a message of the same sub-type: the
 * server's code (0 success, -1 when the service could not ask the server) with its error text,
 * and on success the whole profile as the server keeps it.
 */
public class SetInfoMessage extends ResultMessage {
	public static final int TYPE = 7;

	public static final int SUB_LOAD = 0;
	public static final int SUB_NICK = 1;
	public static final int SUB_SEX = 2;
	public static final int SUB_LOCATION = 3;
	public static final int SUB_AREA = 4;
	public static final int SUB_HEAD = 5;

	/** Sexes: not set, male, female. */
	public static final int SEX_UNSET = 0;
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;

	private SetInfoMessage(Bundle data) {
		super(TYPE, data);
	}

	public static SetInfoMessage create(int subType) {
		SetInfoMessage msg = new SetInfoMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static SetInfoMessage parse(Bundle data) {
		return new SetInfoMessage(data);
	}

	public void setNick(String nick) {
		m_data.putString("nick", nick);
	}

	public String getNick() {
		return m_data.getString("nick", "");
	}

	public void setSex(int sex) {
		m_data.putInt("sex", sex);
	}

	public int getSex() {
		return m_data.getInt("sex", SEX_UNSET);
	}

	public void setProvince(String province) {
		m_data.putString("province", province);
	}

	public String getProvince() {
		return m_data.getString("province", "");
	}

	public void setCity(String city) {
		m_data.putString("city", city);
	}

	public String getCity() {
		return m_data.getString("city", "");
	}

	/** The current area as its digit id (the calling code, e.g. "86"). */
	public void setArea(String area) {
		m_data.putString("area", area);
	}

	public String getArea() {
		return m_data.getString("area", "");
	}

	public void setSignature(String signature) {
		m_data.putString("signature", signature);
	}

	public String getSignature() {
		return m_data.getString("signature", "");
	}

	public void setAccount(String account) {
		m_data.putString("account", account);
	}

	public String getAccount() {
		return m_data.getString("account", "");
	}

	/** The new head: the path of its picture (a file), sent as the picture. */
	public void setHeadPath(String path) {
		m_data.putString("headPath", path);
	}

	public String getHeadPath() {
		return m_data.getString("headPath");
	}

	/** The default head's index (R.array.norgroup_heads); -1 for a picture of the user's own. */
	public void setHead(int head) {
		m_data.putInt("head", head);
	}

	public int getHead() {
		return m_data.getInt("head", 0);
	}

	/** The head's picture (Base64), "" for a default head. */
	public void setHeadPic(String picture) {
		m_data.putString("headPic", picture);
	}

	public String getHeadPic() {
		return m_data.getString("headPic", "");
	}
}
