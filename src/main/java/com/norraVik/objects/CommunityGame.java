package com.norraVik.objects;

import org.json.JSONObject;

/** A game of the community as the server gives it: its id, name, introduction, community page and download. */
public class CommunityGame {
	private final int m_gameId;
	private final String m_name;
	private final String m_intro;
	private final String m_url;
	private final String m_download;

	public CommunityGame(int gameId, String name, String intro, String url, String download) {
		m_gameId = gameId;
		m_name = name;
		m_intro = intro;
		m_url = url;
		m_download = download;
	}

	/** From the server's {"id", "name", "intro", "page", "download"}, its addresses on host. */
	public static CommunityGame fromJson(JSONObject game, String host) {
		return new CommunityGame(game.optInt("id"), game.optString("name"), game.optString("intro"), host + game.optString("page"),
				host + game.optString("download"));
	}

	public int getGameId() {
		return m_gameId;
	}

	public String getName() {
		return m_name;
	}

	public String getIntro() {
		return m_intro;
	}

	/** The game's community page. */
	public String getUrl() {
		return m_url;
	}

	public String getDownloadUrl() {
		return m_download;
	}

	@Override
	public String toString() {
		return m_gameId + " " + m_name;
	}
}
