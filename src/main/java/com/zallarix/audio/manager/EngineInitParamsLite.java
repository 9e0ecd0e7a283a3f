package com.zallarix.audio.manager;

/**
 * What the voice engine starts with: the engine library's path (null: the default one), the
 * user, the product, the folder of its logs, the network and engine types, the mode and the
 * local port.
 */
public class EngineInitParamsLite {
	private final String m_soPath;
	private final int m_uid;
	private final String m_productName;
	private final String m_logDir;
	private final int m_netType;
	private final int m_engineType;
	private final int m_mode;
	private final int m_port;

	public EngineInitParamsLite(String soPath, int uid, String productName, String logDir, int netType, int engineType, int mode, int port) {
		m_soPath = soPath;
		m_uid = uid;
		m_productName = productName;
		m_logDir = logDir;
		m_netType = netType;
		m_engineType = engineType;
		m_mode = mode;
		m_port = port;
	}

	public String getSoPath() {
		return m_soPath;
	}

	public int getUid() {
		return m_uid;
	}

	public String getProductName() {
		return m_productName;
	}

	public String getLogDir() {
		return m_logDir;
	}

	public int getNetType() {
		return m_netType;
	}

	public int getEngineType() {
		return m_engineType;
	}

	public int getMode() {
		return m_mode;
	}

	public int getPort() {
		return m_port;
	}
}
