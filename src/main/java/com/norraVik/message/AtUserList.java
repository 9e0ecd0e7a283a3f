package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.zone.data.ZoneCommentController;
import com.norraVik.zone.data.ZoneDraftController;

import java.util.ArrayList;

/**
 * Type 1260: the users picked to @ (names and hash keys, ZoneAtSelectView gives them back), and
 * a zone comment or forward a screen sends to the background service (sub-type SUB_COMMENT or
 * SUB_FORWARD): the feed, the comment it answers, the text.
 */
public class AtUserList extends BaseMessage {
	public static final int TYPE = 1260;
	public static final int SUB_COMMENT = 4;
	public static final int SUB_FORWARD = 16;

	private AtUserList(Bundle data) {
		super(TYPE, data);
	}

	public static AtUserList obtain(int subType) {
		AtUserList msg = new AtUserList(null);
		msg.setSubType(subType);
		return msg;
	}

	public static AtUserList parse(Bundle data) {
		return new AtUserList(data);
	}

	public void setHashKey(String listHashKey) {
		m_data.putString("hashKey", listHashKey);
	}

	/** Set when the message is sent again (from a draft). */
	public void setFlag(boolean flag) {
		m_data.putBoolean("flag", flag);
	}

	public void setIsFeedComment(boolean feedComment) {
		m_data.putBoolean("feedComment", feedComment);
	}

	/** The comment replied to; the indexes are those of the feed and the comment on the screen. */
	public void setReplyTarget(int feedIndex, int commentIndex, ZoneCommentController comment) {
		m_data.putInt("reply", comment.getId());
	}

	public int getReplyId() {
		return m_data.getBoolean("feedComment") ? 0 : m_data.getInt("reply");
	}

	/** The feed commented or forwarded (its index on the screen). */
	public void setFeed(int index, ZoneDraftController feed) {
		m_data.putInt("feed", feed.getId());
		m_data.putString("target", feed.getName() + ": " + feed.getText());
	}

	public int getFeedId() {
		return m_data.getInt("feed");
	}

	public String getTarget() {
		return m_data.getString("target", "");
	}

	public void setContent(String content) {
		m_data.putString("content", content);
	}

	public String getContent() {
		return m_data.getString("content", "");
	}

	public void setTime(long time) {
		m_data.putLong("time", time);
	}

	public void addAt(String name, String hashKey) {
		ArrayList<String> names = getList("atNames");
		ArrayList<String> keys = getList("atIds");
		names.add(name);
		keys.add(hashKey);
		m_data.putStringArrayList("atNames", names);
		m_data.putStringArrayList("atIds", keys);
	}

	public int getAtCount() {
		return getList("atIds").size();
	}

	public String getAtName(int i) {
		return getList("atNames").get(i);
	}

	/** The hash key of the i-th user. */
	public String getAtId(int i) {
		return getList("atIds").get(i);
	}

	private ArrayList<String> getList(String key) {
		ArrayList<String> list = m_data.getStringArrayList(key);
		return list != null ? list : new ArrayList<String>();
	}
}
