package com.norraVik.objects;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A chat object: something the user chats with and the screens show, a user, a cluster or a
 * discuss group. It has a hash key (see HashkeyHelper), a name and an avatar (the image's URL and
 * a version that grows when the image changes). T is the type of the object's id: an Integer for
 * users and clusters, a String for discuss groups.
 *
 * The ContactStore keeps these objects and saves them; a setter that changes an object marks it
 * changed, and the store's save clears the mark.
 */
public abstract class ChatSessionUtil<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int m_type;
	private final T m_id;
	private String m_name = "";
	private String m_avatarUrl = "";
	private int m_avatarVersion = 0;
	private transient boolean m_changed = false;

	protected ChatSessionUtil(int type, T id) {
		m_type = type;
		m_id = id;
	}

	/** The type part of the hash key, one of the HashkeyHelper TYPE_ values. */
	public int getType() {
		return m_type;
	}

	public T getObjectId() {
		return m_id;
	}

	public String getHashKey() {
		return HashkeyHelper.makeKey(m_type, String.valueOf(m_id));
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		String value = name != null ? name : "";
		if (!value.equals(m_name)) {
			m_name = value;
			markChanged();
		}
	}

	/** The name the screens show for the object; the name unless a subclass knows better. */
	public String getDisplayName() {
		return m_name;
	}

	public String getAvatarUrl() {
		return m_avatarUrl;
	}

	public int getAvatarVersion() {
		return m_avatarVersion;
	}

	/** True when the object changed since the store last saved it. */
	public boolean isChanged() {
		return m_changed;
	}

	protected void markChanged() {
		m_changed = true;
	}

	/** The store has saved the object. */
	public void clearChanged() {
		m_changed = false;
	}

	/**
	 * Puts what the screens show of the object into data: "type", "hashKey", "name",
	 * "displayName", "avatarUrl", "avatarVersion". Subclasses add their own fields.
	 */
	public void writeTo(Bundle data) {
		data.putInt("type", m_type);
		data.putString("hashKey", getHashKey());
		data.putString("name", m_name);
		data.putString("displayName", getDisplayName());
		data.putString("avatarUrl", m_avatarUrl);
		data.putInt("avatarVersion", m_avatarVersion);
	}
}
