package com.norraVik.manager;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.CommunityGame;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The community as the screens share it (command CMD, "op": game, games, recommend, playing, play,
 * post): the community's game, and what the post being written was given by the screens it opened
 * (its game, role, topic, the friends named). Observers hear which changed (the KEY_ numbers).
 */
public class CommunityManager extends Observable {
	public static final int CMD = 1380;
	public static final int KEY_GAME = 1;
	public static final int KEY_POST_GAME = 2;
	public static final int KEY_POST_ROLE = 3;
	public static final int KEY_TOPIC = 4;
	public static final int KEY_FRIENDS = 8;

	private BaseActivity m_main = null;
	private CommunityGame m_game = null;
	private CommunityGame m_postGame = null;
	private String[] m_postRole = null;
	private String m_topic = "";
	private List<UserInfo> m_selectedFriends = new ArrayList<UserInfo>();
	private boolean m_loginRequested = false;

	/** The main screen, whose community page shows the community's game; it hears the server's answer. */
	public void attach(BaseActivity main) {
		m_main = main;
		ServerRequestMessage.listen(main, CMD, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				JSONObject game = msg.getBody().optJSONObject("game");
				if ("game".equals(msg.getBody().optString("op")) && msg.isOk()) {
					setCommunityGame(game == null ? null : CommunityGame.fromJson(game, m_main.getMainApp().getWebHost()));
				}
			}
		});
	}

	/** Asks the server for the community's game (the first the user plays, else the first it has). */
	public void requestCommunityGame() {
		if (m_main != null) {
			ServerRequestMessage.send(m_main, CMD, "op", "game");
		}
	}

	public synchronized CommunityGame getCommunityGame() {
		return m_game;
	}

	public void setCommunityGame(CommunityGame game) {
		synchronized (this) {
			m_game = game;
		}
		changed(KEY_GAME);
	}

	/** The game of the post being written: the one picked, else the community's. */
	public synchronized CommunityGame getPostGame() {
		return m_postGame != null ? m_postGame : m_game;
	}

	public void setPostGame(CommunityGame game) {
		synchronized (this) {
			m_postGame = game;
		}
		changed(KEY_POST_GAME);
	}

	/** The role the post is written as: {id, name}, or null for the account itself. */
	public synchronized String[] getPostRole() {
		return m_postRole;
	}

	public void setPostRole(String id, String name) {
		synchronized (this) {
			m_postRole = id == null ? null : new String[] { id, name };
		}
		changed(KEY_POST_ROLE);
	}

	/** A page picked the topic of the post. */
	public void onSelectTopic(String topic) {
		synchronized (this) {
			m_topic = topic == null ? "" : topic;
		}
		changed(KEY_TOPIC);
	}

	public synchronized String getTopic() {
		return m_topic;
	}

	public synchronized List<UserInfo> getSelectedFriends() {
		return new ArrayList<UserInfo>(m_selectedFriends);
	}

	/** The friends picked to be named; the screens that asked add them. */
	public void setSelectedFriends(List<UserInfo> friends) {
		synchronized (this) {
			m_selectedFriends = new ArrayList<UserInfo>(friends);
		}
		changed(KEY_FRIENDS);
	}

	/** A visitor's action asked to sign in first. */
	public synchronized void setLoginRequested(boolean requested) {
		m_loginRequested = requested;
	}

	/** The post was sent or given up: what it was given is forgotten. */
	public synchronized void clearPost() {
		m_postGame = null;
		m_postRole = null;
		m_topic = "";
		m_selectedFriends.clear();
	}

	/** The user leaves: nothing is kept. */
	public synchronized void reset() {
		clearPost();
		m_game = null;
		m_main = null;
		deleteObservers();
	}

	private void changed(int key) {
		setChanged();
		notifyObservers(key);
	}
}
