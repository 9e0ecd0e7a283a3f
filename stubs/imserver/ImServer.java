package imserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for the IM server, for running and testing the client. It keeps its state in memory
 * (nothing is written to disk) and speaks the client's wire protocol: one TCP connection per
 * client, each packet one line of UTF-8 JSON {"cmd": n, "seq": n, "body": {...}}; a reply carries
 * the request's cmd and seq, a packet the server pushes by itself has seq 0.
 * <p>
 * It signs any account in: the first sign-in of an account creates it (uid 10001, 10002, ...,
 * nick = account) and later sign-ins must give the same password. It answers the server time, the
 * heartbeat and the logout, and pushes a kick-out to the older connection when an account signs in
 * again. Every other command is answered with code 3 "unsupported"; the commands of later areas are
 * added as handlers in {@link #ImServer(ServerSocket)}.
 * <p>
 * Start it from the project root with {@code java stubs/imserver/ImServer.java [port]} (default
 * port 7600, bound to 127.0.0.1), or in-process with {@link #start(int)}.
 */
public final class ImServer {
	public static final int DEFAULT_PORT = 7600;

	public static final int CMD_SIGN_IN = 1;
	public static final int CMD_SERVER_TIME = 2;
	public static final int CMD_HEARTBEAT = 3;
	public static final int CMD_LOGOUT = 29;
	public static final int CMD_KICK_OUT = 31;

	public static final int CODE_OK = 0;
	public static final int CODE_WRONG_PASSWORD = 1;
	public static final int CODE_EMPTY = 2;
	public static final int CODE_UNSUPPORTED = 3;
	public static final int CODE_NOT_SIGNED_IN = 4;

	/** Answers one request; returns the reply body, or null to send no reply. */
	interface Handler {
		Map<String, Object> handle(Connection conn, Map<String, Object> body);
	}

	private final ServerSocket m_serverSocket;
	private final State m_state = new State();
	private final Map<Integer, Handler> m_handlers = new HashMap<Integer, Handler>();
	private final Set<Connection> m_connections = ConcurrentHashMap.newKeySet();
	private final AtomicInteger m_connectionCount = new AtomicInteger();
	private final Thread m_acceptThread;
	private volatile boolean m_stopped;
	private volatile boolean m_log;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ImServer server = new ImServer(bind(port));
		server.m_log = true;
		server.m_acceptThread.start();
		System.out.println("ImServer listening on 127.0.0.1:" + server.getPort());
		server.m_acceptThread.join();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with empty state. */
	public static ImServer start(int port) throws IOException {
		ImServer server = new ImServer(bind(port));
		server.m_acceptThread.start();
		return server;
	}

	private static ServerSocket bind(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return socket;
	}

	private ImServer(ServerSocket serverSocket) {
		m_serverSocket = serverSocket;
		m_handlers.put(CMD_SIGN_IN, this::signIn);
		m_handlers.put(CMD_SERVER_TIME, this::serverTime);
		m_handlers.put(CMD_HEARTBEAT, this::heartbeat);
		m_handlers.put(CMD_LOGOUT, this::logout);
		m_acceptThread = new Thread(this::acceptLoop, "imserver-accept");
		m_acceptThread.setDaemon(true);
	}

	public int getPort() {
		return m_serverSocket.getLocalPort();
	}

	/** Stops listening and closes every client connection. */
	public void stop() {
		m_stopped = true;
		try {
			m_serverSocket.close();
		} catch (IOException e) {
			log("closing the server socket: " + e);
		}
		dropConnections();
		try {
			m_acceptThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Closes every client socket (the server keeps listening), so a client must reconnect. */
	public void dropConnections() {
		for (Connection conn : new ArrayList<Connection>(m_connections)) {
			conn.close();
		}
	}

	private void acceptLoop() {
		while (!m_stopped) {
			Socket socket;
			try {
				socket = m_serverSocket.accept();
			} catch (IOException e) {
				if (!m_stopped) {
					log("accept failed: " + e);
				}
				return;
			}
			try {
				Connection conn = new Connection(socket, m_connectionCount.incrementAndGet());
				m_connections.add(conn);
				Thread thread = new Thread(conn::readLoop, "imserver-conn-" + conn.m_id);
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				log("could not open a connection: " + e);
				closeQuietly(socket);
			}
		}
	}

	private void dispatch(Connection conn, String line) {
		Map<String, Object> packet;
		int cmd;
		int seq;
		try {
			packet = Json.asObject(Json.parse(line));
			cmd = Json.asInt(packet.get("cmd"));
			seq = packet.containsKey("seq") ? Json.asInt(packet.get("seq")) : 0;
		} catch (RuntimeException e) {
			log("conn " + conn.m_id + ": bad packet ignored (" + e.getMessage() + "): " + line);
			return;
		}
		Object bodyValue = packet.get("body");
		Map<String, Object> body = bodyValue instanceof Map ? Json.asObject(bodyValue)
				: new LinkedHashMap<String, Object>();

		Map<String, Object> reply;
		Handler handler = m_handlers.get(cmd);
		if (conn.m_account == null && cmd != CMD_SIGN_IN && cmd != CMD_SERVER_TIME && cmd != CMD_HEARTBEAT) {
			reply = error(CODE_NOT_SIGNED_IN, "not signed in");
		} else if (handler == null) {
			reply = error(CODE_UNSUPPORTED, "unsupported");
		} else {
			reply = handler.handle(conn, body);
		}
		if (reply != null) {
			conn.send(cmd, seq, reply);
		}
		if (conn.m_closeAfterReply) {
			conn.close();
		}
	}

	// ---- handlers ----

	private Map<String, Object> signIn(Connection conn, Map<String, Object> body) {
		String account = body.get("account") instanceof String ? (String) body.get("account") : "";
		String password = body.get("password") instanceof String ? (String) body.get("password") : "";
		if (account.isEmpty() || password.isEmpty()) {
			return error(CODE_EMPTY, "empty account or password");
		}
		Account acc = m_state.signIn(account, password);
		if (acc == null) {
			log("conn " + conn.m_id + ": wrong password for " + account);
			return error(CODE_WRONG_PASSWORD, "wrong password");
		}
		Connection older = m_state.setOnline(acc, conn);
		if (older != null) {
			Map<String, Object> kick = new LinkedHashMap<String, Object>();
			kick.put("reason", "account " + account + " signed in on another connection");
			older.send(CMD_KICK_OUT, 0, kick);
			older.close();
			log("conn " + older.m_id + ": kicked out, " + account + " signed in on conn " + conn.m_id);
		}
		conn.m_token = UUID.randomUUID().toString();
		log("conn " + conn.m_id + ": signed in " + account + " (uid " + acc.m_uid + ")");

		Map<String, Object> reply = ok();
		reply.put("uid", acc.m_uid);
		reply.put("account", acc.m_account);
		reply.put("nick", acc.m_nick);
		reply.put("token", conn.m_token);
		return reply;
	}

	private Map<String, Object> serverTime(Connection conn, Map<String, Object> body) {
		Map<String, Object> reply = ok();
		reply.put("time", System.currentTimeMillis());
		return reply;
	}

	private Map<String, Object> heartbeat(Connection conn, Map<String, Object> body) {
		return ok();
	}

	private Map<String, Object> logout(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		log("conn " + conn.m_id + ": " + (acc == null ? "" : acc.m_account) + " logged out");
		conn.m_closeAfterReply = true;
		return ok();
	}

	private static Map<String, Object> ok() {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", CODE_OK);
		return reply;
	}

	private static Map<String, Object> error(int code, String text) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		reply.put("error", text);
		return reply;
	}

	private void log(String text) {
		if (m_log) {
			System.out.println("[imserver] " + text);
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	// ---- state ----

	/** One account of the stand-in. */
	static final class Account {
		final int m_uid;
		final String m_account;
		final String m_password;
		String m_nick;

		Account(int uid, String account, String password) {
			m_uid = uid;
			m_account = account;
			m_password = password;
			m_nick = account;
		}
	}

	/** The server's memory: accounts by name and the connection each signed-in account uses. */
	static final class State {
		private final Map<String, Account> m_accounts = new HashMap<String, Account>();
		private final Map<String, Connection> m_online = new HashMap<String, Connection>();
		private int m_nextUid = 10001;

		/** The account after a sign-in (created on its first one), or null for a wrong password. */
		synchronized Account signIn(String account, String password) {
			Account acc = m_accounts.get(account);
			if (acc == null) {
				acc = new Account(m_nextUid++, account, password);
				m_accounts.put(account, acc);
			}
			return acc.m_password.equals(password) ? acc : null;
		}

		/** Marks acc signed in on conn; returns the older connection of that account, or null. */
		synchronized Connection setOnline(Account acc, Connection conn) {
			if (conn.m_account != null && conn.m_account != acc) {
				m_online.remove(conn.m_account.m_account, conn);
			}
			conn.m_account = acc;
			Connection older = m_online.put(acc.m_account, conn);
			if (older == null || older == conn) {
				return null;
			}
			older.m_account = null;
			return older;
		}

		/** Forgets conn as the connection of its account. */
		synchronized void setOffline(Connection conn) {
			if (conn.m_account != null) {
				m_online.remove(conn.m_account.m_account, conn);
			}
		}

	}

	/** One client's TCP connection: read by its own thread, written under its own lock. */
	final class Connection {
		final int m_id;
		private final Socket m_socket;
		private final BufferedReader m_reader;
		private final Writer m_writer;
		volatile Account m_account;
		volatile String m_token;
		volatile boolean m_closeAfterReply;
		private boolean m_closed;

		Connection(Socket socket, int id) throws IOException {
			m_socket = socket;
			m_id = id;
			socket.setTcpNoDelay(true);
			m_reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			m_writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void readLoop() {
			log("conn " + m_id + ": opened from " + m_socket.getRemoteSocketAddress());
			try {
				String line;
				while ((line = m_reader.readLine()) != null) {
					if (!line.isBlank()) {
						dispatch(this, line);
					}
				}
			} catch (IOException e) {
				// the socket was closed or broke: the connection ends
			} finally {
				close();
			}
		}

		/** Writes one packet; false when the connection is closed or the write fails. */
		synchronized boolean send(int cmd, int seq, Map<String, Object> body) {
			if (m_closed) {
				return false;
			}
			Map<String, Object> packet = new LinkedHashMap<String, Object>();
			packet.put("cmd", cmd);
			packet.put("seq", seq);
			packet.put("body", body);
			try {
				m_writer.write(Json.write(packet));
				m_writer.write('\n');
				m_writer.flush();
				return true;
			} catch (IOException e) {
				log("conn " + m_id + ": write failed: " + e);
				return false;
			}
		}

		void close() {
			synchronized (this) {
				if (m_closed) {
					return;
				}
				m_closed = true;
			}
			m_state.setOffline(this);
			m_connections.remove(this);
			closeQuietly(m_socket);
			log("conn " + m_id + ": closed");
		}
	}

	// ---- JSON ----

	/**
	 * A small JSON codec: objects become LinkedHashMap, arrays ArrayList, integral numbers Long
	 * (others Double), and strings, booleans and null themselves.
	 */
	static final class Json {
		private final String m_text;
		private int m_pos;

		private Json(String text) {
			m_text = text;
		}

		static Object parse(String text) {
			Json json = new Json(text);
			json.skipSpace();
			Object value = json.readValue();
			json.skipSpace();
			if (json.m_pos != text.length()) {
				throw json.fail("text after the value");
			}
			return value;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> asObject(Object value) {
			if (!(value instanceof Map)) {
				throw new IllegalArgumentException("not a JSON object");
			}
			return (Map<String, Object>) value;
		}

		static int asInt(Object value) {
			if (!(value instanceof Number)) {
				throw new IllegalArgumentException("not a number: " + value);
			}
			return ((Number) value).intValue();
		}

		static String write(Object value) {
			StringBuilder out = new StringBuilder();
			write(value, out);
			return out.toString();
		}

		private static void write(Object value, StringBuilder out) {
			if (value == null) {
				out.append("null");
			} else if (value instanceof String) {
				writeString((String) value, out);
			} else if (value instanceof Boolean) {
				out.append(value.toString());
			} else if (value instanceof Double || value instanceof Float) {
				double d = ((Number) value).doubleValue();
				out.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : value.toString());
			} else if (value instanceof Number) {
				out.append(value.toString());
			} else if (value instanceof Map) {
				out.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					if (!first) {
						out.append(',');
					}
					first = false;
					writeString(String.valueOf(entry.getKey()), out);
					out.append(':');
					write(entry.getValue(), out);
				}
				out.append('}');
			} else if (value instanceof List) {
				out.append('[');
				boolean first = true;
				for (Object item : (List<?>) value) {
					if (!first) {
						out.append(',');
					}
					first = false;
					write(item, out);
				}
				out.append(']');
			} else {
				writeString(value.toString(), out);
			}
		}

		private static void writeString(String s, StringBuilder out) {
			out.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\b': out.append("\\b"); break;
				case '\f': out.append("\\f"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				default:
					if (c < 0x20) {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
				}
			}
			out.append('"');
		}

		private Object readValue() {
			if (m_pos >= m_text.length()) {
				throw fail("value expected");
			}
			char c = m_text.charAt(m_pos);
			switch (c) {
			case '{': return readObject();
			case '[': return readArray();
			case '"': return readString();
			case 't': return readWord("true", Boolean.TRUE);
			case 'f': return readWord("false", Boolean.FALSE);
			case 'n': return readWord("null", null);
			default:
				if (c == '-' || (c >= '0' && c <= '9')) {
					return readNumber();
				}
				throw fail("unexpected '" + c + "'");
			}
		}

		private Map<String, Object> readObject() {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			m_pos++;
			skipSpace();
			if (peek() == '}') {
				m_pos++;
				return map;
			}
			while (true) {
				skipSpace();
				if (peek() != '"') {
					throw fail("name expected");
				}
				String name = readString();
				skipSpace();
				expect(':');
				skipSpace();
				map.put(name, readValue());
				skipSpace();
				if (peek() == ',') {
					m_pos++;
				} else {
					expect('}');
					return map;
				}
			}
		}

		private List<Object> readArray() {
			List<Object> list = new ArrayList<Object>();
			m_pos++;
			skipSpace();
			if (peek() == ']') {
				m_pos++;
				return list;
			}
			while (true) {
				skipSpace();
				list.add(readValue());
				skipSpace();
				if (peek() == ',') {
					m_pos++;
				} else {
					expect(']');
					return list;
				}
			}
		}

		private String readString() {
			StringBuilder sb = new StringBuilder();
			m_pos++;
			while (true) {
				if (m_pos >= m_text.length()) {
					throw fail("unterminated string");
				}
				char c = m_text.charAt(m_pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (m_pos >= m_text.length()) {
					throw fail("unterminated escape");
				}
				char e = m_text.charAt(m_pos++);
				switch (e) {
				case '"': sb.append('"'); break;
				case '\\': sb.append('\\'); break;
				case '/': sb.append('/'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (m_pos + 4 > m_text.length()) {
						throw fail("short \\u escape");
					}
					try {
						sb.append((char) Integer.parseInt(m_text.substring(m_pos, m_pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw fail("bad \\u escape");
					}
					m_pos += 4;
					break;
				default:
					throw fail("bad escape \\" + e);
				}
			}
		}

		private Object readNumber() {
			int start = m_pos;
			boolean integral = true;
			if (peek() == '-') {
				m_pos++;
			}
			while (m_pos < m_text.length()) {
				char c = m_text.charAt(m_pos);
				if (c >= '0' && c <= '9') {
					m_pos++;
				} else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
					integral = false;
					m_pos++;
				} else {
					break;
				}
			}
			String number = m_text.substring(start, m_pos);
			try {
				if (integral) {
					try {
						return Long.parseLong(number);
					} catch (NumberFormatException tooLong) {
						return Double.parseDouble(number);
					}
				}
				return Double.parseDouble(number);
			} catch (NumberFormatException e) {
				throw fail("bad number " + number);
			}
		}

		private Object readWord(String word, Object value) {
			if (!m_text.startsWith(word, m_pos)) {
				throw fail("unexpected word");
			}
			m_pos += word.length();
			return value;
		}

		private void skipSpace() {
			while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos))) {
				m_pos++;
			}
		}

		private char peek() {
			return m_pos < m_text.length() ? m_text.charAt(m_pos) : '\0';
		}

		private void expect(char c) {
			if (peek() != c) {
				throw fail("'" + c + "' expected");
			}
			m_pos++;
		}

		private IllegalArgumentException fail(String what) {
			return new IllegalArgumentException(what + " at " + m_pos);
		}
	}
}
