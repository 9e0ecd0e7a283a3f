package com.norraVik.net;

import android.os.Handler;
import android.os.Looper;

import com.norraVik.core.CoService;
import com.norraVik.core.SessionManager;
import com.norraVik.misc.Logger;
import com.norraVik.state.LoginStateMachine;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * The background service's TCP connection to the IM server, whose address ("host:port") is the
 * setting IM_SERVER, by default R.string.im_server. A reader thread takes the server's packets
 * (one JSON line each) and hands them to the SessionManager on the service's main thread; a
 * writer thread writes the PacketSender's packets. The login state machine is told, on the main
 * thread, when the connection is up, when it cannot be made and when it drops.
 */
public class ConnectionController {
	/** The setting that holds the server address. */
	public static final String SERVER_KEY = "IM_SERVER";
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private final CoService m_service;
	private final Handler m_mainHandler;
	private final PacketSender m_sender;
	private SessionManager m_sessionManager = null;
	/** The current connection, open or being made; null when there is none. */
	private Connection m_connection = null;

	public ConnectionController(CoService service) {
		m_service = service;
		m_mainHandler = new Handler(service.getMainLooper() != null ? service.getMainLooper() : Looper.getMainLooper());
		m_sender = new PacketSender(this);
	}

	/** The session that the server's packets are delivered to. */
	public void setSessionManager(SessionManager sessionManager) {
		m_sessionManager = sessionManager;
	}

	public PacketSender getSender() {
		return m_sender;
	}

	public synchronized boolean isConnected() {
		return m_connection != null && m_connection.m_open;
	}

	public synchronized boolean isConnecting() {
		return m_connection != null && !m_connection.m_open;
	}

