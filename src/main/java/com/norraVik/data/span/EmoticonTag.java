package com.norraVik.data.span;

/**
 * The tag that stands for an emoticon of a pack in a message's text: "@!#3&" id "#!@", beside
 * the face tags ("@!#1&") and the picture tags ("@!#2&").
 */
public class EmoticonTag {
	private String m_id = "";

	public void setId(String id) {
		m_id = id;
	}

	public String toTagString() {
		return "@!#3&" + m_id + "#!@";
	}
}
