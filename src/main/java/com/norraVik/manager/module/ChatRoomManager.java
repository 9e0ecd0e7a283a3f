package com.norraVik.manager.module;

import com.norraVik.objects.Memo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The memos the screens show (the background service's memo store sends them, last saved first),
 * the memo open (shown or being written; number -1 before it is first saved) and where the memo
 * list was left (its first row shown); reset() forgets them on account teardown.
 */
public class ChatRoomManager {
	private final List<Memo> m_memos = new ArrayList<Memo>();
	private Memo m_current = null;
	private int m_index = 0;

	public synchronized void reset() {
		m_memos.clear();
		m_current = null;
		m_index = 0;
	}

	public synchronized void setMemos(JSONArray memos) {
		m_memos.clear();
		for (int i = 0; i < memos.length(); i++) {
			m_memos.add(new Memo(memos.optJSONObject(i)));
		}
	}

	/** The memos whose text holds text (any case); all for null. */
	public synchronized List<Memo> getMemos(String text) {
		List<Memo> memos = new ArrayList<Memo>();
		for (Memo memo : m_memos) {
			if (text == null || memo.getText().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
				memos.add(memo);
			}
		}
		return memos;
	}

	public synchronized void setCurrentMemo(Memo memo) {
		m_current = memo;
	}

	public synchronized Memo getCurrentMemo() {
		return m_current;
	}

	public synchronized int getCurrentMemoId() {
		return m_current == null ? -1 : m_current.getMemoId();
	}

	public synchronized int getIndex() {
		return m_index;
	}

	public synchronized void setIndex(int index) {
		m_index = index;
	}
}