	/**
	 * Opens the connection to the server unless one is open or being made. The state machine
	 * learns the outcome (onConnected or onConnectFailed); when the connection is already open it
	 * is told onConnected again.
	 */
	public synchronized void connect() {
		if (m_connection != null) {
			if (m_connection.m_open) {
				final Connection conn = m_connection;
				m_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onConnected(conn);
					}
				});
			}
			return;
		}
		String address = getServerAddress();
		int colon = (address != null) ? address.lastIndexOf(':') : -1;
		int port = -1;
		if (colon > 0) {
			try {
				port = Integer.parseInt(address.substring(colon + 1).trim());
			} catch (NumberFormatException e) {
				port = -1;
			}
		}
		final Connection conn = new Connection(colon > 0 ? address.substring(0, colon).trim() : null, port);
		m_connection = conn;
		if (conn.m_host == null || port <= 0 || port > 65535) {
			Logger.error("ConnectionController, bad server address: " + address);
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onConnectFailed(conn, "bad server address " + address);
				}
			});
			return;
		}
		Logger.info("ConnectionController, connecting to " + conn.m_host + ":" + port);
		Thread reader = new Thread(conn, "IMConnection-" + conn.m_host + ":" + port);
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Closes the connection on purpose, after the packets already sent are written. Nobody is
	 * told of it as a drop.
	 */
	public synchronized void stop() {
		Connection conn = m_connection;
		m_connection = null;
		if (conn != null) {
			Logger.info("ConnectionController, connection closed");
			conn.close();
		}
	}

	/**
	 * Breaks the connection as if it had dropped (e.g. the server stopped answering): the state
	 * machine is told onConnectionLost.
	 */
	public synchronized void disconnect() {
		if (m_connection != null) {
			Logger.warn("ConnectionController, connection given up");
			m_connection.closeSocket();
		}
	}

	/** Writes one packet line on the writer thread; false when there is no open connection. */
	synchronized boolean write(final String line) {
		final Connection conn = m_connection;
		if (conn == null || !conn.m_open) {
			return false;
		}
		try {
			conn.m_writerThread.execute(new Runnable() {
				@Override
				public void run() {
					if (conn.m_socket.isClosed()) {
						return;
					}
					try {
						conn.m_writer.write(line);
						conn.m_writer.write('\n');
						conn.m_writer.flush();
					} catch (IOException e) {
						Logger.error("ConnectionController, write failed: " + e);
						conn.closeSocket();
					}
				}
			});
		} catch (RejectedExecutionException e) {
			return false;
		}
		return true;
	}

	private String getServerAddress() {
		String address = null;
		if (m_service.appConfig != null) {
			address = m_service.appConfig.getStringValue(SERVER_KEY);
		}
		if (address == null || address.trim().length() == 0) {
			address = m_service.getString(R.string.im_server);
		}
		return address.trim();
	}

	private LoginStateMachine getStateMachine() {
		return m_service.getLoginState();
	}

	// ---- on the main thread ----

	private void onConnected(Connection conn) {
		synchronized (this) {
			if (conn != m_connection) {
				return;
			}
		}
		Logger.info("ConnectionController, connected");
		getStateMachine().onConnected();
	}

	private void onConnectFailed(Connection conn, String error) {
		synchronized (this) {
			if (conn != m_connection) {
				return;
			}
			m_connection = null;
		}
		conn.close();
		Logger.warn("ConnectionController, cannot connect: " + error);
		getStateMachine().onConnectFailed(error);
	}

	private void onConnectionLost(Connection conn) {
		synchronized (this) {
			if (conn != m_connection) {
				return;
			}
			m_connection = null;
		}
		conn.close();
		Logger.warn("ConnectionController, connection dropped");
		getStateMachine().onConnectionLost();
	}

	private void onPacket(Connection conn, String line) {
		synchronized (this) {
			if (conn != m_connection) {
				return;
			}
		}
		JSONObject packet;
		try {
			packet = new JSONObject(line);
		} catch (JSONException e) {
			Logger.error("ConnectionController, unreadable packet: " + line);
			return;
		}
		int cmd = packet.optInt("cmd", -1);
		int seq = packet.optInt("seq", 0);
		JSONObject body = packet.optJSONObject("body");
		if (body == null) {
			body = new JSONObject();
		}
		if (m_sessionManager == null) {
			Logger.error("ConnectionController, no session for packet " + cmd);
			return;
		}
		m_sessionManager.dispatch(cmd, seq, body);
	}

	/** One connection: its socket, the reader (run) and the writer thread. */
	private class Connection implements Runnable {
		final String m_host;
		final int m_port;
		final Socket m_socket = new Socket();
		final ExecutorService m_writerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "IMConnection-writer");
				t.setDaemon(true);
				return t;
			}
		});
		volatile Writer m_writer = null;
		/** Set once the socket is connected. */
		volatile boolean m_open = false;
		/** Set when the connection is closed on purpose. */
		volatile boolean m_closed = false;

		Connection(String host, int port) {
			m_host = host;
			m_port = port;
		}

		@Override
		public void run() {
			BufferedReader reader;
			try {
				m_socket.connect(new InetSocketAddress(m_host, m_port), CONNECT_TIMEOUT);
				m_socket.setTcpNoDelay(true);
				m_socket.setKeepAlive(true);
				m_writer = new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream(), StandardCharsets.UTF_8));
				reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
			} catch (final IOException e) {
				if (!m_closed) {
					m_mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onConnectFailed(Connection.this, String.valueOf(e.getMessage()));
						}
					});
				}
				closeSocket();
				return;
			}
			synchronized (ConnectionController.this) {
				if (m_closed) {
					closeSocket();
					return;
				}
				m_sender.reset();
				m_open = true;
			}
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onConnected(Connection.this);
				}
			});
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					final String packet = line;
					m_mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onPacket(Connection.this, packet);
						}
					});
				}
				Logger.info("ConnectionController, the server closed the connection");
			} catch (IOException e) {
				if (!m_closed) {
					Logger.warn("ConnectionController, read failed: " + e);
				}
			}
			if (!m_closed) {
				m_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onConnectionLost(Connection.this);
					}
				});
			}
			closeSocket();
		}

		/** Closes on purpose once the packets already queued are written. */
		void close() {
			m_closed = true;
			try {
				m_writerThread.execute(new Runnable() {
					@Override
					public void run() {
						closeSocket();
					}
				});
				m_writerThread.shutdown();
			} catch (RejectedExecutionException e) {
				closeSocket();
			}
			if (!m_open) {
				// a connect in progress is broken off at once
				closeSocket();
			}
		}

		void closeSocket() {
			try {
				m_socket.close();
			} catch (IOException e) {
				// the socket is unusable either way
			}
		}
	}
}
