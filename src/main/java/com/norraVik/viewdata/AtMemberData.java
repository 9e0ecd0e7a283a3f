package com.norraVik.viewdata;

import java.util.ArrayList;

/**
 * Members picked to @ in the chat: their account ids and names, and whether the keyboard comes
 * back up once they are put in the text.
 */
public class AtMemberData {
	private final ArrayList<String> m_accountIds;
	private final ArrayList<String> m_userNames;
	private final boolean m_autoReturn;

	public AtMemberData(ArrayList<String> accountIds, ArrayList<String> userNames, boolean autoReturn) {
		m_accountIds = accountIds;
		m_userNames = userNames;
		m_autoReturn = autoReturn;
	}

	public int getCount() {
		return m_accountIds.size();
	}

	public boolean isAutoReturn() {
		return m_autoReturn;
	}

	public String getAccountId(int index) {
		return m_accountIds.get(index);
	}

	public String getUserName(int index) {
		return m_userNames.get(index);
	}
}
