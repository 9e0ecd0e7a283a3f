package com.norraVik.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's live screens, oldest first; a screen moves to the end each time it comes to
 * the front, so the last one is the current screen.
 */
public class ActivityController {
	private final List<BaseActivity> m_activities = new ArrayList<BaseActivity>();
	/** The screens that belong to the one that named them (e.g. the voice room's picks). */
	private final java.util.Set<String> m_subActivityNames = new java.util.HashSet<String>();

	/** The class name of the screen in front when each live screen first came up (its opener). */
	private final java.util.Map<BaseActivity, String> m_openers = new java.util.WeakHashMap<BaseActivity, String>();

	void setCurrent(BaseActivity act) {
		if (!m_activities.contains(act)) {
			m_openers.put(act, getCurrentActivity() == null ? null : getCurrentActivity().getClassName());
		}
		m_activities.remove(act);
		m_activities.add(act);
	}

	void remove(BaseActivity act) {
		m_activities.remove(act);
	}

	public BaseActivity getCurrentActivity() {
		return m_activities.isEmpty() ? null : m_activities.get(m_activities.size() - 1);
	}

	public void addSubActivityNames(String... names) {
		java.util.Collections.addAll(m_subActivityNames, names);
	}

	/** The screen under the current one, or null. */
	public BaseActivity getPrevious() {
		return m_activities.size() < 2 ? null : m_activities.get(m_activities.size() - 2);
	}

	/** Class name of the screen under the current one, or null. */
	public String getLastActivityName() {
		BaseActivity previous = getPrevious();
		return previous == null ? null : previous.getClassName();
	}

	/** Class name of the screen that opened act (it may be closed since, e.g. released on the switch), or null. */
	public String getOpenerName(BaseActivity act) {
		return m_openers.get(act);
	}

	public String getTopActivityKey() {
		BaseActivity top = getCurrentActivity();
		return top == null ? null : top.getClassName();
	}

	/** Whether the screen in front is of that class name. */
	public boolean isTopActivity(String className) {
		return className.equals(getTopActivityKey());
	}

	public BaseActivity getActivity(String key) {
		for (int i = m_activities.size() - 1; i >= 0; i--) {
			if (m_activities.get(i).getClassName().equals(key)) {
				return m_activities.get(i);
			}
		}
		return null;
	}

	/** The intent of the current screen, to bring it back when the program is opened again. */
	public Intent getLastIntent() {
		BaseActivity top = getCurrentActivity();
		return top == null ? null : new Intent(top.getIntent()).setClass(top, top.getClass());
	}

	/** The intent of the screen under the current one, to open it again; null when there is none. */
	public Intent getPreviousIntent() {
		BaseActivity previous = getPrevious();
		return previous == null ? null : new Intent(previous.getIntent()).setClass(previous, previous.getClass());
	}

	/** Logs the live screens, oldest first. */
	public void printStack() {
		for (BaseActivity act : m_activities) {
			com.norraVik.misc.Logger.debug("ActivityController: " + act.getClassName());
		}
	}

	/**
	 * Takes the unread hints off the temporary sessions: the chats with people who are not
	 * friends have their messages marked read.
	 */
	public void cancelTempSessionUnreadHint() {
		BaseActivity act = getCurrentActivity();
		if (act != null) {
			act.getMainApp().getChatCache().markReadExcept(act.getMainApp().getFriendManager().getFriends().keySet());
		}
	}
}
