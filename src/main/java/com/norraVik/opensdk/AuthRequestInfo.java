package com.norraVik.opensdk;

/**
 * The request of another app that the authorization screens answer (AuthReceiveActivity fills
 * it): the game, the asking app's package and signature, the game's own information. The package
 * is null once the request is answered.
 */
public class AuthRequestInfo {
	private static final AuthRequestInfo s_instance = new AuthRequestInfo();

	private int m_gameId;
	private String m_packageName;
	private String m_sign;
	private String m_gameInfo;

	public static AuthRequestInfo getInstance() {
		return s_instance;
	}

	public int getGameId() {
		return m_gameId;
	}

	public void setGameId(int gameId) {
		m_gameId = gameId;
	}

	public String getPackageName() {
		return m_packageName;
	}

	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	public String getSign() {
		return m_sign;
	}

	public void setSign(String sign) {
		m_sign = sign;
	}

	public String getGameInfo() {
		return m_gameInfo;
	}

	public void setGameInfo(String gameInfo) {
		m_gameInfo = gameInfo;
	}

	@Override
	public String toString() {
		return "AuthRequestInfo{gameId=" + m_gameId + ", package=" + m_packageName + ", gameInfo=" + m_gameInfo + "}";
	}
}
