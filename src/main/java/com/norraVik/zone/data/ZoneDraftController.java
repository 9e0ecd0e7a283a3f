package com.norraVik.zone.data;

import android.content.Context;
import com.norraVik.zone.Span.MentionSpan;
import com.norraVik.zone.content.MentionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone feed as the server gives it: {"id", "uid", "nick", "text", "pics": [url], "time" (s),
 * "praises": [{"uid", "nick"}], "comments": [comment], "tran": the feed it forwards, "faction"};
 * or a post, comment or forward the service keeps as a draft: {"draft", "type" (DRAFT_FEED,
 * DRAFT_COMMENT, DRAFT_TRAN), "text", "pics": [path], "target": what it answers, "error"}.
 */
public class ZoneDraftController {
	public static final int DRAFT_FEED = 1;
	public static final int DRAFT_COMMENT = 2;
	public static final int DRAFT_TRAN = 3;

	private final JSONObject m_json;

	public ZoneDraftController(JSONObject json) {
		m_json = json != null ? json : new JSONObject();
	}

	public JSONObject getJson() {
		return m_json;
	}

	public int getId() {
		return m_json.optInt("id");
	}

	/** The feed's key in the lists and screens: its id as text. */
	public String getHashKey() {
		return String.valueOf(getId());
	}

	public int getUid() {
		return m_json.optInt("uid");
	}

	public String getName() {
		return m_json.optString("nick");
	}

	public String getText() {
		return m_json.optString("text");
	}

	/** The text as shown: its faces, mentions "@name" tapped to the listener. */
	public CharSequence getDisplayText(Context context, MentionSpan.Listener listener) {
		return MentionInfo.toDisplay(context, getText(), listener);
	}

	public ArrayList<String> getPics() {
		ArrayList<String> pics = new ArrayList<String>();
		JSONArray array = m_json.optJSONArray("pics");
		for (int i = 0; array != null && i < array.length(); i++) {
			pics.add(array.optString(i));
		}
		return pics;
	}

	public long getTime() {
		return m_json.optLong("time");
	}

	/** The feed this one forwards, or null. */
	public ZoneDraftController getTran() {
		JSONObject tran = m_json.optJSONObject("tran");
		return tran == null ? null : new ZoneDraftController(tran);
	}

	public List<String> getPraiseNames() {
		List<String> names = new ArrayList<String>();
		JSONArray praises = m_json.optJSONArray("praises");
		for (int i = 0; praises != null && i < praises.length(); i++) {
			names.add(praises.optJSONObject(i).optString("nick"));
		}
		return names;
	}

	public boolean isPraisedBy(int uid) {
		JSONArray praises = m_json.optJSONArray("praises");
		for (int i = 0; praises != null && i < praises.length(); i++) {
			if (praises.optJSONObject(i).optInt("uid") == uid) {
				return true;
			}
		}
		return false;
	}

	public int getCommentCount() {
		JSONArray comments = m_json.optJSONArray("comments");
		return comments == null ? 0 : comments.length();
	}

	public ZoneCommentController getComment(int i) {
		return new ZoneCommentController(m_json.optJSONArray("comments").optJSONObject(i));
	}

	public int getDraftId() {
		return m_json.optInt("draft", -1);
	}

	public int getDraftType() {
		return m_json.optInt("type");
	}

	/** What a comment or forward draft answers: "name: text" of its feed. */
	public String getTarget() {
		return m_json.optString("target");
	}

	/** Why the draft's last sending failed. */
	public String getError() {
		return m_json.optString("error");
	}
}
