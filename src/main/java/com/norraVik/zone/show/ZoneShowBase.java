package com.norraVik.zone.show;

import android.os.Message;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.zone.data.ZoneDraftController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone feed list a screen shows (kept by the ZoneManager while it is open): the feeds the IM
 * server gave, newest first. The screen that shows it attaches itself: the list asks the server
 * through that screen (ZoneProtocol), takes in every feed the answers and pushes carry (a new one
 * that belongs to the list goes on top), then tells its listener.
 */
public abstract class ZoneShowBase {
	public interface Listener {
		/** The list took in the service's answer or push (an error answer to this screen too). */
		void onZoneShowChanged(ServerRequestMessage msg);
	}

	private final int m_type;
	private final String m_ownerId;
	protected final List<ZoneDraftController> m_feeds = new ArrayList<ZoneDraftController>();
	private BaseActivity m_act = null;
	private Listener m_listener = null;

	protected ZoneShowBase(int type, String ownerId) {
		m_type = type;
		m_ownerId = ownerId;
	}

	public void attachActivity(final BaseActivity act) {
		m_act = act;
		act.registerBackGroundMsgHandler(ServerRequestMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				ServerRequestMessage reply = ServerRequestMessage.parse(msg.getData());
				if (reply.getTo() == null || reply.getTo().equals(act.getActivityKey())) {
					if (reply.getCommand() == ZoneProtocol.CMD && reply.isOk()) {
						take(reply.getBody());
					}
					if (m_listener != null) {
						m_listener.onZoneShowChanged(reply);
					}
				}
			}
		});
	}

	public void setListener(Listener listener) {
		m_listener = listener;
	}

	/** Asks the service command 82 for the attached screen; keyValues are the body's names and values in turn. */
	public void request(Object... keyValues) {
		m_act.sendMessageToBackGroundProcess(ServerRequestMessage.create(ZoneProtocol.CMD, m_act.getActivityKey(), keyValues));
	}

	/** Loads the list anew (before 0) or the feeds older than the last one shown. */
	public void load(boolean older) {
		int before = older && !m_feeds.isEmpty() ? m_feeds.get(m_feeds.size() - 1).getId() : 0;
		request("op", "list", getListKey(), getListOwner(), "before", before);
	}

	private void take(JSONObject body) {
		String op = body.optString("op");
		if (op.equals("list") && body.optInt(getListKey()) == getListOwner()) {
			if (body.optInt("before") == 0) {
				m_feeds.clear();
			}
			JSONArray feeds = body.optJSONArray("feeds");
			for (int i = 0; feeds != null && i < feeds.length(); i++) {
				m_feeds.add(new ZoneDraftController(feeds.optJSONObject(i)));
			}
		} else if (body.has("feed")) {
			ZoneDraftController feed = new ZoneDraftController(body.optJSONObject("feed"));
			ZoneDraftController old = findFeed(feed.getHashKey());
			if (old != null) {
				m_feeds.set(m_feeds.indexOf(old), feed);
			} else if (holds(feed)) {
				m_feeds.add(0, feed);
			}
		}
	}

	public List<ZoneDraftController> getFeeds() {
		return m_feeds;
	}

	/** The feed of the list with that hash key, or null. */
	public ZoneDraftController findFeed(String hashKey) {
		for (ZoneDraftController feed : m_feeds) {
			if (feed.getHashKey().equals(hashKey)) {
				return feed;
			}
		}
		return null;
	}

	public int getFgType() {
		return m_type;
	}

	public String getOwnerId() {
		return m_ownerId;
	}

	/** The list's key, "type_owner". */
	public String getListHashkey() {
		return m_type + "_" + m_ownerId;
	}

	public String getTitle() {
		return "";
	}

	/** The list request's name ("owner" or "faction") and value. */
	protected abstract String getListKey();

	protected abstract int getListOwner();

	/** Whether a feed the list does not hold yet belongs on it. */
	protected abstract boolean holds(ZoneDraftController feed);
}
