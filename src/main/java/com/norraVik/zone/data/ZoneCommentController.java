package com.norraVik.zone.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.norraVik.zone.content.MentionInfo;

import org.json.JSONObject;

/** A comment of a zone feed as the server gives it: {"id", "uid", "nick", "text", "replyUid", "replyNick", "time"}. */
public class ZoneCommentController {
	private final JSONObject m_json;

	public ZoneCommentController(JSONObject json) {
		m_json = json != null ? json : new JSONObject();
	}

	public int getId() {
		return m_json.optInt("id");
	}

	public int getUid() {
		return m_json.optInt("uid");
	}

	public String getName() {
		return m_json.optString("nick");
	}

	/** "nick: text", or "nick → other: text" for a reply. */
	public CharSequence getContentText(Context context) {
		SpannableStringBuilder text = new SpannableStringBuilder(getName());
		if (m_json.optString("replyNick").length() > 0) {
			text.append(" \u2192 ").append(m_json.optString("replyNick"));
		}
		return text.append(": ").append(MentionInfo.toDisplay(context, m_json.optString("text"), null));
	}
}
