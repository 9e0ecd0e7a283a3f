package com.norraVik.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A report to the server about someone: where it was made from (0 a chat with a user, 1 a group,
 * 2 a group's introduction, 3 a faction, 5 a game friend's messages, 6 a zone feed), the object reported (its id
 * and hash key, and an id related to it), the reason picked, the user's words and the ids of the
 * chat messages chosen as evidence.
 */
public class ReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int m_from;
	private String m_objectId = "";
	private String m_objectHashKey = "";
	private String m_relatedId = "";
	private String m_reason = "";
	private String m_description = "";
	private final ArrayList<String> m_evidence = new ArrayList<String>();

	private ReportInfo(int from) {
		m_from = from;
	}

	public static ReportInfo create(int from) {
		return new ReportInfo(from);
	}

	public int getFrom() {
		return m_from;
	}

	public String getObjectId() {
		return m_objectId;
	}

	public void setObjectId(String objectId) {
		m_objectId = objectId;
	}

	public String getObjectHashKey() {
		return m_objectHashKey;
	}

	public void setObjectHashKey(String objectHashKey) {
		m_objectHashKey = objectHashKey;
	}

	public String getRelatedId() {
		return m_relatedId;
	}

	public void setRelatedId(String relatedId) {
		m_relatedId = relatedId;
	}

	public String getReason() {
		return m_reason;
	}

	public void setReason(String reason) {
		m_reason = reason;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/** The ids of the evidence messages, in the order chosen. */
	public ArrayList<String> getEvidence() {
		return m_evidence;
	}
}
