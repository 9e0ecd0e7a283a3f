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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
 * An HTTP listener on the next port (7601 by default; {@link #getHttpPort()}) serves the client's
 * HTTP requests: POST /feedback stores the user's feedback ({@link #getFeedback()}).
 * <p>
 * The account area: the own signature (25), profile (33) and profile edit (34), and the password
 * and mail requests (50: change, register by mail, mail a reset code, reset; the mailed codes are
 * kept, {@link #getMailedCode}); GET /funswregister.aspx is the phone account web service (SMS
 * codes kept, {@link #getSmsCode}).
 * <p>
 * Friends and discuss groups: the friend list (7), adding (16) and removing (17) a friend, both
 * sides at once, and the discuss groups: list (83), create (10), invite (13), quit (14). A change
 * pushes (seq 0) the changed list (7 or 83) to the other accounts concerned that are online.
 * <p>
 * Chat messages: a message (5) to a user or to a discuss group's other members (a text, a
 * picture, a file, a voice clip or merged messages, whose whole GET /merge/<id> serves) is relayed
 * to the receivers online and kept in each one's queue until it acknowledges it (6); what is
 * still queued is pushed (4) right after the receiver's next sign-in. An account that turns its
 * roaming on (38) has its messages kept and gets a chat's on request; a voice message's words
 * (80) are those its sender gave; reports (1220) are kept ({@link #getReports()}).
 * <p>
 * The zone: feeds (82: list, detail, post with pictures served at GET /zone/<name>, a shared page or
 * a video, comment, praise, forward; seen by the owner's friends, or everyone when the owner opens
 * the zone, less those the owner keeps out and invisible feeds), a faction's feeds (its members),
 * the notices they make (96), the zone permissions (1280) and a feed's permission (1281).
 * <p>
 * Start it from the project root with {@code java stubs/imserver/ImServer.java [port]} (default
 * port 7600, bound to 127.0.0.1), or in-process with {@link #start(int)}.
 */
public final class ImServer {
	public static final int DEFAULT_PORT = 7600;
	/** The HTTP listener (e.g. the feedback page) is on the port after the IM port. */
	public static final int DEFAULT_HTTP_PORT = DEFAULT_PORT + 1;

	public static final int CMD_SIGN_IN = 1;
	public static final int CMD_SERVER_TIME = 2;
	public static final int CMD_HEARTBEAT = 3;
	public static final int CMD_LOGOUT = 29;
	public static final int CMD_KICK_OUT = 31;
	/** The account area: own signature, profile, profile edit, password and mail requests. */
	public static final int CMD_SIGNATURE = 25;
	public static final int CMD_PROFILE = 33;
	public static final int CMD_PROFILE_EDIT = 34;
	public static final int CMD_FIND_PASSWORD = 50;
	/** The signed-in account's game roles (list, add, set current, set online); see role(). */
	public static final int CMD_ROLE = 200;

	public static final int CODE_OK = 0;
	public static final int CODE_WRONG_PASSWORD = 1;
	public static final int CODE_EMPTY = 2;
	public static final int CODE_UNSUPPORTED = 3;
	public static final int CODE_NOT_SIGNED_IN = 4;
	/** The account area's codes: a bad value, an existing account, an unknown mail, a wrong reset code. */
	public static final int CODE_BAD_VALUE = 5;
	public static final int CODE_EXISTS = 6;
	public static final int CODE_UNKNOWN = 7;
	public static final int CODE_WRONG_CODE = 8;

	/** Answers one request; returns the reply body, or null to send no reply. */
	interface Handler {
		Map<String, Object> handle(Connection conn, Map<String, Object> body);
	}

	private final ServerSocket m_serverSocket;
	private final State m_state = new State();
	private final RoleBook m_roleBook = new RoleBook();
	private final Map<Integer, Handler> m_handlers = new HashMap<Integer, Handler>();
	private final Set<Connection> m_connections = ConcurrentHashMap.newKeySet();
	private final AtomicInteger m_connectionCount = new AtomicInteger();
	private final Thread m_acceptThread;
	private volatile boolean m_stopped;
	private volatile boolean m_log;
	/** The HTTP listener on 127.0.0.1 (port of the IM port + 1, or any free one); areas add their contexts in startHttp. */
	private HttpServer m_http;
	/** The feedback posted to /feedback, oldest first. */
	private final List<Map<String, Object>> m_feedback = new ArrayList<Map<String, Object>>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ImServer server = new ImServer(bind(port));
		server.m_log = true;
		server.m_acceptThread.start();
		System.out.println("ImServer listening on 127.0.0.1:" + server.getPort());
		server.startHttp(port == 0 ? 0 : port + 1);
		System.out.println("ImServer HTTP on 127.0.0.1:" + server.getHttpPort());
		server.m_acceptThread.join();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with empty state. */
	public static ImServer start(int port) throws IOException {
		ImServer server = new ImServer(bind(port));
		try {
			server.startHttp(port == 0 ? 0 : port + 1);
		} catch (IOException e) {
			server.stop();
			throw e;
		}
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
		m_handlers.put(CMD_SIGNATURE, this::signature);
		m_handlers.put(CMD_PROFILE, this::profile);
		m_handlers.put(CMD_PROFILE_EDIT, this::profileEdit);
		m_handlers.put(CMD_FIND_PASSWORD, this::findPassword);
		m_handlers.put(CMD_ROLE, this::role);
		m_handlers.put(CMD_CONTACT_LIST, this::contactList);
		m_handlers.put(CMD_CONTACT_ADD, this::contactAdd);
		m_handlers.put(CMD_CONTACT_DELETE, this::contactDelete);
		m_handlers.put(CMD_DISCUSS_LIST, this::discussList);
		m_handlers.put(CMD_DISCUSS_CREATE, this::discussCreate);
		m_handlers.put(CMD_DISCUSS_INVITE, this::discussInvite);
		m_handlers.put(CMD_DISCUSS_QUIT, this::discussQuit);
		m_handlers.put(CMD_CHAT_MESSAGE, this::chatMessage);
		m_handlers.put(CMD_MESSAGE_ACK, this::messageAck);
		m_handlers.put(CMD_CLUSTER_LIST, this::clusterList);
		m_handlers.put(CMD_CLUSTER_SEARCH, this::clusterSearch);
		for (int cmd : new int[] { CMD_CLUSTER_INFO, CMD_CLUSTER_JOIN, CMD_CLUSTER_QUIT, CMD_CLUSTER_NOTICE, CMD_CLUSTER_ROLE,
				CMD_CLUSTER_SETTING, CMD_CLUSTER_VERIFY, CMD_CLUSTER_CREATE, CMD_CLUSTER_INVITE }) {
			m_handlers.put(cmd, (conn, body) -> clusterCommand(cmd, conn, body));
		}
		m_handlers.put(CMD_ROAMING, this::roaming);
		m_handlers.put(CMD_TRANSLATE, this::translate);
		m_handlers.put(CMD_REPORT, this::report);
		m_handlers.put(CMD_FACTION, this::faction);
		m_handlers.put(CMD_COGROUP, this::coGroup);
		m_handlers.put(CMD_DISCUSS_RENAME, this::discussRename);
		m_handlers.put(CMD_DISCUSS_MSG_MODE, this::discussMsgMode);
		m_handlers.put(CMD_USER_INFO, this::userInfo);
		m_handlers.put(CMD_CONTACT_SEARCH, this::contactSearch);
		m_handlers.put(CMD_FRIEND_REQUEST, this::friendRequest);
		m_handlers.put(CMD_FRIEND_VERIFY, this::friendVerify);
		m_handlers.put(CMD_CONTACT_REMARK, this::contactRemark);
		m_handlers.put(CMD_CONTACT_GROUP, this::contactGroup);
		m_handlers.put(CMD_CONTACT_MOVE, this::contactMove);
		m_handlers.put(CMD_CONTACT_BLOCK, this::contactBlock);
		m_handlers.put(CMD_LOCATION, this::location);
		m_handlers.put(CMD_ROLE_FRIENDS, this::roleFriends);
		m_handlers.put(CMD_RECOMMEND, this::recommend);
		m_handlers.put(CMD_ZONE, this::zone);
		m_handlers.put(CMD_ZONE_NOTICE, this::zoneNotice);
		m_handlers.put(CMD_ZONE_PERMISSION, this::zonePermission);
		m_handlers.put(CMD_FEED_PERMISSION, this::feedPermission);
		m_handlers.put(CMD_VOICE_ROOM, this::voiceRoom);
		m_handlers.put(CMD_VOICE_CALL, this::voiceCall);
		m_handlers.put(CMD_SONG, this::song);
		m_handlers.put(CMD_ALBUM, this::album);
		m_handlers.put(CMD_ALBUM_PHOTO, this::albumPhoto);
		m_handlers.put(CMD_SYSTEM_MESSAGE, this::systemMessage);
		m_handlers.put(CMD_PUBLIC_ACCOUNT, this::publicAccount);
		m_handlers.put(CMD_REMIND, this::remind);
		m_handlers.put(CMD_PC_LOGIN, this::pcLogin);
		m_handlers.put(CMD_FILE_TRANSFER, this::fileTransfer);
		m_handlers.put(CMD_AVATAR, this::avatar);
		m_handlers.put(CMD_WEB_TOKEN, this::webToken);
		m_handlers.put(CMD_STAT_REPORT, this::statReport);
		m_handlers.put(CMD_REALITY_SHOW, this::realityShow);
		m_handlers.put(CMD_COMMUNITY, this::community);
		m_acceptThread = new Thread(this::acceptLoop, "imserver-accept");
		m_acceptThread.setDaemon(true);
	}

	public int getPort() {
		return m_serverSocket.getLocalPort();
	}

	/** The port of the HTTP listener. */
	public int getHttpPort() {
		return m_http.getAddress().getPort();
	}

	/** Opens the HTTP listener on 127.0.0.1:port (0 = any free port) with each area's context. */
	private void startHttp(int port) throws IOException {
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		m_http.createContext("/feedback", this::feedback);
		m_http.createContext("/funswregister.aspx", this::phoneAccount);
		m_http.createContext("/funswRegister.aspx", this::phoneAccount);
		m_http.createContext("/merge/", this::merged);
		m_http.createContext("/zone/", this::zonePic);
		m_http.createContext("/album/", this::albumPhotoData);
		m_http.createContext("/pclogin", this::pcLoginPage);
		m_http.createContext("/mobile/", this::webPage);
		m_http.createContext("/ad/", this::webPage);
		m_http.createContext("/eshow", this::webPage);
		m_http.createContext("/Default.aspx", this::webPage);
		m_http.createContext("/zmauth", this::zmAuth);
		m_http.createContext("/raiders/", this::raiders);
		m_http.createContext("/community/", this::communityPage);
		m_http.createContext("/game/", this::communityPage);
		m_http.start();
	}

	/** The feedback received so far, oldest first: each the JSON object the client posted. */
	public List<Map<String, Object>> getFeedback() {
		synchronized (m_feedback) {
			return new ArrayList<Map<String, Object>>(m_feedback);
		}
	}

	/**
	 * POST /feedback: the user's feedback as JSON ({"passport", "uid", "content", ...}); stored,
	 * answered {"code":0,"id":n}. A text-less one is refused: 400 {"code":2,"error":"empty feedback"}.
	 */
	private void feedback(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			sendHttp(exchange, 405, error(CODE_UNSUPPORTED, "POST only"));
			return;
		}
		Map<String, Object> body = null;
		try {
			body = Json.asObject(Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			log("feedback: bad body (" + e.getMessage() + ")");
		}
		Object content = (body != null) ? body.get("content") : null;
		if (!(content instanceof String) || ((String) content).trim().isEmpty()) {
			sendHttp(exchange, 400, error(CODE_EMPTY, "empty feedback"));
			return;
		}
		int id;
		synchronized (m_feedback) {
			m_feedback.add(body);
			id = m_feedback.size();
		}
		log("feedback " + id + " from " + body.get("passport") + ": " + content);
		Map<String, Object> reply = ok();
		reply.put("id", id);
		sendHttp(exchange, 200, reply);
	}

	/** Answers an HTTP request with status and a JSON body. */
	private static void sendHttp(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
		byte[] bytes = Json.write(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Stops listening and closes every client connection. */
	public void stop() {
		m_stopped = true;
		if (m_http != null) {
			m_http.stop(0);
		}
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
		if (conn.m_account == null && cmd != CMD_SIGN_IN && cmd != CMD_SERVER_TIME && cmd != CMD_HEARTBEAT
				&& cmd != CMD_FIND_PASSWORD) {
			reply = error(CODE_NOT_SIGNED_IN, "not signed in");
		} else if (handler == null) {
			reply = error(CODE_UNSUPPORTED, "unsupported");
		} else {
			reply = handler.handle(conn, body);
		}
		if (reply != null) {
			conn.send(cmd, seq, reply);
		}
		if (cmd == CMD_SIGN_IN && reply != null && Integer.valueOf(CODE_OK).equals(reply.get("code"))) {
			// The messages that came while the account was offline follow its sign-in reply.
			pushOfflineMessages(conn);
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

	// ---- account area: own profile, signature, password, mail requests, phone web service ----

	/** Mail domain of the accounts registered through the phone web service (name@domain). */
	public static final String PHONE_ACCOUNT_POSTFIX = "@account.example";
	private static final int MAX_NICK = 16;
	private static final int MAX_SIGNATURE = 50;
	private static final int MAX_LOCATION = 32;
	private final AccountBook m_accountBook = new AccountBook();

	/** Profile data beside the account, the mailed reset codes and the phone web service's state. */
	static final class AccountBook {
		final Map<String, Map<String, Object>> m_profiles = new HashMap<String, Map<String, Object>>();
		/** Reset codes the server "mailed", by mail (the account name). */
		final Map<String, String> m_mailedCodes = new HashMap<String, String>();
		/** Security codes the phone web service "sent by SMS", by phone number. */
		final Map<String, String> m_smsCodes = new HashMap<String, String>();
		/** Account name of each phone bound by the phone web service. */
		final Map<String, String> m_phoneAccounts = new HashMap<String, String>();
		final java.util.Random m_random = new java.util.Random();

		/** The profile fields of an account (signature, sex, province, city, area); made on first use. */
		Map<String, Object> profile(String account) {
			Map<String, Object> p = m_profiles.get(account);
			if (p == null) {
				p = new LinkedHashMap<String, Object>();
				p.put("signature", "");
				p.put("sex", 0);
				p.put("province", "");
				p.put("city", "");
				p.put("area", "");
				m_profiles.put(account, p);
			}
			return p;
		}

		String newCode() {
			return String.format("%06d", m_random.nextInt(1000000));
		}
	}

	/** The reset code last mailed to this mail and not used yet, or null (the stand-in's outbox). */
	public String getMailedCode(String mail) {
		synchronized (m_state) {
			return m_accountBook.m_mailedCodes.get(mail);
		}
	}

	/** The security code last sent by SMS to this phone and not used yet, or null. */
	public String getSmsCode(String phone) {
		synchronized (m_state) {
			return m_accountBook.m_smsCodes.get(phone);
		}
	}

	/** A password matches as given or as the MD5 hex the phone web service stores. */
	private static boolean passwordMatches(Account acc, String password) {
		return acc.m_password.equals(password) || acc.m_password.equals(md5(password));
	}

	private static String md5(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(Map<String, Object> body, String name) {
		Object value = body.get(name);
		return value instanceof String ? ((String) value).trim() : "";
	}

	/** Puts the account's profile into a reply: uid, account, nick, signature, sex, province, city, area. */
	private void putProfile(Account acc, Map<String, Object> reply) {
		synchronized (m_state) {
			reply.put("uid", acc.m_uid);
			reply.put("account", acc.m_account);
			reply.put("nick", acc.m_nick);
			reply.putAll(m_accountBook.profile(acc.m_account));
		}
	}

	/** Cmd 33, the signed-in user's own profile. Request {}; reply {"code":0, profile}. */
	private Map<String, Object> profile(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		if (acc == null) {
			return error(CODE_NOT_SIGNED_IN, "not signed in");
		}
		Map<String, Object> reply = ok();
		putProfile(acc, reply);
		return reply;
	}

	/**
	 * Cmd 34, edits one field of the own profile. Request {"field": "nick"|"sex"|"location"|"area",
	 * and "nick" | "sex" (0 not set, 1 male, 2 female) | "province" and "city" | "area"}. Reply
	 * {"code":0, "field", profile}, or {"code":5, "error", "field"} for a bad value (an empty or
	 * longer than 16 nick, ...).
	 */
	private Map<String, Object> profileEdit(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		if (acc == null) {
			return error(CODE_NOT_SIGNED_IN, "not signed in");
		}
		String field = text(body, "field");
		String bad = null;
		synchronized (m_state) {
			Map<String, Object> p = m_accountBook.profile(acc.m_account);
			if ("nick".equals(field)) {
				String nick = text(body, "nick");
				if (nick.isEmpty()) {
					bad = "empty nick";
				} else if (nick.length() > MAX_NICK) {
					bad = "nick too long";
				} else {
					acc.m_nick = nick;
				}
			} else if ("sex".equals(field)) {
				Object sex = body.get("sex");
				if (!(sex instanceof Number) || ((Number) sex).intValue() < 0 || ((Number) sex).intValue() > 2) {
					bad = "bad sex";
				} else {
					p.put("sex", ((Number) sex).intValue());
				}
			} else if ("location".equals(field)) {
				String province = text(body, "province");
				String city = text(body, "city");
				if (province.isEmpty() || city.isEmpty() || province.length() > MAX_LOCATION || city.length() > MAX_LOCATION) {
					bad = "bad province or city";
				} else {
					p.put("province", province);
					p.put("city", city);
				}
			} else if ("area".equals(field)) {
				String area = text(body, "area");
				if (!area.matches("[0-9]{1,6}")) {
					bad = "bad area";
				} else {
					p.put("area", area);
				}
			} else {
				bad = "unknown field";
			}
		}
		if (bad != null) {
			log("conn " + conn.m_id + ": profile edit of " + acc.m_account + " refused: " + bad);
			Map<String, Object> reply = error(CODE_BAD_VALUE, bad);
			reply.put("field", field);
			return reply;
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " changed " + field);
		Map<String, Object> reply = ok();
		reply.put("field", field);
		putProfile(acc, reply);
		return reply;
	}

	/** Cmd 25, sets the own signature. Request {"signature"}; reply {"code":0, "signature"}, or 5 when longer than 50. */
	private Map<String, Object> signature(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		if (acc == null) {
			return error(CODE_NOT_SIGNED_IN, "not signed in");
		}
		String signature = text(body, "signature");
		if (signature.length() > MAX_SIGNATURE) {
			return error(CODE_BAD_VALUE, "signature too long");
		}
		synchronized (m_state) {
			m_accountBook.profile(acc.m_account).put("signature", signature);
		}
		Map<String, Object> reply = ok();
		reply.put("signature", signature);
		return reply;
	}

	/**
	 * Cmd 50, the password and the mail requests, by "op"; the reply repeats "op".
	 * "change" (signed in): {"old_password", "password"}; 1 "wrong old password".
	 * "register": {"mail", "password", "nick"} makes the account "mail"; 6 when it exists.
	 * "mail_code": {"mail"} mails a reset code to an account's mail (kept: getMailedCode); 7 "unknown mail".
	 * "reset": {"mail", "code", "password"} sets the password when the code is the mailed one; 8 "wrong code".
	 * Only "change" needs a signed-in connection.
	 */
	private Map<String, Object> findPassword(Connection conn, Map<String, Object> body) {
		String op = text(body, "op");
		Map<String, Object> reply;
		if ("change".equals(op)) {
			reply = changePassword(conn, body);
		} else if ("register".equals(op)) {
			reply = registerByMail(body);
		} else if ("mail_code".equals(op)) {
			reply = mailResetCode(body);
		} else if ("reset".equals(op)) {
			reply = resetPassword(body);
		} else {
			reply = error(CODE_UNSUPPORTED, "unsupported");
		}
		reply.put("op", op);
		return reply;
	}

	private Map<String, Object> changePassword(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		if (acc == null) {
			return error(CODE_NOT_SIGNED_IN, "not signed in");
		}
		String old = body.get("old_password") instanceof String ? (String) body.get("old_password") : "";
		String password = body.get("password") instanceof String ? (String) body.get("password") : "";
		if (password.isEmpty()) {
			return error(CODE_EMPTY, "empty password");
		}
		synchronized (m_state) {
			if (!passwordMatches(acc, old)) {
				return error(CODE_WRONG_PASSWORD, "wrong old password");
			}
			acc.m_password = password;
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " changed the password");
		return ok();
	}

	private Map<String, Object> registerByMail(Map<String, Object> body) {
		String mail = text(body, "mail");
		String password = body.get("password") instanceof String ? (String) body.get("password") : "";
		String nick = text(body, "nick");
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return error(CODE_BAD_VALUE, "bad mail");
		}
		if (password.isEmpty()) {
			return error(CODE_EMPTY, "empty password");
		}
		if (nick.length() > MAX_NICK) {
			return error(CODE_BAD_VALUE, "nick too long");
		}
		Account acc;
		synchronized (m_state) {
			if (m_state.m_accounts.containsKey(mail)) {
				return error(CODE_EXISTS, "mail already registered");
			}
			acc = new Account(m_state.m_nextUid++, mail, password);
			acc.m_nick = nick.isEmpty() ? mail.substring(0, mail.indexOf('@')) : nick;
			m_state.m_accounts.put(mail, acc);
		}
		log("registered " + mail + " by mail (uid " + acc.m_uid + ")");
		Map<String, Object> reply = ok();
		reply.put("account", mail);
		return reply;
	}

	private Map<String, Object> mailResetCode(Map<String, Object> body) {
		String mail = text(body, "mail");
		String code;
		synchronized (m_state) {
			if (!m_state.m_accounts.containsKey(mail)) {
				return error(CODE_UNKNOWN, "unknown mail");
			}
			code = m_accountBook.newCode();
			m_accountBook.m_mailedCodes.put(mail, code);
		}
		log("mail to " + mail + ": your reset code is " + code);
		return ok();
	}

	private Map<String, Object> resetPassword(Map<String, Object> body) {
		String mail = text(body, "mail");
		String code = text(body, "code");
		String password = body.get("password") instanceof String ? (String) body.get("password") : "";
		synchronized (m_state) {
			Account acc = m_state.m_accounts.get(mail);
			if (acc == null) {
				return error(CODE_UNKNOWN, "unknown mail");
			}
			if (code.isEmpty() || !code.equals(m_accountBook.m_mailedCodes.get(mail))) {
				return error(CODE_WRONG_CODE, "wrong code");
			}
			if (password.isEmpty()) {
				return error(CODE_EMPTY, "empty password");
			}
			acc.m_password = password;
			m_accountBook.m_mailedCodes.remove(mail);
		}
		log("password of " + mail + " reset by the mailed code");
		return ok();
	}

	/**
	 * The phone account web service, GET /funswregister.aspx?act=...: each answer is
	 * {@code <Result><Code>n</Code><Message>text</Message></Result>}, Code 250 on success.
	 * dy_2980auth (checktype=phone|name, phoneUserName): 250 when the phone / the name is free;
	 * dy_2980code (phone): "sends" a security code (getSmsCode); dy_2980identifycode (phone,
	 * phonecode): 250, 410 wrong, 400 none sent; dy_2980adduser (name, phone, password = MD5 hex,
	 * phonecode): makes the account name@account.example bound to the phone;
	 * dy_2980checknaephone (username, phone): 250 when the phone is bound to that account;
	 * dy_2980modifypwd (username, newpwd = MD5 hex, phone, phonecode): sets the password.
	 */
	private void phoneAccount(HttpExchange exchange) throws IOException {
		Map<String, String> q = queryOf(exchange);
		String act = q.getOrDefault("act", "");
		int code;
		String message;
		synchronized (m_state) {
			AccountBook book = m_accountBook;
			String phone = q.getOrDefault("phone", "");
			switch (act) {
			case "dy_2980auth": {
				String what = q.getOrDefault("phoneUserName", "");
				boolean taken = "phone".equals(q.get("checktype")) ? book.m_phoneAccounts.containsKey(what)
						: m_state.m_accounts.containsKey(what + PHONE_ACCOUNT_POSTFIX);
				code = what.isEmpty() ? 401 : (taken ? 251 : 250);
				message = what.isEmpty() ? "empty" : (taken ? "already registered" : "free");
				break;
			}
			case "dy_2980code":
				if (phone.isEmpty()) {
					code = 401;
					message = "empty phone";
				} else {
					String sms = book.newCode();
					book.m_smsCodes.put(phone, sms);
					log("sms to " + phone + ": your security code is " + sms);
					code = 250;
					message = "sent";
				}
				break;
			case "dy_2980identifycode":
				code = smsCodeCheck(phone, q.get("phonecode"));
				message = code == 250 ? "ok" : (code == 400 ? "no code sent" : "wrong code");
				break;
			case "dy_2980adduser": {
				String name = q.getOrDefault("name", "");
				String hash = q.getOrDefault("password", "");
				code = smsCodeCheck(phone, q.get("phonecode"));
				message = code == 250 ? "ok" : "wrong code";
				if (code == 250 && (name.isEmpty() || hash.isEmpty())) {
					code = 401;
					message = "empty account or password";
				} else if (code == 250 && (m_state.m_accounts.containsKey(name + PHONE_ACCOUNT_POSTFIX)
						|| book.m_phoneAccounts.containsKey(phone))) {
					code = 251;
					message = "account or phone already registered";
				} else if (code == 250) {
					Account acc = new Account(m_state.m_nextUid++, name + PHONE_ACCOUNT_POSTFIX, hash);
					acc.m_nick = name;
					m_state.m_accounts.put(acc.m_account, acc);
					book.m_phoneAccounts.put(phone, acc.m_account);
					book.m_smsCodes.remove(phone);
					log("registered " + acc.m_account + " by phone " + phone);
				}
				break;
			}
			case "dy_2980checknaephone": {
				String name = q.getOrDefault("username", "");
				boolean match = (name + PHONE_ACCOUNT_POSTFIX).equals(book.m_phoneAccounts.get(phone));
				code = match ? 250 : 252;
				message = match ? "ok" : "account and phone do not match";
				break;
			}
			case "dy_2980modifypwd": {
				String name = q.getOrDefault("username", "");
				String hash = q.getOrDefault("newpwd", "");
				Account acc = m_state.m_accounts.get(name + PHONE_ACCOUNT_POSTFIX);
				code = smsCodeCheck(phone, q.get("phonecode"));
				message = code == 250 ? "ok" : "wrong code";
				if (code == 250 && (acc == null || !acc.m_account.equals(book.m_phoneAccounts.get(phone)))) {
					code = 252;
					message = "account and phone do not match";
				} else if (code == 250 && hash.isEmpty()) {
					code = 401;
					message = "empty password";
				} else if (code == 250) {
					acc.m_password = hash;
					book.m_smsCodes.remove(phone);
					log("password of " + acc.m_account + " changed by phone " + phone);
				}
				break;
			}
			default:
				code = 404;
				message = "unknown act";
			}
		}
		String xml = "<Result>\n<Code>" + code + "</Code>\n<Message>"
				+ message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Message>\n</Result>\n";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The request's query parameters, decoded. */
	private static Map<String, String> queryOf(HttpExchange exchange) {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				q.put(name, value);
			}
		}
		return q;
	}

	/** 250 when the code is the one sent to the phone, 400 when none was sent, 410 when it differs. */
	private int smsCodeCheck(String phone, String code) {
		String sent = m_accountBook.m_smsCodes.get(phone);
		if (sent == null) {
			return 400;
		}
		return sent.equals(code) ? 250 : 410;
	}

	// ---- state ----

	/** One account of the stand-in. */
	static final class Account {
		final int m_uid;
		final String m_account;
		/** Changed by a password change or reset (account area). */
		String m_password;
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
			return passwordMatches(acc, password) ? acc : null;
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

	// ---- roles (command 200) ----

	public static final int CODE_ROLE_BAD = 21;
	public static final int CODE_ROLE_EXISTS = 22;
	public static final int CODE_ROLE_UNKNOWN = 23;
	public static final int ROLE_NAME_MAX = 20;
	public static final int ROLE_LEVEL_MAX = 999;

	/**
	 * The signed-in account's game roles. Request {"op", "scope", ...}: "list"; "add" with "name",
	 * "server", "level" (1 to 999; a name of at most 20 characters, not already on that server);
	 * "setCurrent" with "roleId"; "setOnline" with "roleId", "online". The scope names what the
	 * current role is for: "" the account itself, else a faction's hash key. Every success answers
	 * {"code":0, "op", "scope", "roles":[{"id","name","server","level","online"}...], "current":
	 * the scope's current role id or "", "roleId"}; errors: 2 empty name or server, 21 bad level,
	 * name or op, 22 the role is already there, 23 no such role.
	 */
	private Map<String, Object> role(Connection conn, Map<String, Object> body) {
		String account = conn.m_account.m_account;
		String op = body.get("op") instanceof String ? (String) body.get("op") : "";
		String scope = body.get("scope") instanceof String ? (String) body.get("scope") : "";
		String roleId = body.get("roleId") instanceof String ? (String) body.get("roleId") : "";
		Map<String, Object> reply;
		switch (op) {
		case "list":
			reply = m_roleBook.answer(account, scope, null);
			break;
		case "add": {
			String name = body.get("name") instanceof String ? ((String) body.get("name")).trim() : "";
			String server = body.get("server") instanceof String ? ((String) body.get("server")).trim() : "";
			int level = body.get("level") instanceof Number ? ((Number) body.get("level")).intValue() : 0;
			if (name.isEmpty()) {
				reply = error(CODE_EMPTY, "empty role name");
			} else if (server.isEmpty()) {
				reply = error(CODE_EMPTY, "empty server");
			} else if (name.length() > ROLE_NAME_MAX) {
				reply = error(CODE_ROLE_BAD, "role name longer than " + ROLE_NAME_MAX + " characters");
			} else if (level < 1 || level > ROLE_LEVEL_MAX) {
				reply = error(CODE_ROLE_BAD, "level must be 1 to " + ROLE_LEVEL_MAX);
			} else {
				reply = m_roleBook.add(account, name, server, level);
			}
			break;
		}
		case "setCurrent":
			reply = m_roleBook.setCurrent(account, scope, roleId);
			break;
		case "setOnline":
			reply = m_roleBook.setOnline(account, roleId, Boolean.TRUE.equals(body.get("online")));
			break;
		default:
			reply = error(CODE_ROLE_BAD, "unknown role operation");
			break;
		}
		reply.put("op", op);
		log("conn " + conn.m_id + ": role " + op + " for " + account + " -> " + reply.get("code"));
		return reply;
	}

	/** The roles of every account, and each account's current role by scope. */
	static final class RoleBook {
		private final Map<String, List<Map<String, Object>>> m_roles = new HashMap<String, List<Map<String, Object>>>();
		private final Map<String, Map<String, String>> m_current = new HashMap<String, Map<String, String>>();
		private int m_nextId = 1;

		/** The success reply: the account's roles and the scope's current role; roleId if given. */
		synchronized Map<String, Object> answer(String account, String scope, String roleId) {
			Map<String, Object> reply = ok();
			reply.put("scope", scope);
			List<Object> roles = new ArrayList<Object>();
			for (Map<String, Object> role : rolesOf(account)) {
				roles.add(new LinkedHashMap<String, Object>(role));
			}
			reply.put("roles", roles);
			String current = currentOf(account).get(scope);
			reply.put("current", current != null ? current : "");
			if (roleId != null) {
				reply.put("roleId", roleId);
			}
			return reply;
		}

		/** Adds a role (not online); the account's first role becomes its current one. */
		synchronized Map<String, Object> add(String account, String name, String server, int level) {
			for (Map<String, Object> role : rolesOf(account)) {
				if (name.equalsIgnoreCase((String) role.get("name")) && server.equalsIgnoreCase((String) role.get("server"))) {
					return error(CODE_ROLE_EXISTS, "role " + name + " is already on server " + server);
				}
			}
			String id = String.valueOf(m_nextId++);
			Map<String, Object> role = new LinkedHashMap<String, Object>();
			role.put("id", id);
			role.put("name", name);
			role.put("server", server);
			role.put("level", level);
			role.put("online", Boolean.FALSE);
			rolesOf(account).add(role);
			currentOf(account).putIfAbsent("", id);
			return answer(account, "", id);
		}

		synchronized Map<String, Object> setCurrent(String account, String scope, String roleId) {
			if (find(account, roleId) == null) {
				return error(CODE_ROLE_UNKNOWN, "no such role");
			}
			currentOf(account).put(scope, roleId);
			return answer(account, scope, roleId);
		}

		synchronized Map<String, Object> setOnline(String account, String roleId, boolean online) {
			Map<String, Object> role = find(account, roleId);
			if (role == null) {
				return error(CODE_ROLE_UNKNOWN, "no such role");
			}
			role.put("online", online);
			return answer(account, "", roleId);
		}

		private Map<String, Object> find(String account, String roleId) {
			for (Map<String, Object> role : rolesOf(account)) {
				if (role.get("id").equals(roleId)) {
					return role;
				}
			}
			return null;
		}

		private List<Map<String, Object>> rolesOf(String account) {
			return m_roles.computeIfAbsent(account, k -> new ArrayList<Map<String, Object>>());
		}

		private Map<String, String> currentOf(String account) {
			return m_current.computeIfAbsent(account, k -> new HashMap<String, String>());
		}
	}

	// ---- friends and discuss groups (commands 7, 16, 17, 10, 13, 14, 83) ----

	public static final int CMD_CONTACT_LIST = 7;
	public static final int CMD_DISCUSS_CREATE = 10;
	public static final int CMD_DISCUSS_INVITE = 13;
	public static final int CMD_DISCUSS_QUIT = 14;
	public static final int CMD_CONTACT_ADD = 16;
	public static final int CMD_CONTACT_DELETE = 17;
	public static final int CMD_DISCUSS_LIST = 83;

	/**
	 * Friendships (always mutual), by account name, and the discuss groups by id ("g1", "g2", ...),
	 * each with its name and its members' account names in the order they joined.
	 */
	static final class ContactBook {
		final Map<String, java.util.LinkedHashSet<String>> m_friends = new HashMap<String, java.util.LinkedHashSet<String>>();
		final Map<String, DiscussGroup> m_groups = new LinkedHashMap<String, DiscussGroup>();
		int m_nextGroupId = 1;

		java.util.LinkedHashSet<String> friendsOf(String account) {
			return m_friends.computeIfAbsent(account, k -> new java.util.LinkedHashSet<String>());
		}
	}

	static final class DiscussGroup {
		final String m_id;
		String m_name;
		final List<String> m_members = new ArrayList<String>();

		DiscussGroup(String id) {
			m_id = id;
		}
	}

	private final ContactBook m_contactBook = new ContactBook();

	/** Cmd 7: the own friend list. Request {}; reply {"code":0, "friends":[{"uid","account","nick"}...]}. */
	private Map<String, Object> contactList(Connection conn, Map<String, Object> body) {
		synchronized (m_state) {
			return friendListReply(conn.m_account.m_account);
		}
	}

	/**
	 * Cmd 16: makes the account "account" a friend, on both sides; the reply is {"code":0,
	 * "friend":{"uid","account","nick"}} and the other account, when online, gets its new friend
	 * list pushed (cmd 7). Errors: 2 empty account, 7 unknown account, 5 the own account, 6 already
	 * friends.
	 */
	private Map<String, Object> contactAdd(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String name = text(body, "account");
		Account other;
		Map<String, Object> reply;
		synchronized (m_state) {
			other = m_state.m_accounts.get(name);
			if (name.isEmpty()) {
				return error(CODE_EMPTY, "empty account");
			} else if (other == null) {
				return error(CODE_UNKNOWN, "unknown account " + name);
			} else if (other == acc) {
				return error(CODE_BAD_VALUE, "you cannot add yourself");
			} else if (!m_contactBook.friendsOf(acc.m_account).add(other.m_account)) {
				return error(CODE_EXISTS, name + " is already a friend");
			}
			m_contactBook.friendsOf(other.m_account).add(acc.m_account);
			reply = ok();
			reply.put("friend", person(other));
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " and " + other.m_account + " are friends");
		pushFriendList(other.m_account);
		return reply;
	}

	/**
	 * Cmd 17: ends the friendship with user "uid", on both sides; reply {"code":0, "uid"}, and the
	 * other account's new list is pushed (cmd 7). Error 7 when that user is not a friend.
	 */
	private Map<String, Object> contactDelete(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		Account other;
		synchronized (m_state) {
			other = body.get("uid") instanceof Number ? accountOf(((Number) body.get("uid")).intValue()) : null;
			if (other == null || !m_contactBook.friendsOf(acc.m_account).remove(other.m_account)) {
				return error(CODE_UNKNOWN, "not a friend");
			}
			m_contactBook.friendsOf(other.m_account).remove(acc.m_account);
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " and " + other.m_account + " are no longer friends");
		pushFriendList(other.m_account);
		Map<String, Object> reply = ok();
		reply.put("uid", other.m_uid);
		return reply;
	}

	/** Cmd 83: the own discuss groups. Request {}; reply {"code":0, "groups":[group...]} (see groupEntry). */
	private Map<String, Object> discussList(Connection conn, Map<String, Object> body) {
		synchronized (m_state) {
			return groupListReply(conn.m_account.m_account);
		}
	}

	/**
	 * Cmd 10: makes a discuss group of the requester and "members" (user ids of friends), named
	 * "name" or, without one, after its members' nicks. Reply {"code":0, "group"}; the other
	 * members online get their group list pushed (cmd 83). Errors: 7 a member who is not a
	 * friend, 5 no member besides the requester.
	 */
	private Map<String, Object> discussCreate(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		DiscussGroup group;
		Map<String, Object> reply;
		synchronized (m_state) {
			List<String> members = new ArrayList<String>();
			reply = friendsByUid(acc, body.get("members"), members);
			if (reply != null) {
				return reply;
			}
			if (members.isEmpty()) {
				return error(CODE_BAD_VALUE, "a discuss group needs another member");
			}
			group = new DiscussGroup("g" + m_contactBook.m_nextGroupId++);
			group.m_members.add(acc.m_account);
			group.m_members.addAll(members);
			String name = text(body, "name");
			if (name.isEmpty()) {
				StringBuilder names = new StringBuilder();
				for (String member : group.m_members) {
					names.append(names.length() > 0 ? ", " : "").append(m_state.m_accounts.get(member).m_nick);
				}
				name = names.toString();
			}
			group.m_name = name;
			m_contactBook.m_groups.put(group.m_id, group);
			reply = ok();
			reply.put("group", groupEntry(group));
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " created discuss group " + group.m_id + " " + group.m_members);
		pushGroupLists(group.m_members, acc.m_account);
		return reply;
	}

	/**
	 * Cmd 13: adds "members" (user ids of the requester's friends) to the requester's discuss
	 * group "id". Reply {"code":0, "group"}; every other member online gets the group list pushed
	 * (cmd 83). Errors (with "id"): 7 no such group of the requester's or a member who is not a
	 * friend, 5 nobody new.
	 */
	private Map<String, Object> discussInvite(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String id = text(body, "id");
		DiscussGroup group;
		Map<String, Object> reply;
		synchronized (m_state) {
			group = m_contactBook.m_groups.get(id);
			List<String> members = new ArrayList<String>();
			if (group == null || !group.m_members.contains(acc.m_account)) {
				reply = error(CODE_UNKNOWN, "no such discuss group");
			} else if ((reply = friendsByUid(acc, body.get("members"), members)) == null) {
				members.removeAll(group.m_members);
				if (members.isEmpty()) {
					reply = error(CODE_BAD_VALUE, "nobody new to add");
				} else {
					group.m_members.addAll(members);
					reply = ok();
					reply.put("group", groupEntry(group));
				}
			}
			reply.put("id", id);
		}
		if (((Number) reply.get("code")).intValue() == CODE_OK) {
			log("conn " + conn.m_id + ": " + acc.m_account + " invited to " + id + ", now " + group.m_members);
			pushGroupLists(group.m_members, acc.m_account);
		}
		return reply;
	}

	/**
	 * Cmd 14: the requester leaves discuss group "id" (a group left by everyone is gone). Reply
	 * {"code":0, "id"}; the remaining members online get the group list pushed (cmd 83). Error 7
	 * when the requester is not in such a group.
	 */
	private Map<String, Object> discussQuit(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String id = text(body, "id");
		List<String> rest;
		synchronized (m_state) {
			DiscussGroup group = m_contactBook.m_groups.get(id);
			if (group == null || !group.m_members.remove(acc.m_account)) {
				Map<String, Object> reply = error(CODE_UNKNOWN, "no such discuss group");
				reply.put("id", id);
				return reply;
			}
			if (group.m_members.isEmpty()) {
				m_contactBook.m_groups.remove(id);
			}
			rest = new ArrayList<String>(group.m_members);
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " left discuss group " + id);
		pushGroupLists(rest, acc.m_account);
		Map<String, Object> reply = ok();
		reply.put("id", id);
		return reply;
	}

	/**
	 * Reads a list of user ids into the requester's friends' account names (without the requester,
	 * once each); returns null, or the error reply for an id that is not a friend's. Under m_state.
	 */
	private Map<String, Object> friendsByUid(Account acc, Object uids, List<String> members) {
		if (!(uids instanceof List)) {
			return error(CODE_EMPTY, "no members");
		}
		for (Object uid : (List<?>) uids) {
			Account member = uid instanceof Number ? accountOf(((Number) uid).intValue()) : null;
			if (member == acc || (member != null && members.contains(member.m_account))) {
				continue;
			}
			if (member == null || !m_contactBook.friendsOf(acc.m_account).contains(member.m_account)) {
				return error(CODE_UNKNOWN, "not a friend: " + uid);
			}
			members.add(member.m_account);
		}
		return null;
	}

	/** The account with that user id, or null. Under m_state. */
	private Account accountOf(int uid) {
		for (Account acc : m_state.m_accounts.values()) {
			if (acc.m_uid == uid) {
				return acc;
			}
		}
		return null;
	}

	private static Map<String, Object> person(Account acc) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("uid", acc.m_uid);
		entry.put("account", acc.m_account);
		entry.put("nick", acc.m_nick);
		return entry;
	}

	/** {"id", "name", "members":[{"uid","account","nick"}...]}. Under m_state. */
	private Map<String, Object> groupEntry(DiscussGroup group) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", group.m_id);
		entry.put("name", group.m_name);
		List<Object> members = new ArrayList<Object>();
		for (String member : group.m_members) {
			members.add(person(m_state.m_accounts.get(member)));
		}
		entry.put("members", members);
		return entry;
	}

	private Map<String, Object> friendListReply(String account) {
		List<Object> friends = new ArrayList<Object>();
		for (String friend : m_contactBook.friendsOf(account)) {
			friends.add(friendEntry(account, m_state.m_accounts.get(friend)));
		}
		Map<String, Object> reply = ok();
		reply.put("friends", friends);
		return reply;
	}

	private Map<String, Object> groupListReply(String account) {
		List<Object> groups = new ArrayList<Object>();
		for (DiscussGroup group : m_contactBook.m_groups.values()) {
			if (group.m_members.contains(account)) {
				groups.add(groupEntry(group));
			}
		}
		Map<String, Object> reply = ok();
		reply.put("groups", groups);
		return reply;
	}

	/** Pushes (seq 0) the account's friend list to its connection, when it is online. */
	private void pushFriendList(String account) {
		Connection conn;
		Map<String, Object> list;
		synchronized (m_state) {
			conn = m_state.m_online.get(account);
			list = conn != null ? friendListReply(account) : null;
		}
		if (conn != null) {
			conn.send(CMD_CONTACT_LIST, 0, list);
		}
	}

	/** Pushes (seq 0) each online member's discuss group list, but for the requester's. */
	private void pushGroupLists(List<String> members, String requester) {
		for (String member : members) {
			if (member.equals(requester)) {
				continue;
			}
			Connection conn;
			Map<String, Object> list;
			synchronized (m_state) {
				conn = m_state.m_online.get(member);
				list = conn != null ? groupListReply(member) : null;
			}
			if (conn != null) {
				conn.send(CMD_DISCUSS_LIST, 0, list);
			}
		}
	}

	// ---- chat messages (commands 5, 6 and the offline push 4) ----

	public static final int CMD_OFFLINE_MESSAGE = 4;
	public static final int CMD_CHAT_MESSAGE = 5;
	public static final int CMD_MESSAGE_ACK = 6;

	/** Each account's queue (by uid) of the chat messages it has not acknowledged yet, oldest first. */
	private final Map<Integer, List<Map<String, Object>>> m_messageQueues = new HashMap<Integer, List<Map<String, Object>>>();

	/**
	 * Cmd 5: a chat message {"to": uid, "time", "id"}, or {"group": key} to the other members of a
	 * group chat (see groupMembers), holding a "text", a picture "image", a "file" with its
	 * "name" or a "voice" with its "duration" (Base64), or merged messages "merge": {"title",
	 * "messages": [{"nick", "text", "time"}...]} (see mergeMessages). The server sets "from" to the
	 * sender's uid and "nick" to the sender's nick (and an id and the time when the sender gave
	 * none), keeps the message in each receiver's queue until the receiver acknowledges it (6),
	 * and relays it (seq 0) to the receivers online; what is still queued goes out at their next
	 * sign-in (4). The sender's ack is the reply {"code":0, "id"}. Errors: 2 an empty message, 7 no
	 * such user or group.
	 */
	private Map<String, Object> chatMessage(Connection conn, Map<String, Object> body) {
		String id = body.get("id") instanceof String ? (String) body.get("id") : "";
		int to = body.get("to") instanceof Number ? ((Number) body.get("to")).intValue() : -1;
		String group = text(body, "group");
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "text", "image", "file", "name", "voice", "duration" }) {
			if (body.get(field) instanceof String && !((String) body.get(field)).isEmpty()) {
				message.put(field, body.get(field));
			}
		}
		if (body.get("merge") instanceof Map) {
			message.put("merge", mergeMessages(Json.asObject(body.get("merge"))));
		}
		if (!message.containsKey("text") && !message.containsKey("image") && !message.containsKey("file")
				&& !message.containsKey("voice") && !message.containsKey("merge")) {
			return error(CODE_EMPTY, "empty message");
		}
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		message.put(group.isEmpty() ? "to" : "group", group.isEmpty() ? (Object) to : group);
		message.put("from", conn.m_account.m_uid);
		message.put("nick", conn.m_account.m_nick);
		message.put("time", body.get("time") instanceof Number ? body.get("time") : System.currentTimeMillis());
		message.put("id", id);
		if (message.containsKey("voice") && message.containsKey("text")) {
			m_voiceWords.put(id, (String) message.get("text"));
		}
		List<Connection> receivers = new ArrayList<Connection>();
		synchronized (m_state) {
			List<Account> targets = new ArrayList<Account>();
			if (group.isEmpty()) {
				targets.add(accountOf(to));
			} else {
				List<String> members = groupMembers(group);
				if (members == null || !members.contains(conn.m_account.m_account)) {
					return error(CODE_UNKNOWN, "no such group");
				}
				for (String member : members) {
					targets.add(m_state.m_accounts.get(member));
				}
				targets.remove(conn.m_account);
			}
			if (targets.contains(null)) {
				return error(CODE_UNKNOWN, "no such user");
			}
			for (Account target : targets) {
				m_messageQueues.computeIfAbsent(target.m_uid, k -> new ArrayList<Map<String, Object>>()).add(message);
				keepRoaming(target, message);
				Connection receiver = m_state.m_online.get(target.m_account);
				if (receiver != null) {
					receivers.add(receiver);
				}
			}
			keepRoaming(conn.m_account, message);
		}
		// Still queued when relayed: a receiver that drops before its ack gets it again at sign-in.
		for (Connection receiver : receivers) {
			receiver.send(CMD_CHAT_MESSAGE, 0, message);
		}
		log("conn " + conn.m_id + ": message " + id + " to " + (group.isEmpty() ? "uid " + to : group) + ", relayed to " + receivers.size());
		Map<String, Object> reply = ok();
		reply.put("id", id);
		return reply;
	}

	/**
	 * Cmd 6: the receiver acknowledges messages {"ids": [...]}, which leave its queue; reply
	 * {"code":0, "count": how many left it}.
	 */
	private Map<String, Object> messageAck(Connection conn, Map<String, Object> body) {
		List<?> ids = body.get("ids") instanceof List ? (List<?>) body.get("ids") : new ArrayList<Object>();
		int count = 0;
		synchronized (m_state) {
			List<Map<String, Object>> queue = m_messageQueues.get(conn.m_account.m_uid);
			if (queue != null) {
				int before = queue.size();
				queue.removeIf(message -> ids.contains(message.get("id")));
				count = before - queue.size();
			}
		}
		Map<String, Object> reply = ok();
		reply.put("count", count);
		return reply;
	}

	/** After a sign-in: the account's queued messages, pushed (seq 0) as one cmd 4 {"messages": [...]}. */
	private void pushOfflineMessages(Connection conn) {
		List<Object> messages;
		synchronized (m_state) {
			Account acc = conn.m_account;
			List<Map<String, Object>> queue = acc != null ? m_messageQueues.get(acc.m_uid) : null;
			if (queue == null || queue.isEmpty()) {
				return;
			}
			messages = new ArrayList<Object>(queue);
		}
		Map<String, Object> push = new LinkedHashMap<String, Object>();
		push.put("messages", messages);
		conn.send(CMD_OFFLINE_MESSAGE, 0, push);
		log("conn " + conn.m_id + ": " + messages.size() + " offline messages pushed");
	}

	/** How many chat messages wait for the acknowledgement of the account with uid. */
	public int getQueuedMessageCount(int uid) {
		synchronized (m_state) {
			List<Map<String, Object>> queue = m_messageQueues.get(uid);
			return queue == null ? 0 : queue.size();
		}
	}

	// ---- groups (NorGroups, the clusters) ----

	public static final int CMD_CLUSTER_LIST = 58;
	public static final int CMD_CLUSTER_INFO = 59;
	public static final int CMD_CLUSTER_JOIN = 61;
	public static final int CMD_CLUSTER_QUIT = 62;
	public static final int CMD_CLUSTER_NOTICE = 63;
	public static final int CMD_CLUSTER_ROLE = 64;
	public static final int CMD_CLUSTER_SETTING = 65;
	public static final int CMD_CLUSTER_SEARCH = 68;
	public static final int CMD_CLUSTER_VERIFY = 93;
	public static final int CMD_CLUSTER_CREATE = 1181;
	public static final int CMD_CLUSTER_INVITE = 1182;
	/** A group request its sender may not make (not in the group, not its owner or an administrator). */
	public static final int CODE_NOT_ALLOWED = 9;
	public static final int CLUSTER_NAME_MAX = 20;
	public static final int CLUSTER_TEXT_MAX = 200;
	/** The identities in a group. */
	static final int MEMBER = 0, ADMIN = 1, OWNER = 2;
	/** The settings (cmd 65) and their largest values; -1 for a text, up to CLUSTER_TEXT_MAX. */
	private static final String[] SETTINGS = { "name", "intro", "groupNick", "classify", "publicType", "verifyType", "head" };
	private static final int[] SETTING_MAX = { -1, -1, -1, 99, 1, 2, 99 };

	/**
	 * A group, by number id: name, intro, classify (an index into the client's list), public type
	 * (0 found by search, 1 hidden), verify type (0 anyone joins, 1 the owner or an administrator
	 * accepts, 2 nobody joins), default head; the members' identities (in join order) and nick names
	 * in the group, the join requests, the announcements.
	 */
	static final class Cluster {
		final int m_id;
		String m_name;
		String m_intro = "";
		final int[] m_values = new int[SETTINGS.length];
		final Map<String, Integer> m_identity = new LinkedHashMap<String, Integer>();
		final Map<String, String> m_groupNick = new HashMap<String, String>();
		final Map<String, String> m_applies = new LinkedHashMap<String, String>();
		final List<Map<String, Object>> m_notices = new ArrayList<Map<String, Object>>();

		Cluster(int id) {
			m_id = id;
		}

		int identityOf(String account) {
			Integer identity = m_identity.get(account);
			return identity == null ? -1 : identity;
		}
	}

	private final Map<Integer, Cluster> m_clusters = new LinkedHashMap<Integer, Cluster>();
	private int m_nextClusterId = 1;

	private static int number(Map<String, Object> body, String name, int def) {
		return body.get(name) instanceof Number ? ((Number) body.get(name)).intValue() : def;
	}

	/** Cmd 58: the own groups. Request {}; reply {"code":0, "groups":[{"id","name"}...]}. */
	private Map<String, Object> clusterList(Connection conn, Map<String, Object> body) {
		synchronized (m_state) {
			Map<String, Object> reply = ok();
			List<Object> groups = new ArrayList<Object>();
			for (Cluster c : m_clusters.values()) {
				if (c.identityOf(conn.m_account.m_account) >= 0) {
					groups.add(summary(c));
				}
			}
			reply.put("groups", groups);
			return reply;
		}
	}

	/**
	 * The group commands but the list, each a request {"id", ...} of the signed-in account. Each
	 * reply carries "id"; a success also {"group"} (see clusterEntry) unless said otherwise.
	 * Errors: 7 no such group (or request, announcement, member), 9 not allowed, 2 an empty and 5 a
	 * bad value, 6 already in the group.
	 * <ul>
	 * <li>59 info: the group as the requester sees it.
	 * <li>1181 create {"name", "classify", "members": friends' uids}: a new group, the requester its owner.
	 * <li>1182 invite {"members": friends' uids}: a member adds them.
	 * <li>61 join {"msg"}: verify type 0 joins ("joined": true), 1 leaves a request ("joined": false, no group), 2 refused.
	 * <li>62 quit: a member leaves (no group); the owner leaving ends the group.
	 * <li>63 notice {"noticeId" (0 a new one), "title", "content"}: the owner or an administrator posts or edits.
	 * <li>64 role {"uid", "identity" 0 or 1}: the owner makes a member an administrator or a member.
	 * <li>65 setting {one of SETTINGS}: a member's own "groupNick"; the rest the owner or an administrator.
	 * <li>93 verify {"uid", "agree"}: the owner or an administrator answers a join request.
	 * </ul>
	 * The members whose group list changed get it pushed (cmd 58, seq 0), the requester too.
	 */
	private Map<String, Object> clusterCommand(int cmd, Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		Set<String> changed = new java.util.HashSet<String>();
		Map<String, Object> reply;
		synchronized (m_state) {
			reply = clusterChange(cmd, acc, body, changed);
			reply.putIfAbsent("id", number(body, "id", 0));
		}
		log("conn " + conn.m_id + ": group command " + cmd + " of " + acc.m_account + " -> " + reply.get("code"));
		for (String account : changed) {
			Connection member;
			synchronized (m_state) {
				member = m_state.m_online.get(account);
			}
			if (member != null) {
				member.send(CMD_CLUSTER_LIST, 0, clusterList(member, null));
			}
		}
		return reply;
	}

	/** Does one group command (see clusterCommand); adds whose list changed. Under m_state. */
	private Map<String, Object> clusterChange(int cmd, Account acc, Map<String, Object> body, Set<String> changed) {
		String me = acc.m_account;
		Cluster c = cmd == CMD_CLUSTER_CREATE ? new Cluster(m_nextClusterId) : m_clusters.get(number(body, "id", 0));
		if (c == null) {
			return error(CODE_UNKNOWN, "no such group");
		}
		int identity = c.identityOf(me);
		boolean manager = identity >= ADMIN;
		List<String> members = new ArrayList<String>();
		Map<String, Object> fault;
		switch (cmd) {
		case CMD_CLUSTER_INFO:
			break;
		case CMD_CLUSTER_CREATE:
			String name = text(body, "name");
			if (name.isEmpty()) {
				return error(CODE_EMPTY, "empty group name");
			} else if (name.length() > CLUSTER_NAME_MAX) {
				return error(CODE_BAD_VALUE, "group name longer than " + CLUSTER_NAME_MAX + " characters");
			} else if ((fault = friendsByUid(acc, body.getOrDefault("members", new ArrayList<Object>()), members)) != null) {
				return fault;
			}
			m_clusters.put(m_nextClusterId++, c);
			c.m_name = name;
			c.m_values[3] = Math.max(0, Math.min(SETTING_MAX[3], number(body, "classify", 0)));
			c.m_identity.put(me, OWNER);
			addMembers(c, members, changed);
			changed.add(me);
			break;
		case CMD_CLUSTER_INVITE:
			if (identity < 0) {
				return error(CODE_NOT_ALLOWED, "you are not in this group");
			} else if ((fault = friendsByUid(acc, body.get("members"), members)) != null) {
				return fault;
			}
			members.removeAll(c.m_identity.keySet());
			if (members.isEmpty()) {
				return error(CODE_BAD_VALUE, "nobody new to add");
			}
			addMembers(c, members, changed);
			break;
		case CMD_CLUSTER_JOIN:
			if (identity >= 0) {
				return error(CODE_EXISTS, "you are already in this group");
			} else if (c.m_values[5] == 2) {
				return error(CODE_NOT_ALLOWED, "this group takes no new members");
			} else if (c.m_values[5] == 1) {
				c.m_applies.put(me, text(body, "msg"));
				Map<String, Object> reply = ok();
				reply.put("joined", false);
				return reply;
			}
			addMembers(c, List.of(me), changed);
			break;
		case CMD_CLUSTER_QUIT:
			if (identity < 0) {
				return error(CODE_UNKNOWN, "you are not in this group");
			}
			changed.add(me);
			if (identity == OWNER) {
				changed.addAll(c.m_identity.keySet());
				m_clusters.remove(c.m_id);
			}
			c.m_identity.remove(me);
			return ok();
		case CMD_CLUSTER_NOTICE:
			String title = text(body, "title");
			String content = text(body, "content");
			int noticeId = number(body, "noticeId", 0);
			Map<String, Object> notice = noticeId == 0 ? new LinkedHashMap<String, Object>() : null;
			for (Map<String, Object> old : c.m_notices) {
				notice = old.get("id").equals(noticeId) ? old : notice;
			}
			if (!manager) {
				return error(CODE_NOT_ALLOWED, "only the owner and administrators post announcements");
			} else if (notice == null) {
				return error(CODE_UNKNOWN, "no such announcement");
			} else if (title.isEmpty() || content.isEmpty()) {
				return error(CODE_EMPTY, "empty title or content");
			} else if (title.length() > CLUSTER_NAME_MAX || content.length() > CLUSTER_TEXT_MAX) {
				return error(CODE_BAD_VALUE, "announcement too long");
			}
			if (noticeId == 0) {
				notice.put("id", c.m_notices.size() + 1);
				c.m_notices.add(0, notice);
			}
			notice.put("title", title);
			notice.put("content", content);
			notice.put("nick", acc.m_nick);
			notice.put("time", System.currentTimeMillis());
			break;
		case CMD_CLUSTER_ROLE:
			Account member = accountOf(number(body, "uid", 0));
			int role = number(body, "identity", -1);
			if (identity != OWNER) {
				return error(CODE_NOT_ALLOWED, "only the owner sets identities");
			} else if (member == null || c.identityOf(member.m_account) < 0) {
				return error(CODE_UNKNOWN, "not a member");
			} else if (member == acc || (role != MEMBER && role != ADMIN)) {
				return error(CODE_BAD_VALUE, "bad identity");
			}
			c.m_identity.put(member.m_account, role);
			break;
		case CMD_CLUSTER_SETTING:
			fault = setting(c, me, body, changed);
			if (fault != null) {
				return fault;
			}
			break;
		case CMD_CLUSTER_VERIFY:
			Account applicant = accountOf(number(body, "uid", 0));
			if (!manager) {
				return error(CODE_NOT_ALLOWED, "only the owner and administrators answer requests");
			} else if (applicant == null || c.m_applies.remove(applicant.m_account) == null) {
				return error(CODE_UNKNOWN, "no such request");
			} else if (Boolean.TRUE.equals(body.get("agree"))) {
				addMembers(c, List.of(applicant.m_account), changed);
			}
			break;
		default:
			return error(CODE_UNSUPPORTED, "unsupported");
		}
		Map<String, Object> reply = ok();
		reply.put("id", c.m_id);
		reply.put("group", clusterEntry(c, me));
		if (cmd == CMD_CLUSTER_JOIN) {
			reply.put("joined", true);
		}
		return reply;
	}

	/** Cmd 65: the setting the request names, checked; null when set, else the error. Under m_state. */
	private Map<String, Object> setting(Cluster c, String me, Map<String, Object> body, Set<String> changed) {
		int identity = c.identityOf(me);
		for (int i = 0; i < SETTINGS.length; i++) {
			Object value = body.get(SETTINGS[i]);
			if (value == null) {
				continue;
			}
			String text = text(body, SETTINGS[i]);
			int number = number(body, SETTINGS[i], -1);
			if (identity < (i == 2 ? MEMBER : ADMIN)) {
				return error(CODE_NOT_ALLOWED, "only the owner and administrators change the group");
			} else if (i == 0 && text.isEmpty()) {
				return error(CODE_EMPTY, "empty group name");
			} else if (SETTING_MAX[i] < 0 ? text.length() > (i == 1 ? CLUSTER_TEXT_MAX : CLUSTER_NAME_MAX)
					: number < 0 || number > SETTING_MAX[i]) {
				return error(CODE_BAD_VALUE, "bad " + SETTINGS[i]);
			}
			if (i == 0) {
				c.m_name = text;
				changed.addAll(c.m_identity.keySet());
			} else if (i == 1) {
				c.m_intro = text;
			} else if (i == 2) {
				c.m_groupNick.put(me, text);
			} else {
				c.m_values[i] = number;
			}
			return null;
		}
		return error(CODE_BAD_VALUE, "nothing to change");
	}

	/** Adds the accounts as members (their join requests are done). Under m_state. */
	private static void addMembers(Cluster c, List<String> accounts, Set<String> changed) {
		for (String account : accounts) {
			c.m_identity.putIfAbsent(account, MEMBER);
			c.m_applies.remove(account);
			changed.add(account);
		}
	}

	/**
	 * Cmd 68: the public groups whose name holds "keyword" or whose id it is, of "classify" (-1
	 * any). Reply {"code":0, "groups":[{"id","name","classify","count"}...]}; error 2 for neither.
	 */
	private Map<String, Object> clusterSearch(Connection conn, Map<String, Object> body) {
		String keyword = text(body, "keyword").toLowerCase();
		int classify = number(body, "classify", -1);
		if (keyword.isEmpty() && classify < 0) {
			return error(CODE_EMPTY, "empty keyword");
		}
		List<Object> groups = new ArrayList<Object>();
		synchronized (m_state) {
			for (Cluster c : m_clusters.values()) {
				if (c.m_values[4] == 0 && (classify < 0 || c.m_values[3] == classify)
						&& (c.m_name.toLowerCase().contains(keyword) || String.valueOf(c.m_id).equals(keyword))) {
					Map<String, Object> entry = summary(c);
					entry.put("classify", c.m_values[3]);
					entry.put("count", c.m_identity.size());
					groups.add(entry);
				}
			}
		}
		Map<String, Object> reply = ok();
		reply.put("groups", groups);
		return reply;
	}

	private static Map<String, Object> summary(Cluster c) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", c.m_id);
		entry.put("name", c.m_name);
		return entry;
	}

	/**
	 * {"id", "name", "intro", the SETTINGS numbers, "identity" (the viewer's, -1 not a member),
	 * "members":[{"uid","account","nick","identity","groupNick"}...]; to members "notices":
	 * [{"id","title","content","nick","time"}...] (newest first), to the owner and administrators
	 * "applies":[{"uid","nick","msg"}...]}. Under m_state.
	 */
	private Map<String, Object> clusterEntry(Cluster c, String viewer) {
		Map<String, Object> entry = summary(c);
		entry.put("intro", c.m_intro);
		for (int i = 3; i < SETTINGS.length; i++) {
			entry.put(SETTINGS[i], c.m_values[i]);
		}
		int identity = c.identityOf(viewer);
		entry.put("identity", identity);
		List<Object> members = new ArrayList<Object>();
		for (Map.Entry<String, Integer> member : c.m_identity.entrySet()) {
			Map<String, Object> person = person(m_state.m_accounts.get(member.getKey()));
			person.put("identity", member.getValue());
			person.put("groupNick", c.m_groupNick.getOrDefault(member.getKey(), ""));
			members.add(person);
		}
		entry.put("members", members);
		if (identity >= 0) {
			entry.put("notices", new ArrayList<Object>(c.m_notices));
		}
		if (identity >= ADMIN) {
			List<Object> applies = new ArrayList<Object>();
			for (Map.Entry<String, String> apply : c.m_applies.entrySet()) {
				Map<String, Object> person = person(m_state.m_accounts.get(apply.getKey()));
				person.put("msg", apply.getValue());
				applies.add(person);
			}
			entry.put("applies", applies);
		}
		return entry;
	}

	// ---- chat: group messages, merged messages, roaming, reports, voice words ----

	public static final int CMD_ROAMING = 38;
	public static final int CMD_TRANSLATE = 80;
	public static final int CMD_REPORT = 1220;

	/** Merged messages by id, as GET /merge/<id> serves them. */
	private final Map<String, Map<String, Object>> m_merged = new ConcurrentHashMap<String, Map<String, Object>>();
	/** Each account's roaming days (0 or absent: the server keeps no history) and kept messages. */
	private final Map<String, Integer> m_roamingDays = new HashMap<String, Integer>();
	private final Map<String, List<Map<String, Object>>> m_roaming = new HashMap<String, List<Map<String, Object>>>();
	/** The words that came with voice messages, by message id. */
	private final Map<String, String> m_voiceWords = new ConcurrentHashMap<String, String>();
	/** The reports received, oldest first. */
	private final List<Map<String, Object>> m_reports = new ArrayList<Map<String, Object>>();

	/** The account names of a group chat's members ("3_<id>" a discuss group); null for no such group. Under m_state. */
	private List<String> groupMembers(String key) {
		for (Cluster cluster : m_clusters.values()) {
			if (key.equals("4_" + cluster.m_id)) {
				return new ArrayList<String>(cluster.m_identity.keySet());
			}
		}
		DiscussGroup group = key.startsWith("3_") ? m_contactBook.m_groups.get(key.substring(2)) : null;
		return group == null ? null : group.m_members;
	}

	/** Keeps {"title", "messages"} for GET /merge/<id>; the chat gets {"title", "abstract", "url"}. */
	private Map<String, Object> mergeMessages(Map<String, Object> merge) {
		String id = UUID.randomUUID().toString();
		m_merged.put(id, merge);
		StringBuilder abstractText = new StringBuilder();
		List<?> messages = merge.get("messages") instanceof List ? (List<?>) merge.get("messages") : new ArrayList<Object>();
		for (int i = 0; i < messages.size() && i < 3; i++) {
			Map<String, Object> line = Json.asObject(messages.get(i));
			abstractText.append(i > 0 ? "\n" : "").append(line.get("nick")).append(": ").append(line.get("text"));
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("title", merge.get("title") instanceof String ? merge.get("title") : "");
		entry.put("abstract", abstractText.toString());
		entry.put("url", "http://127.0.0.1:" + getHttpPort() + "/merge/" + id);
		return entry;
	}

	/** GET /merge/<id>: {"code":0, "title", "messages"}; 404 for an unknown id. */
	private void merged(HttpExchange exchange) throws IOException {
		Map<String, Object> merge = m_merged.get(exchange.getRequestURI().getPath().substring("/merge/".length()));
		if (merge == null) {
			sendHttp(exchange, 404, error(CODE_UNKNOWN, "no such merged messages"));
			return;
		}
		Map<String, Object> reply = ok();
		reply.putAll(merge);
		sendHttp(exchange, 200, reply);
	}

	/** Keeps a copy of the message for the account when its roaming is on. Under m_state. */
	private void keepRoaming(Account acc, Map<String, Object> message) {
		if (m_roamingDays.getOrDefault(acc.m_account, 0) > 0) {
			m_roaming.computeIfAbsent(acc.m_account, k -> new ArrayList<Map<String, Object>>()).add(message);
		}
	}

	/**
	 * Cmd 38: the roaming messages. {"days": n} sets how many days the server keeps the account's
	 * messages (0 none: the kept ones are dropped; error 5 below 0); {} asks for the days; {"chat":
	 * key} asks for the kept messages of the chat with a user ("0_<uid>") or a group, oldest
	 * first. Reply {"code":0, "days"} or {"code":0, "chat", "messages"}.
	 */
	private Map<String, Object> roaming(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			if (body.get("days") instanceof Number) {
				int days = ((Number) body.get("days")).intValue();
				if (days < 0) {
					return error(CODE_BAD_VALUE, "bad days " + days);
				}
				m_roamingDays.put(acc.m_account, days);
				if (days == 0) {
					m_roaming.remove(acc.m_account);
				}
			}
			int days = m_roamingDays.getOrDefault(acc.m_account, 0);
			reply.put("days", days);
			String chat = text(body, "chat");
			if (!chat.isEmpty()) {
				long since = System.currentTimeMillis() - days * 86400000L;
				List<Object> messages = new ArrayList<Object>();
				for (Map<String, Object> message : m_roaming.getOrDefault(acc.m_account, new ArrayList<Map<String, Object>>())) {
					boolean inChat = chat.equals(message.get("group")) || chat.equals("0_" + message.get("from"))
							&& Integer.valueOf(acc.m_uid).equals(message.get("to")) || chat.equals("0_" + message.get("to"))
							&& Integer.valueOf(acc.m_uid).equals(message.get("from"));
					if (inChat && ((Number) message.get("time")).longValue() >= since) {
						messages.add(message);
					}
				}
				reply.put("chat", chat);
				reply.put("messages", messages);
			}
		}
		return reply;
	}

	/**
	 * Cmd 80: the words of a voice message {"id"}, as the sender's device gave them with it
	 * ("text"); the server recognizes no speech itself. Reply {"code":0, "id", "text"}; error 7
	 * for no voice message with that id, or one without words.
	 */
	private Map<String, Object> translate(Connection conn, Map<String, Object> body) {
		String id = text(body, "id");
		String words = m_voiceWords.get(id);
		if (words != null) {
			Map<String, Object> reply = ok();
			reply.put("id", id);
			reply.put("text", words);
			return reply;
		}
		Map<String, Object> reply = error(CODE_UNKNOWN, "the voice message cannot be recognized");
		reply.put("id", id);
		return reply;
	}

	/**
	 * Cmd 1220: a report {"from", "objectId", "objectHashKey", "relatedId", "reason",
	 * "description", "evidence": [message ids]}; kept with the reporter's uid and answered
	 * {"code":0, "id": its number}. Error 2 without a reason or an object.
	 */
	private Map<String, Object> report(Connection conn, Map<String, Object> body) {
		if (text(body, "reason").isEmpty() || text(body, "objectHashKey").isEmpty()) {
			return error(CODE_EMPTY, "no reason or nobody to report");
		}
		Map<String, Object> reply = ok();
		synchronized (m_reports) {
			body.put("reporter", conn.m_account.m_uid);
			m_reports.add(body);
			reply.put("id", m_reports.size());
		}
		log("conn " + conn.m_id + ": report " + reply.get("id") + " about " + body.get("objectHashKey"));
		return reply;
	}

	/** The reports received so far, oldest first. */
	public List<Map<String, Object>> getReports() {
		synchronized (m_reports) {
			return new ArrayList<Map<String, Object>>(m_reports);
		}
	}

	// ---- factions, co-groups (teams, temporary groups), discuss group rename and receive end ----

	public static final int CMD_DISCUSS_RENAME = 84;
	public static final int CMD_DISCUSS_MSG_MODE = 89;
	public static final int CMD_FACTION = 1200;
	public static final int CMD_COGROUP = 1201;
	public static final int GROUP_NAME_MAX = 20;
	public static final int GROUP_TEXT_MAX = 200;

	/** A faction (a game's guild): its leader and members by account name, its news oldest first. */
	static final class Faction {
		final int m_id;
		final String m_name;
		final String m_leader;
		String m_purpose = "";
		final List<String> m_members = new ArrayList<String>();
		final List<Map<String, Object>> m_news = new ArrayList<Map<String, Object>>();

		Faction(int id, String name, String leader) {
			m_id = id;
			m_name = name;
			m_leader = leader;
			m_members.add(leader);
		}
	}

	/** A co-group: a team (its faction, 0 for none, and recruitment location) or a temporary group (a role's one names the role). */
	static final class CoGroup {
		final int m_id;
		final String m_kind;
		final String m_owner;
		String m_name;
		String m_announcement = "";
		String m_location = "";
		String m_role = "";
		int m_faction = 0;
		final List<String> m_members = new ArrayList<String>();

		CoGroup(int id, String kind, String owner) {
			m_id = id;
			m_kind = kind;
			m_owner = owner;
			m_members.add(owner);
		}
	}

	private final Map<Integer, Faction> m_factions = new LinkedHashMap<Integer, Faction>();
	private final Map<Integer, CoGroup> m_coGroups = new LinkedHashMap<Integer, CoGroup>();

	private static int number(Map<String, Object> body, String name) {
		return body.get(name) instanceof Number ? ((Number) body.get(name)).intValue() : 0;
	}

	/** The text's fault: 2 empty (when it must not be), 5 longer than max; 0 for none. */
	private static int textFault(String text, boolean mayBeEmpty, int max) {
		return text.isEmpty() && !mayBeEmpty ? CODE_EMPTY : text.length() > max ? CODE_BAD_VALUE : CODE_OK;
	}

	private static Map<String, Object> withOp(Map<String, Object> reply, String op) {
		reply.put("op", op);
		return reply;
	}

	/**
	 * Cmd 1200, factions, by "op": "list" the requester's factions, {"factions": [faction...]};
	 * "create" {"name", "purpose"} (as the game makes one; the requester leads it); "join" {"id"};
	 * "info" {"id"}; "purpose" {"id", "text"} (the leader); "news" {"id", "text"} (a member; the
	 * other members online get {"push": true, "op": "news", "id", "name", "news"}). The others
	 * reply {"code": 0, "op", "faction": {"id", "name", "purpose", "leader", "members":
	 * [person...], "news": [{"time" (s), "text", "from"}...] newest first}}. Errors: 2 empty, 5
	 * longer than 20 (name) or 200 characters, 6 name taken or already a member, 7 no such faction
	 * of the requester's, 1210 not the leader.
	 */
	private Map<String, Object> faction(Connection conn, Map<String, Object> body) {
		String account = conn.m_account.m_account;
		String op = text(body, "op");
		String text = text(body, "text");
		Map<String, Object> push = null;
		List<String> pushTo = new ArrayList<String>();
		Faction faction;
		synchronized (m_state) {
			faction = m_factions.get(number(body, "id"));
			boolean member = faction != null && faction.m_members.contains(account);
			int fault = CODE_OK;
			if (op.equals("list")) {
				List<Object> list = new ArrayList<Object>();
				for (Faction f : m_factions.values()) {
					if (f.m_members.contains(account)) {
						list.add(factionEntry(f));
					}
				}
				Map<String, Object> reply = withOp(ok(), op);
				reply.put("factions", list);
				return reply;
			} else if (op.equals("create")) {
				String name = text(body, "name");
				fault = textFault(name, false, GROUP_NAME_MAX);
				fault = fault != CODE_OK ? fault : textFault(text(body, "purpose"), true, GROUP_TEXT_MAX);
				for (Faction f : m_factions.values()) {
					fault = f.m_name.equalsIgnoreCase(name) ? CODE_EXISTS : fault;
				}
				if (fault == CODE_OK) {
					faction = new Faction(m_factions.size() + 1, name, account);
					faction.m_purpose = text(body, "purpose");
					m_factions.put(faction.m_id, faction);
				}
			} else if (op.equals("join")) {
				fault = faction == null ? CODE_UNKNOWN : member ? CODE_EXISTS : CODE_OK;
				if (fault == CODE_OK) {
					faction.m_members.add(account);
				}
			} else if (!member) {
				fault = CODE_UNKNOWN;
			} else if (op.equals("purpose")) {
				fault = !faction.m_leader.equals(account) ? CODE_NOT_ALLOWED : textFault(text, true, GROUP_TEXT_MAX);
				faction.m_purpose = fault == CODE_OK ? text : faction.m_purpose;
			} else if (op.equals("news")) {
				fault = textFault(text, false, GROUP_TEXT_MAX);
				if (fault == CODE_OK) {
					Map<String, Object> news = new LinkedHashMap<String, Object>();
					news.put("time", System.currentTimeMillis() / 1000L);
					news.put("text", text);
					news.put("from", conn.m_account.m_nick);
					faction.m_news.add(news);
					push = withOp(ok(), op);
					push.put("push", Boolean.TRUE);
					push.put("id", faction.m_id);
					push.put("name", faction.m_name);
					push.put("news", news);
					pushTo.addAll(faction.m_members);
					pushTo.remove(account);
				}
			} else if (!op.equals("info")) {
				fault = CODE_BAD_VALUE;
			}
			if (fault != CODE_OK) {
				return withOp(error(fault, groupFault(fault, "faction")), op);
			}
		}
		pushTo(pushTo, CMD_FACTION, push);
		log("conn " + conn.m_id + ": faction " + op + " " + faction.m_id + " by " + account);
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_state) {
			reply.put("faction", factionEntry(faction));
		}
		return reply;
	}

	private static String groupFault(int code, String what) {
		switch (code) {
		case CODE_EMPTY: return "empty " + what + " name or text";
		case CODE_BAD_VALUE: return "too long, or not a " + what + " operation";
		case CODE_EXISTS: return "the " + what + " is already there";
		case CODE_NOT_ALLOWED: return "only the " + what + "'s leader may do that";
		default: return "no such " + what;
		}
	}

	/** Pushes (seq 0) body to each of the accounts online. */
	private void pushTo(List<String> accounts, int cmd, Map<String, Object> body) {
		for (String account : accounts) {
			Connection conn;
			synchronized (m_state) {
				conn = m_state.m_online.get(account);
			}
			if (conn != null) {
				conn.send(cmd, 0, body);
			}
		}
	}

	/** Under m_state. */
	private Map<String, Object> factionEntry(Faction faction) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", faction.m_id);
		entry.put("name", faction.m_name);
		entry.put("purpose", faction.m_purpose);
		entry.put("leader", m_state.m_accounts.get(faction.m_leader).m_nick);
		entry.put("members", persons(faction.m_members));
		List<Object> news = new ArrayList<Object>(faction.m_news);
		java.util.Collections.reverse(news);
		entry.put("news", news);
		return entry;
	}

	private List<Object> persons(List<String> accounts) {
		List<Object> list = new ArrayList<Object>();
		for (String account : accounts) {
			list.add(person(m_state.m_accounts.get(account)));
		}
		return list;
	}

	/**
	 * Cmd 1201, co-groups, by "op": "create" {"kind": "team" | "temp" | "role", "name",
	 * "members": [user ids of friends]; a team's "faction" (the id of one of the requester's
	 * factions, 0 for none) and "location"; a role group's "role" (the role's name)}; "info"
	 * {"id"}; "edit" {"id", "name", "faction", "location"} (a team's owner); "announce" {"id",
	 * "text"} (the owner). Each replies {"code": 0, "op", "group": {"id", "kind", "name", "own"
	 * (the requester owns it), "announcement", "location", "role", "faction", "factionName",
	 * "members": [person...]}}. Errors: 2 empty name or role, 5 longer than 20 (name) or 200
	 * characters, or a temporary group without another member, 7 no such group, faction or
	 * friend, 1210 not the owner.
	 */
	private Map<String, Object> coGroup(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String op = text(body, "op");
		String name = text(body, "name");
		CoGroup group;
		synchronized (m_state) {
			group = m_coGroups.get(number(body, "id"));
			int fault = CODE_OK;
			Faction faction = m_factions.get(number(body, "faction"));
			if (number(body, "faction") != 0 && (faction == null || !faction.m_members.contains(acc.m_account))) {
				fault = CODE_UNKNOWN;
			}
			if (op.equals("create") || op.equals("edit")) {
				fault = fault != CODE_OK ? fault : textFault(name, false, GROUP_NAME_MAX);
			}
			if (op.equals("create")) {
				String kind = text(body, "kind");
				List<String> members = new ArrayList<String>();
				Map<String, Object> friendFault = friendsByUid(acc, body.get("members") != null ? body.get("members") : new ArrayList<Object>(), members);
				if (fault == CODE_OK && friendFault != null) {
					return withOp(friendFault, op);
				}
				fault = fault != CODE_OK ? fault : !kind.matches("team|temp|role") ? CODE_BAD_VALUE
						: kind.equals("role") && text(body, "role").isEmpty() ? CODE_EMPTY
						: !kind.equals("team") && members.isEmpty() ? CODE_BAD_VALUE : CODE_OK;
				if (fault == CODE_OK) {
					group = new CoGroup(m_coGroups.size() + 1, kind, acc.m_account);
					group.m_members.addAll(members);
					group.m_role = kind.equals("role") ? text(body, "role") : "";
					m_coGroups.put(group.m_id, group);
				}
			} else if (group == null || !group.m_members.contains(acc.m_account)) {
				fault = CODE_UNKNOWN;
			} else if (op.equals("edit") || op.equals("announce")) {
				fault = !group.m_owner.equals(acc.m_account) ? CODE_NOT_ALLOWED : op.equals("edit") ? fault
						: textFault(text(body, "text"), true, GROUP_TEXT_MAX);
				group.m_announcement = fault == CODE_OK && op.equals("announce") ? text(body, "text") : group.m_announcement;
			} else if (!op.equals("info")) {
				fault = CODE_BAD_VALUE;
			}
			if (fault != CODE_OK) {
				return withOp(error(fault, groupFault(fault, "group")), op);
			}
			if (op.equals("create") || op.equals("edit")) {
				group.m_name = name;
				group.m_faction = group.m_kind.equals("team") ? number(body, "faction") : 0;
				group.m_location = group.m_kind.equals("team") ? text(body, "location") : "";
			}
			log("conn " + conn.m_id + ": co-group " + op + " " + group.m_id + " by " + acc.m_account);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("id", group.m_id);
			entry.put("kind", group.m_kind);
			entry.put("name", group.m_name);
			entry.put("own", group.m_owner.equals(acc.m_account));
			entry.put("announcement", group.m_announcement);
			entry.put("location", group.m_location);
			entry.put("role", group.m_role);
			entry.put("faction", group.m_faction);
			entry.put("factionName", group.m_faction != 0 ? m_factions.get(group.m_faction).m_name : "");
			entry.put("members", persons(group.m_members));
			Map<String, Object> reply = withOp(ok(), op);
			reply.put("group", entry);
			return reply;
		}
	}

	/**
	 * Cmd 84: renames the requester's discuss group "id" to "name" (1 to 20 characters). Reply
	 * {"code": 0, "group"}; the other members online get their group list pushed (83). Errors
	 * (with "id"): 2 empty name, 5 too long, 7 no such group.
	 */
	private Map<String, Object> discussRename(Connection conn, Map<String, Object> body) {
		String account = conn.m_account.m_account;
		String name = text(body, "name");
		DiscussGroup group;
		Map<String, Object> reply;
		synchronized (m_state) {
			group = m_contactBook.m_groups.get(text(body, "id"));
			int fault = group == null || !group.m_members.contains(account) ? CODE_UNKNOWN : textFault(name, false, GROUP_NAME_MAX);
			if (fault != CODE_OK) {
				reply = error(fault, groupFault(fault, "discuss group"));
				reply.put("id", text(body, "id"));
				return reply;
			}
			group.m_name = name;
			reply = ok();
			reply.put("group", groupEntry(group));
		}
		log("conn " + conn.m_id + ": " + account + " renamed discuss group " + group.m_id + " to " + name);
		pushGroupLists(group.m_members, account);
		return reply;
	}

	/**
	 * Cmd 89: checks the requester's settings in discuss group params[0] (params[1] being the
	 * requester's uid), which the client keeps: "msgMode" and "accountId", where the group's
	 * messages are received (the uid, or the id of one of the requester's roles). Reply {"code":
	 * 0, "params", "msgMode", "accountId"}. Errors: 7 no such group or member, 23 no such role.
	 */
	private Map<String, Object> discussMsgMode(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		List<?> params = body.get("params") instanceof List ? (List<?>) body.get("params") : new ArrayList<Object>();
		String id = params.size() == 2 ? String.valueOf(params.get(0)) : "";
		int accountId = number(body, "accountId");
		synchronized (m_state) {
			DiscussGroup group = m_contactBook.m_groups.get(id);
			if (group == null || !group.m_members.contains(acc.m_account) || !String.valueOf(acc.m_uid).equals(String.valueOf(params.get(1)))) {
				return error(CODE_UNKNOWN, "no such discuss group member");
			}
			synchronized (m_roleBook) {
				if (accountId != acc.m_uid && m_roleBook.find(acc.m_account, String.valueOf(accountId)) == null) {
					return error(CODE_ROLE_UNKNOWN, "no such role");
				}
			}
		}
		Map<String, Object> reply = ok();
		reply.put("params", params);
		reply.put("msgMode", number(body, "msgMode"));
		reply.put("accountId", accountId);
		return reply;
	}

	// ---- contacts ----

	public static final int CMD_CONTACT_GROUP = 8;
	public static final int CMD_CONTACT_REMARK = 18;
	public static final int CMD_CONTACT_SEARCH = 19;
	public static final int CMD_CONTACT_MOVE = 21;
	public static final int CMD_CONTACT_BLOCK = 23;
	public static final int CMD_FRIEND_REQUEST = 35;
	public static final int CMD_ROLE_FRIENDS = 36;
	public static final int CMD_LOCATION = 49;
	public static final int CMD_USER_INFO = 70;
	public static final int CMD_FRIEND_VERIFY = 92;
	public static final int CMD_RECOMMEND = 1160;
	/** Users nearer than this (km) are "nearby". */
	public static final double NEARBY_KM = 10;

	/**
	 * Each account's remarks and friend groups of its friends, its own friend groups (id 0 "My
	 * friends" always), its blacklist, the friend requests waiting for it (requester to message)
	 * and the last location it reported, all by account name.
	 */
	static final class FriendBook {
		final Map<String, Map<String, String>> m_remarks = new HashMap<String, Map<String, String>>();
		final Map<String, Map<String, Integer>> m_friendGroups = new HashMap<String, Map<String, Integer>>();
		final Map<String, Map<Integer, String>> m_groups = new HashMap<String, Map<Integer, String>>();
		final Map<String, java.util.LinkedHashSet<String>> m_blocked = new HashMap<String, java.util.LinkedHashSet<String>>();
		final Map<String, Map<String, String>> m_requests = new HashMap<String, Map<String, String>>();
		final Map<String, double[]> m_locations = new HashMap<String, double[]>();

		Map<Integer, String> groupsOf(String account) {
			return m_groups.computeIfAbsent(account, k -> {
				Map<Integer, String> groups = new LinkedHashMap<Integer, String>();
				groups.put(0, "My friends");
				return groups;
			});
		}

		java.util.LinkedHashSet<String> blockedOf(String account) {
			return m_blocked.computeIfAbsent(account, k -> new java.util.LinkedHashSet<String>());
		}

		<V> Map<String, V> of(Map<String, Map<String, V>> map, String account) {
			return map.computeIfAbsent(account, k -> new LinkedHashMap<String, V>());
		}
	}

	private final FriendBook m_friendBook = new FriendBook();

	/** A friend list entry: person, with the owner's "remark" and "group" of the friend. Under m_state. */
	private Map<String, Object> friendEntry(String owner, Account friend) {
		Map<String, Object> entry = person(friend);
		entry.put("remark", m_friendBook.of(m_friendBook.m_remarks, owner).getOrDefault(friend.m_account, ""));
		entry.put("group", m_friendBook.of(m_friendBook.m_friendGroups, owner).getOrDefault(friend.m_account, 0));
		return entry;
	}

	/** The account of body "uid"; null when there is none. Under m_state. */
	private Account userOf(Map<String, Object> body) {
		return body.get("uid") instanceof Number ? accountOf(((Number) body.get("uid")).intValue()) : null;
	}

	private static String op(Map<String, Object> body) {
		return body.get("op") instanceof String ? (String) body.get("op") : "";
	}

	/**
	 * Cmd 70: a user's details {"userId"}. Reply {"code":0, "userId", "user": profile, "friend",
	 * "remark", "group", "blocked", "common": the friends both have, "roles": the user's game roles}.
	 * Error 7 for no such user.
	 */
	private Map<String, Object> userInfo(Connection conn, Map<String, Object> body) {
		return userInfoOf(conn.m_account.m_account, body.get("userId") instanceof Number ? ((Number) body.get("userId")).intValue() : -1);
	}

	/** The cmd 70 reply about user userId as the account me sees it (e.g. me's remark of it). */
	public Map<String, Object> userInfoOf(String me, int userId) {
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			Account other = accountOf(userId);
			if (other == null) {
				return error(CODE_UNKNOWN, "no such user");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			putProfile(other, user);
			Map<String, Object> entry = friendEntry(me, other);
			reply.put("userId", other.m_uid);
			reply.put("user", user);
			reply.put("friend", m_contactBook.friendsOf(me).contains(other.m_account));
			reply.put("remark", entry.get("remark"));
			reply.put("group", entry.get("group"));
			reply.put("blocked", m_friendBook.blockedOf(me).contains(other.m_account));
			List<Object> common = new ArrayList<Object>();
			for (String friend : m_contactBook.friendsOf(me)) {
				if (m_contactBook.friendsOf(other.m_account).contains(friend)) {
					common.add(person(m_state.m_accounts.get(friend)));
				}
			}
			reply.put("common", common);
			reply.put("roles", new ArrayList<Object>(m_roleBook.rolesOf(other.m_account)));
		}
		return reply;
	}

	/** Cmd 19: users whose account or nick holds "text" (any case), but the requester. Reply {"code":0, "users"}; 2 empty text. */
	private Map<String, Object> contactSearch(Connection conn, Map<String, Object> body) {
		String text = text(body, "text").toLowerCase();
		if (text.isEmpty()) {
			return error(CODE_EMPTY, "empty search");
		}
		List<Object> users = new ArrayList<Object>();
		synchronized (m_state) {
			for (Account acc : m_state.m_accounts.values()) {
				if (acc != conn.m_account && (acc.m_account.toLowerCase().contains(text) || acc.m_nick.toLowerCase().contains(text))) {
					users.add(person(acc));
				}
			}
		}
		Map<String, Object> reply = ok();
		reply.put("users", users);
		return reply;
	}

	/** {"code":0, "op":"list", "requests":[person + "message"]}: the requests waiting for account. Under m_state. */
	private Map<String, Object> requestList(String account) {
		List<Object> requests = new ArrayList<Object>();
		for (Map.Entry<String, String> request : m_friendBook.of(m_friendBook.m_requests, account).entrySet()) {
			Map<String, Object> entry = person(m_state.m_accounts.get(request.getKey()));
			entry.put("message", request.getValue());
			requests.add(entry);
		}
		Map<String, Object> reply = ok();
		reply.put("op", "list");
		reply.put("requests", requests);
		return reply;
	}

	/** Pushes (seq 0, "push": true) a packet of cmd to the account's connection, when it is online. */
	private void pushTo(String account, int cmd, Map<String, Object> packet) {
		Connection conn;
		synchronized (m_state) {
			conn = m_state.m_online.get(account);
		}
		if (conn != null) {
			packet.put("push", true);
			conn.send(cmd, 0, packet);
		}
	}

	/**
	 * Cmd 35: friend requests. {"op":"list"}: the requests waiting for the requester. {"op":"send",
	 * "uid", "message"}: asks user uid to become a friend; kept until answered (92), and pushed to
	 * that user as its request list. Reply {"code":0, "op":"send", "uid"}. Errors: 7 no such user,
	 * 5 the own account or blacklisted by that user, 6 already friends.
	 */
	private Map<String, Object> friendRequest(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		Account other;
		Map<String, Object> list;
		synchronized (m_state) {
			if (!"send".equals(op(body))) {
				return requestList(me);
			}
			other = userOf(body);
			if (other == null) {
				return error(CODE_UNKNOWN, "no such user");
			} else if (other == conn.m_account) {
				return error(CODE_BAD_VALUE, "you cannot add yourself");
			} else if (m_friendBook.blockedOf(other.m_account).contains(me)) {
				return error(CODE_BAD_VALUE, other.m_nick + " does not take your requests");
			} else if (m_contactBook.friendsOf(me).contains(other.m_account)) {
				return error(CODE_EXISTS, other.m_nick + " is already a friend");
			}
			m_friendBook.of(m_friendBook.m_requests, other.m_account).put(me, text(body, "message"));
			list = requestList(other.m_account);
		}
		log("conn " + conn.m_id + ": " + me + " asks " + other.m_account + " to be friends");
		pushTo(other.m_account, CMD_FRIEND_REQUEST, list);
		sysMsg(other.m_account, 1, conn.m_account, conn.m_account.m_nick + " asks to be your friend", text(body, "message"));
		Map<String, Object> reply = ok();
		reply.put("op", "send");
		reply.put("uid", other.m_uid);
		return reply;
	}

	/**
	 * Cmd 92: answers user uid's friend request, {"uid", "accept"}. The answerer's screens get its
	 * request list pushed (35); accepting makes both friends and pushes each side's friend list
	 * (7); refusing pushes the requester {"op":"refused", "uid", "nick"} (35). Reply {"code":0,
	 * "uid", "accept", "requests"}; 7 when uid asked nothing.
	 */
	private Map<String, Object> friendVerify(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		boolean accept = Boolean.TRUE.equals(body.get("accept"));
		Account other;
		Map<String, Object> reply;
		String asked;
		synchronized (m_state) {
			other = userOf(body);
			asked = other == null ? null : m_friendBook.of(m_friendBook.m_requests, acc.m_account).get(other.m_account);
			if (other == null || m_friendBook.of(m_friendBook.m_requests, acc.m_account).remove(other.m_account) == null) {
				return error(CODE_UNKNOWN, "no such request");
			}
			m_friendBook.of(m_friendBook.m_requests, other.m_account).remove(acc.m_account);
			if (accept) {
				m_contactBook.friendsOf(acc.m_account).add(other.m_account);
				m_contactBook.friendsOf(other.m_account).add(acc.m_account);
			}
			reply = requestList(acc.m_account);
			reply.put("op", "verify");
			reply.put("uid", other.m_uid);
			reply.put("accept", accept);
		}
		log("conn " + conn.m_id + ": " + acc.m_account + (accept ? " accepts " : " refuses ") + other.m_account);
		Map<String, Object> requests;
		synchronized (m_state) {
			requests = requestList(acc.m_account);
		}
		pushTo(acc.m_account, CMD_FRIEND_REQUEST, requests);
		if (accept) {
			pushFriendList(other.m_account);
			pushFriendList(acc.m_account);
		} else {
			Map<String, Object> refused = ok();
			refused.put("op", "refused");
			refused.put("uid", acc.m_uid);
			refused.put("nick", acc.m_nick);
			pushTo(other.m_account, CMD_FRIEND_REQUEST, refused);
		}
		sysMsg(other.m_account, accept ? 2 : 3, acc, acc.m_nick + (accept ? " accepted" : " refused") + " your friend request", asked);
		return reply;
	}

	/** Cmd 18: the remark of friend uid, {"uid", "remark"} ("" removes it). Reply {"code":0, "uid", "remark"}; 7 not a friend. */
	private Map<String, Object> contactRemark(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			Account other = userOf(body);
			if (other == null || !m_contactBook.friendsOf(me).contains(other.m_account)) {
				return error(CODE_UNKNOWN, "not a friend");
			}
			m_friendBook.of(m_friendBook.m_remarks, me).put(other.m_account, text(body, "remark"));
			reply.put("uid", other.m_uid);
			reply.put("remark", text(body, "remark"));
		}
		return reply;
	}

	/**
	 * Cmd 8: the requester's friend groups. {"op":"list"}, {"op":"add", "name"}, {"op":"rename",
	 * "id", "name"}. Reply {"code":0, "op", "id", "groups":[{"id","name"}...]}. Errors: 2 empty
	 * name, 6 a group of that name exists, 7 no such group.
	 */
	private Map<String, Object> contactGroup(Connection conn, Map<String, Object> body) {
		String name = text(body, "name");
		int id = body.get("id") instanceof Number ? ((Number) body.get("id")).intValue() : -1;
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			Map<Integer, String> groups = m_friendBook.groupsOf(conn.m_account.m_account);
			if (!"list".equals(op(body))) {
				if (name.isEmpty()) {
					return error(CODE_EMPTY, "empty group name");
				} else if (groups.containsValue(name)) {
					return error(CODE_EXISTS, "a group " + name + " exists");
				} else if ("add".equals(op(body))) {
					id = java.util.Collections.max(groups.keySet()) + 1;
				} else if (!groups.containsKey(id)) {
					return error(CODE_UNKNOWN, "no such group");
				}
				groups.put(id, name);
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Integer, String> group : groups.entrySet()) {
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("id", group.getKey());
				entry.put("name", group.getValue());
				list.add(entry);
			}
			reply.put("op", op(body));
			reply.put("id", id);
			reply.put("groups", list);
		}
		return reply;
	}

	/** Cmd 21: puts friend uid in the requester's group {"uid", "group"}. Reply {"code":0, "uid", "group"}; 7 not a friend or no such group. */
	private Map<String, Object> contactMove(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		int group = body.get("group") instanceof Number ? ((Number) body.get("group")).intValue() : -1;
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			Account other = userOf(body);
			if (other == null || !m_contactBook.friendsOf(me).contains(other.m_account)
					|| !m_friendBook.groupsOf(me).containsKey(group)) {
				return error(CODE_UNKNOWN, "not a friend or no such group");
			}
			m_friendBook.of(m_friendBook.m_friendGroups, me).put(other.m_account, group);
			reply.put("uid", other.m_uid);
			reply.put("group", group);
		}
		return reply;
	}

	/**
	 * Cmd 23: the blacklist. {"op":"list"}, {"op":"add"|"remove", "uid"}. Reply {"code":0, "op",
	 * "uid", "blocked", "users": the blacklist}. A blocked user's friend requests are refused. 7
	 * for no such user.
	 */
	private Map<String, Object> contactBlock(Connection conn, Map<String, Object> body) {
		Map<String, Object> reply = ok();
		synchronized (m_state) {
			java.util.LinkedHashSet<String> blocked = m_friendBook.blockedOf(conn.m_account.m_account);
			if (!"list".equals(op(body))) {
				Account other = userOf(body);
				if (other == null || other == conn.m_account) {
					return error(CODE_UNKNOWN, "no such user");
				}
				if ("add".equals(op(body))) {
					blocked.add(other.m_account);
					m_friendBook.of(m_friendBook.m_requests, conn.m_account.m_account).remove(other.m_account);
				} else {
					blocked.remove(other.m_account);
				}
				reply.put("uid", other.m_uid);
				reply.put("blocked", blocked.contains(other.m_account));
			}
			List<Object> users = new ArrayList<Object>();
			for (String account : blocked) {
				users.add(person(m_state.m_accounts.get(account)));
			}
			reply.put("op", op(body));
			reply.put("users", users);
		}
		return reply;
	}

	/**
	 * Cmd 49: nearby people. {"op":9, "longitude", "latitude"} keeps the requester's place and
	 * answers {"code":0, "op":9, "users":[person + "distance" (m)...]}, the others within
	 * NEARBY_KM, nearest first; {"op":10} forgets the place.
	 */
	private Map<String, Object> location(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		int op = body.get("op") instanceof Number ? ((Number) body.get("op")).intValue() : 0;
		Map<String, Object> reply = ok();
		reply.put("op", op);
		synchronized (m_state) {
			if (op != 9) {
				m_friendBook.m_locations.remove(me);
				return reply;
			}
			double[] here = { ((Number) body.getOrDefault("longitude", 0)).doubleValue(), ((Number) body.getOrDefault("latitude", 0)).doubleValue() };
			m_friendBook.m_locations.put(me, here);
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, double[]> other : m_friendBook.m_locations.entrySet()) {
				double km = distanceKm(here, other.getValue());
				if (!other.getKey().equals(me) && km < NEARBY_KM) {
					Map<String, Object> entry = person(m_state.m_accounts.get(other.getKey()));
					entry.put("distance", Math.round(km * 1000));
					users.add(entry);
				}
			}
			users.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
			reply.put("users", users);
		}
		return reply;
	}

	/** Great-circle distance of two {longitude, latitude} points, in km. */
	static double distanceKm(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]);
		double dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** Cmd 36: the friends with their game roles, {"code":0, "friends":[person + "roles"]}. */
	private Map<String, Object> roleFriends(Connection conn, Map<String, Object> body) {
		List<Object> friends = new ArrayList<Object>();
		synchronized (m_state) {
			for (String friend : m_contactBook.friendsOf(conn.m_account.m_account)) {
				Map<String, Object> entry = person(m_state.m_accounts.get(friend));
				entry.put("roles", new ArrayList<Object>(m_roleBook.rolesOf(friend)));
				friends.add(entry);
			}
		}
		Map<String, Object> reply = ok();
		reply.put("friends", friends);
		return reply;
	}

	/** Cmd 1160: the friends of friends who are not friends yet (but the requester), {"code":0, "users":[person + "common"]}. */
	private Map<String, Object> recommend(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		List<Object> users = new ArrayList<Object>();
		synchronized (m_state) {
			for (String friend : m_contactBook.friendsOf(me)) {
				for (String other : m_contactBook.friendsOf(friend)) {
					if (!other.equals(me) && !m_contactBook.friendsOf(me).contains(other)) {
						counts.merge(other, 1, Integer::sum);
					}
				}
			}
			for (Map.Entry<String, Integer> other : counts.entrySet()) {
				Map<String, Object> entry = person(m_state.m_accounts.get(other.getKey()));
				entry.put("common", other.getValue());
				users.add(entry);
			}
		}
		Map<String, Object> reply = ok();
		reply.put("users", users);
		return reply;
	}

	// ---- zone feed: posts, comments, praise, forwards ----

	public static final int CMD_ZONE = 82;
	public static final int ZONE_TEXT_MAX = 500;
	public static final int ZONE_PAGE = 20;
	private static final java.util.regex.Pattern ZONE_MENTION = java.util.regex.Pattern.compile("\\[@(\\d+):");

	/** A zone feed: its owner's account, pictures (served at /zone/<name>), praisers, comments; a forward names its feed. */
	static final class Feed {
		final int m_id;
		final String m_owner;
		final String m_text;
		final long m_time = System.currentTimeMillis() / 1000;
		final List<String> m_pics = new ArrayList<String>();
		final List<String> m_praises = new ArrayList<String>();
		final List<Map<String, Object>> m_comments = new ArrayList<Map<String, Object>>();
		int m_tranOf = 0;
		int m_faction = 0;
		Object m_link = null;

		Feed(int id, String owner, String text) {
			m_id = id;
			m_owner = owner;
			m_text = text;
		}
	}

	private final Map<Integer, Feed> m_feeds = new LinkedHashMap<Integer, Feed>();
	private final Map<String, byte[]> m_zonePics = new ConcurrentHashMap<String, byte[]>();
	private int m_nextComment = 1;

	/** Whether viewer sees the feed: its owner and whom zoneAllowed lets (a faction's feed: its members). Under m_state. */
	private boolean zoneVisible(Feed feed, String viewer) {
		if (feed.m_faction != 0) {
			Faction faction = m_factions.get(feed.m_faction);
			return faction != null && faction.m_members.contains(viewer);
		}
		return feed.m_owner.equals(viewer) || zoneAllowed(feed, viewer);
	}

	/** The feed as the client reads it (ZoneDraftController). Under m_state. */
	private Map<String, Object> feedEntry(Feed feed, boolean withTran) {
		Account owner = m_state.m_accounts.get(feed.m_owner);
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", feed.m_id);
		entry.put("uid", owner.m_uid);
		entry.put("nick", owner.m_nick);
		entry.put("text", feed.m_text);
		entry.put("time", feed.m_time);
		entry.put("faction", feed.m_faction);
		List<Object> pics = new ArrayList<Object>();
		for (String pic : feed.m_pics) {
			pics.add("http://127.0.0.1:" + getHttpPort() + "/zone/" + pic);
		}
		entry.put("pics", pics);
		List<Object> praises = new ArrayList<Object>();
		for (String account : feed.m_praises) {
			praises.add(person(m_state.m_accounts.get(account)));
		}
		entry.put("praises", praises);
		entry.put("comments", new ArrayList<Object>(feed.m_comments));
		zoneExtras(feed, entry);
		Feed tran = m_feeds.get(feed.m_tranOf);
		if (withTran && tran != null) {
			entry.put("tran", feedEntry(tran, false));
		}
		return entry;
	}

	/**
	 * Cmd 82, the zone feed, by "op". "list" {"owner": uid, 0 for the requester and friends; or
	 * "faction": id; "before": id for older ones} replies {"op", "owner", "faction", "feeds": [feed...]}
	 * newest first, ZONE_PAGE at most. "detail" {"id"}; "post" {"text", "pics": [Base64], "faction",
	 * "link": a web page shared {"title", "url", "describe", "source"}, "video": Base64};
	 * "comment" {"id", "text", "reply": comment id}; "praise" {"id"} (again takes it back); "forward"
	 * {"id", "text"} (a new feed of the requester's). These reply {"op", "feed"}; a post or forward
	 * is pushed {"op": "new", "feed"} to the others who see it online. A "draft" given comes back.
	 * Errors: 2 nothing to post or an empty comment, 5 longer than ZONE_TEXT_MAX, 7 no such feed
	 * (or not one the requester sees).
	 */
	private Map<String, Object> zone(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		String op = op(body);
		String text = text(body, "text");
		Map<String, Object> reply = withOp(ok(), op);
		Feed made = null;
		List<String> audience = new ArrayList<String>();
		synchronized (m_state) {
			Feed feed = m_feeds.get(number(body, "id"));
			if (op.equals("list")) {
				int owner = number(body, "owner");
				int faction = number(body, "faction");
				int before = number(body, "before");
				List<Object> feeds = new ArrayList<Object>();
				List<Feed> all = new ArrayList<Feed>(m_feeds.values());
				java.util.Collections.reverse(all);
				for (Feed f : all) {
					boolean mine = faction != 0 ? f.m_faction == faction
							: f.m_faction == 0 && (owner == 0 || m_state.m_accounts.get(f.m_owner).m_uid == owner);
					if (mine && (before == 0 || f.m_id < before) && zoneVisible(f, me) && zoneShown(f, me, owner == 0)
							&& feeds.size() < ZONE_PAGE) {
						feeds.add(feedEntry(f, true));
					}
				}
				reply.put("owner", owner);
				reply.put("faction", faction);
				reply.put("before", before);
				reply.put("feeds", feeds);
				return reply;
			}
			int fault = CODE_OK;
			if (!op.equals("post") && (feed == null || !zoneVisible(feed, me))) {
				return error(CODE_UNKNOWN, "no such feed");
			} else if (op.equals("post") || op.equals("comment") || op.equals("forward")) {
				List<?> pics = body.get("pics") instanceof List ? (List<?>) body.get("pics") : new ArrayList<Object>();
				fault = textFault(text, !op.equals("comment") && (op.equals("forward") || !pics.isEmpty()
						|| body.containsKey("link") || body.containsKey("video")), ZONE_TEXT_MAX);
				if (fault != CODE_OK) {
					return error(fault, fault == CODE_EMPTY ? "empty" : "too long");
				}
				if (op.equals("comment")) {
					Map<String, Object> comment = person(conn.m_account);
					comment.put("id", m_nextComment++);
					comment.put("text", text);
					comment.put("time", System.currentTimeMillis() / 1000);
					for (Map<String, Object> other : feed.m_comments) {
						if (other.get("id").equals(number(body, "reply"))) {
							comment.put("replyUid", other.get("uid"));
							comment.put("replyNick", other.get("nick"));
						}
					}
					feed.m_comments.add(comment);
				} else {
					made = new Feed(m_feeds.size() + 1, me, text);
					made.m_tranOf = op.equals("forward") ? (feed.m_tranOf != 0 ? feed.m_tranOf : feed.m_id) : 0;
					made.m_faction = op.equals("post") ? number(body, "faction") : 0;
					if (made.m_faction != 0 && !zoneVisible(made, me)) {
						return error(CODE_UNKNOWN, "no such faction of the requester's");
					}
					for (Object pic : pics) {
						String name = made.m_id + "_" + made.m_pics.size() + ".jpg";
						m_zonePics.put(name, java.util.Base64.getDecoder().decode(String.valueOf(pic)));
						made.m_pics.add(name);
					}
					made.m_link = op.equals("post") ? body.get("link") : null;
					if (body.get("video") instanceof String) {
						m_zonePics.put(made.m_id + "_v.mp4", java.util.Base64.getDecoder().decode((String) body.get("video")));
					}
					m_feeds.put(made.m_id, made);
					feed = made;
					for (Account acc : m_state.m_accounts.values()) {
						if (!acc.m_account.equals(me) && zoneVisible(made, acc.m_account) && zoneShown(made, acc.m_account, true)) {
							audience.add(acc.m_account);
						}
					}
				}
			} else if (op.equals("praise") && !feed.m_praises.remove(me)) {
				feed.m_praises.add(me);
			} else if (!op.equals("praise") && !op.equals("detail")) {
				return error(CODE_UNSUPPORTED, "unsupported op " + op);
			}
			zoneNotices(conn.m_account, op, made != null ? made : feed, text, number(body, "reply"));
			reply.put("feed", feedEntry(feed, true));
			if (body.containsKey("draft")) {
				reply.put("draft", body.get("draft"));
			}
		}
		for (String account : audience) {
			Map<String, Object> push = withOp(ok(), "new");
			synchronized (m_state) {
				push.put("feed", feedEntry(made, true));
			}
			pushTo(account, CMD_ZONE, push);
		}
		return reply;
	}

	/** GET /zone/<name>: a feed's picture. */
	private void zonePic(HttpExchange exchange) throws IOException {
		byte[] pic = m_zonePics.get(exchange.getRequestURI().getPath().substring("/zone/".length()));
		if (pic == null) {
			sendHttp(exchange, 404, error(CODE_UNKNOWN, "no such picture"));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, pic.length);
		exchange.getResponseBody().write(pic);
		exchange.close();
	}

	// ---- zone notifications, permissions, shared links and videos ----

	public static final int CMD_ZONE_NOTICE = 96;
	public static final int CMD_ZONE_PERMISSION = 1280;
	public static final int CMD_FEED_PERMISSION = 1281;
	/** Notice kinds: 1 an @, 2 a comment, 3 praise, 4 a forward (0 in a request: all). */
	public static final int NOTICE_KINDS = 5;
	private static final List<String> ZONE_LISTS = java.util.Arrays.asList("noSeeMy", "noSeeTa", "shield");

	/** An account's zone settings: who may see its zone ("friends" or "all") and its three user lists. */
	static final class ZoneSetting {
		String m_scope = "friends";
		final Map<String, java.util.LinkedHashSet<String>> m_lists = new HashMap<String, java.util.LinkedHashSet<String>>();

		java.util.LinkedHashSet<String> list(String name) {
			return m_lists.computeIfAbsent(name, k -> new java.util.LinkedHashSet<String>());
		}
	}

	private final Map<String, ZoneSetting> m_zoneSettings = new HashMap<String, ZoneSetting>();
	private final Map<String, List<Map<String, Object>>> m_notices = new HashMap<String, List<Map<String, Object>>>();
	private final Set<Integer> m_invisibleFeeds = new java.util.HashSet<Integer>();
	private int m_nextNotice = 1;

	private ZoneSetting zoneSetting(String account) {
		return m_zoneSettings.computeIfAbsent(account, k -> new ZoneSetting());
	}

	/**
	 * Whether viewer may see a user's feed (not its owner's, not a faction's): not an invisible
	 * one, not when the owner keeps viewer out (noSeeMy), else a friend, or anyone when the owner's
	 * zone is open to all. Under m_state.
	 */
	private boolean zoneAllowed(Feed feed, String viewer) {
		ZoneSetting owner = zoneSetting(feed.m_owner);
		return !m_invisibleFeeds.contains(feed.m_id) && !owner.list("noSeeMy").contains(viewer)
				&& (owner.m_scope.equals("all") || m_contactBook.friendsOf(feed.m_owner).contains(viewer));
	}

	/** Whether the feed shows in viewer's news: not when viewer chose not to see its owner's zone (noSeeTa). */
	private boolean zoneShown(Feed feed, String viewer, boolean news) {
		return !news || !zoneSetting(viewer).list("noSeeTa").contains(feed.m_owner);
	}

	/** The feed's extras: its link, video and whether it is invisible. Under m_state. */
	private void zoneExtras(Feed feed, Map<String, Object> entry) {
		entry.put("invisible", m_invisibleFeeds.contains(feed.m_id));
		if (feed.m_link != null) {
			entry.put("link", feed.m_link);
		}
		if (m_zonePics.containsKey(feed.m_id + "_v.mp4")) {
			entry.put("video", "http://127.0.0.1:" + getHttpPort() + "/zone/" + feed.m_id + "_v.mp4?feed=" + feed.m_id);
		}
	}

	/**
	 * The notices an action on feed makes (cmd 82): its owner hears of a comment, praise or forward,
	 * the author of a comment replied to of the reply, and each user mentioned ("[@uid:") of the
	 * mention; never the actor, nor one who shields the actor. Each is pushed to its account
	 * online. Under m_state.
	 */
	private void zoneNotices(Account actor, String op, Feed feed, String text, int reply) {
		Map<String, Integer> targets = new LinkedHashMap<String, Integer>();
		Feed about = op.equals("forward") ? m_feeds.get(feed.m_tranOf) : feed;
		if (op.equals("comment") || op.equals("forward") || op.equals("praise") && feed.m_praises.contains(actor.m_account)) {
			targets.put(about.m_owner, op.equals("comment") ? 2 : op.equals("praise") ? 3 : 4);
		}
		for (Map<String, Object> comment : feed.m_comments) {
			if (op.equals("comment") && comment.get("id").equals(reply)) {
				targets.put(accountOf(((Number) comment.get("uid")).intValue()).m_account, 2);
			}
		}
		java.util.regex.Matcher mention = ZONE_MENTION.matcher(op.equals("praise") ? "" : text);
		while (mention.find()) {
			Account at = accountOf(Integer.parseInt(mention.group(1)));
			if (at != null && zoneVisible(feed, at.m_account)) {
				targets.put(at.m_account, 1);
			}
		}
		for (Map.Entry<String, Integer> target : targets.entrySet()) {
			if (target.getKey().equals(actor.m_account) || zoneSetting(target.getKey()).list("shield").contains(actor.m_account)) {
				continue;
			}
			Map<String, Object> notice = person(actor);
			notice.put("id", m_nextNotice++);
			notice.put("kind", target.getValue());
			notice.put("feed", feed.m_id);
			notice.put("text", text);
			notice.put("time", System.currentTimeMillis() / 1000);
			notice.put("read", false);
			m_notices.computeIfAbsent(target.getKey(), k -> new ArrayList<Map<String, Object>>()).add(0, notice);
			Map<String, Object> push = noticeReply(target.getKey(), "notice", 0);
			push.put("notice", notice);
			pushTo(target.getKey(), CMD_ZONE_NOTICE, push);
		}
	}

	/** {"op", "notices": those of kind (0 all), newest first, "counts": the unread ones by kind (0 all)}. Under m_state. */
	private Map<String, Object> noticeReply(String account, String op, int kind) {
		List<Object> notices = new ArrayList<Object>();
		int[] counts = new int[NOTICE_KINDS];
		for (Map<String, Object> notice : m_notices.getOrDefault(account, new ArrayList<Map<String, Object>>())) {
			int of = ((Number) notice.get("kind")).intValue();
			if (kind == 0 || of == kind) {
				notices.add(new LinkedHashMap<String, Object>(notice));
			}
			if (Boolean.FALSE.equals(notice.get("read"))) {
				counts[0]++;
				counts[of]++;
			}
		}
		Map<String, Object> reply = withOp(ok(), op);
		reply.put("kind", kind);
		reply.put("notices", notices);
		List<Object> unread = new ArrayList<Object>();
		for (int count : counts) {
			unread.add(count);
		}
		reply.put("counts", unread);
		return reply;
	}

	/**
	 * Cmd 96, the zone notices of the requester: "list" {"kind"} (0 all, 1 @, 2 comments, 3 praise,
	 * 4 forwards) replies {"op", "kind", "notices": [{"id", "kind", "uid", "nick", "feed", "text",
	 * "time", "read"}...], "counts"}; "read" {"kind"} replies so and marks those read. A new notice is pushed
	 * {"op": "notice", "notice", "counts"}.
	 */
	private Map<String, Object> zoneNotice(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		int kind = number(body, "kind");
		synchronized (m_state) {
			Map<String, Object> reply = noticeReply(me, op(body), kind);
			for (Map<String, Object> notice : m_notices.getOrDefault(me, new ArrayList<Map<String, Object>>())) {
				if (op(body).equals("read") && (kind == 0 || notice.get("kind").equals(kind))) {
					notice.put("read", true);
				}
			}
			return reply;
		}
	}

	/**
	 * Cmd 1280, the requester's zone permissions: "get"; "scope" {"scope": "friends" or "all"}, who
	 * may see the zone; "add" or "remove" {"list": "noSeeMy" (who may not see my zone), "noSeeTa"
	 * (whose feeds my news leaves out) or "shield" (whose comments, praise and @ reach me as no
	 * notice), "uid"}. Replies {"op", "scope", "noSeeMy", "noSeeTa", "shield": [person...]}. Errors:
	 * 5 no such scope or list, 7 no such user.
	 */
	private Map<String, Object> zonePermission(Connection conn, Map<String, Object> body) {
		String op = op(body);
		synchronized (m_state) {
			ZoneSetting setting = zoneSetting(conn.m_account.m_account);
			if (op.equals("scope")) {
				if (!text(body, "scope").equals("friends") && !text(body, "scope").equals("all")) {
					return error(CODE_BAD_VALUE, "no such scope");
				}
				setting.m_scope = text(body, "scope");
			} else if (op.equals("add") || op.equals("remove")) {
				Account other = userOf(body);
				if (!ZONE_LISTS.contains(text(body, "list"))) {
					return error(CODE_BAD_VALUE, "no such list");
				} else if (other == null || other == conn.m_account) {
					return error(CODE_UNKNOWN, "no such user");
				} else if (op.equals("add")) {
					setting.list(text(body, "list")).add(other.m_account);
				} else {
					setting.list(text(body, "list")).remove(other.m_account);
				}
			}
			Map<String, Object> reply = withOp(ok(), op);
			reply.put("scope", setting.m_scope);
			for (String name : ZONE_LISTS) {
				List<Object> users = new ArrayList<Object>();
				for (String account : setting.list(name)) {
					users.add(person(m_state.m_accounts.get(account)));
				}
				reply.put(name, users);
			}
			return reply;
		}
	}

	/**
	 * Cmd 1281, the permission of the requester's own feeds: "set" {"id", "visible": false makes it
	 * invisible, seen by its owner alone} replies {"op", "feed"}; "invisible" replies {"op", "feeds":
	 * the invisible ones}. Error 7 no such feed of the requester's.
	 */
	private Map<String, Object> feedPermission(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		synchronized (m_state) {
			Map<String, Object> reply = withOp(ok(), op(body));
			if (op(body).equals("invisible")) {
				List<Object> feeds = new ArrayList<Object>();
				for (Feed feed : m_feeds.values()) {
					if (feed.m_owner.equals(me) && m_invisibleFeeds.contains(feed.m_id)) {
						feeds.add(feedEntry(feed, true));
					}
				}
				reply.put("feeds", feeds);
				return reply;
			}
			Feed feed = m_feeds.get(number(body, "id"));
			if (feed == null || !feed.m_owner.equals(me)) {
				return error(CODE_UNKNOWN, "no such feed of the requester's");
			} else if (Boolean.FALSE.equals(body.get("visible"))) {
				m_invisibleFeeds.add(feed.m_id);
			} else {
				m_invisibleFeeds.remove(feed.m_id);
			}
			reply.put("feed", feedEntry(feed, true));
			return reply;
		}
	}

	// ---- voice: voice rooms, one-to-one calls, songs sung ----

	public static final int CMD_VOICE_ROOM = 1340;
	public static final int CMD_VOICE_CALL = 1341;
	public static final int CMD_SONG = 1342;

	/** A voice room: of a group ("3_", "1_" a NorGroup's, "8_" a faction's) or a talk of many ("108_"). */
	static final class VoiceRoom {
		final String m_key;
		final String m_owner;
		String m_name;
		final List<String> m_members = new ArrayList<String>();
		final Set<String> m_speakers = new java.util.HashSet<String>();
		final Set<String> m_invited = new java.util.HashSet<String>();
		final Map<String, String> m_roles = new HashMap<String, String>();

		VoiceRoom(String key, String owner, String name) {
			m_key = key;
			m_owner = owner;
			m_name = name;
			m_speakers.add(owner);
		}
	}

	private final Map<String, VoiceRoom> m_voiceRooms = new LinkedHashMap<String, VoiceRoom>();
	private int m_nextTalk = 1;
	/** The calls ringing or on, by caller: {caller, callee, id}. */
	private final List<String[]> m_calls = new ArrayList<String[]>();
	private int m_nextCall = 1;
	private final Map<String, List<Map<String, Object>>> m_songs = new HashMap<String, List<Map<String, Object>>>();

	/** The members of a group of a room key ("1_<id>" is NorGroup "4_<id>", "8_<id>" a faction); null for none. Under m_state. */
	private List<String> voiceGroup(String key) {
		if (key.startsWith("8_")) {
			Faction faction = m_factions.get(voiceId(key));
			return faction == null ? null : faction.m_members;
		}
		return groupMembers(key.startsWith("1_") ? "4" + key.substring(1) : key);
	}

	private String voiceGroupName(String key) {
		Faction faction = key.startsWith("8_") ? m_factions.get(voiceId(key)) : null;
		Cluster cluster = key.startsWith("1_") ? m_clusters.get(voiceId(key)) : null;
		DiscussGroup group = key.startsWith("3_") ? m_contactBook.m_groups.get(key.substring(2)) : null;
		return faction != null ? faction.m_name : cluster != null ? cluster.m_name : group != null ? group.m_name : key;
	}

	/** The number after a room key's type, -1 for none. */
	private static int voiceId(String key) {
		try {
			return Integer.parseInt(key.substring(key.indexOf('_') + 1));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The accounts of a body's "uids" that exist. Under m_state. */
	private List<String> accountsOf(Object uids) {
		List<String> accounts = new ArrayList<String>();
		for (Object uid : uids instanceof List ? (List<?>) uids : new ArrayList<Object>()) {
			Account acc = uid instanceof Number ? accountOf(((Number) uid).intValue()) : null;
			if (acc != null && !accounts.contains(acc.m_account)) {
				accounts.add(acc.m_account);
			}
		}
		return accounts;
	}

	/** Under m_state. */
	private Map<String, Object> voiceRoomEntry(VoiceRoom room) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("key", room.m_key);
		entry.put("type", Integer.parseInt(room.m_key.substring(0, room.m_key.indexOf('_'))));
		entry.put("name", room.m_name);
		entry.put("owner", m_state.m_accounts.get(room.m_owner).m_uid);
		List<Object> members = new ArrayList<Object>();
		for (String member : room.m_members) {
			Map<String, Object> person = person(m_state.m_accounts.get(member));
			person.put("speak", room.m_speakers.contains(member));
			person.put("role", room.m_roles.getOrDefault(member, ""));
			members.add(person);
		}
		entry.put("members", members);
		return entry;
	}

	/**
	 * Cmd 1340, voice rooms, by "op" and the room's "key": "join" (a group's room by its members,
	 * made by the first, who owns it and speaks; "108_0" makes a talk of many, whose other members
	 * must be invited), "info", "quit", "invite" {"uids"} (pushes {"op": "invite", "key", "name",
	 * "from"} to each), "members" {"group"} (the users of a group of the requester, as "users"),
	 * "at" {"uid"} (pushes {"op": "at", "key", "name", "from"}), "role" {"role"}; the owner's
	 * "speak" {"uids"} (who speaks besides the owner), "name" {"name"}, "remove" {"uids"} (pushes
	 * {"op": "removed", "key"}). Replies {"code": 0, "op", "key", "room"}; a change pushes
	 * {"op": "room", "key", "room"} to the members (the requester's other screens show it too). Errors: 2 empty, 5 too long or no such
	 * op, 7 no such room, group, user or member, 9 not the owner, or not let in.
	 */
	private Map<String, Object> voiceRoom(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		String op = text(body, "op");
		String key = text(body, "key");
		Map<String, Object> reply = withOp(ok(), op);
		List<String> notify = new ArrayList<String>();
		Map<String, Object> push = withOp(ok(), op);
		push.put("push", true);
		synchronized (m_state) {
			VoiceRoom room = m_voiceRooms.get(key);
			List<String> group = key.startsWith("108_") ? null : voiceGroup(key);
			boolean allowed = group != null ? group.contains(me) : room != null && (room.m_owner.equals(me) || room.m_invited.contains(me));
			if (op.equals("join") && key.equals("108_0")) {
				room = new VoiceRoom("108_" + m_nextTalk++, me, conn.m_account.m_nick);
				m_voiceRooms.put(room.m_key, room);
				allowed = true;
			} else if (op.equals("join") && room == null && group != null && allowed) {
				room = new VoiceRoom(key, me, voiceGroupName(key));
				m_voiceRooms.put(key, room);
			}
			if (room == null || !allowed) {
				return withOp(error(room == null && group == null ? CODE_UNKNOWN : CODE_NOT_ALLOWED, "no such room, or not let in"), op);
			}
			boolean owner = room.m_owner.equals(me);
			List<String> accounts = accountsOf(body.get("uids"));
			int fault = CODE_OK;
			if (op.equals("join") && !room.m_members.contains(me)) {
				room.m_members.add(me);
			} else if (op.equals("quit")) {
				room.m_members.remove(me);
			} else if (op.equals("invite") || op.equals("at")) {
				Account to = op.equals("at") ? accountOf(number(body, "uid")) : null;
				fault = !room.m_members.contains(me) || (op.equals("at") && (to == null || !room.m_members.contains(to.m_account)))
						? CODE_UNKNOWN : accounts.isEmpty() && to == null ? CODE_EMPTY : CODE_OK;
				notify.addAll(to != null ? java.util.Arrays.asList(to.m_account) : accounts);
				room.m_invited.addAll(op.equals("invite") ? accounts : new ArrayList<String>());
				push.put("name", room.m_name);
				push.put("from", conn.m_account.m_nick);
			} else if (op.equals("members")) {
				List<String> users = voiceGroup(text(body, "group"));
				fault = users == null || !users.contains(me) ? CODE_UNKNOWN : CODE_OK;
				List<Object> list = new ArrayList<Object>();
				for (String user : fault == CODE_OK ? users : new ArrayList<String>()) {
					list.add(person(m_state.m_accounts.get(user)));
				}
				reply.put("users", list);
			} else if (op.equals("role")) {
				fault = textFault(text(body, "role"), true, GROUP_NAME_MAX);
				room.m_roles.put(me, text(body, "role"));
			} else if (op.matches("speak|name|remove") && !owner) {
				fault = CODE_NOT_ALLOWED;
			} else if (op.equals("speak")) {
				room.m_speakers.retainAll(java.util.Arrays.asList(me));
				room.m_speakers.addAll(accounts);
			} else if (op.equals("name")) {
				fault = textFault(text(body, "name"), false, GROUP_NAME_MAX);
				room.m_name = fault == CODE_OK ? text(body, "name") : room.m_name;
			} else if (op.equals("remove")) {
				accounts.remove(me);
				room.m_members.removeAll(accounts);
				room.m_speakers.removeAll(accounts);
				room.m_invited.removeAll(accounts);
				notify.addAll(accounts);
			} else if (!op.matches("join|info")) {
				fault = CODE_BAD_VALUE;
			}
			if (fault != CODE_OK) {
				return withOp(error(fault, groupFault(fault, "voice room")), op);
			}
			push.put("key", room.m_key);
			reply.put("key", room.m_key);
			reply.put("room", voiceRoomEntry(room));
			if (op.matches("invite|at|remove")) {
				pushTo(notify, CMD_VOICE_ROOM, withOp(push, op.equals("remove") ? "removed" : op));
			}
			if (!op.matches("info|members|invite|at")) {
				List<String> others = new ArrayList<String>(room.m_members);
				Map<String, Object> changed = withOp(ok(), "room");
				changed.put("push", true);
				changed.put("key", room.m_key);
				changed.put("room", reply.get("room"));
				pushTo(others, CMD_VOICE_ROOM, changed);
			}
		}
		log("conn " + conn.m_id + ": voice room " + op + " " + key + " by " + me);
		return reply;
	}

	/**
	 * Cmd 1341, one-to-one calls, by "op" and the other's "uid": "call" (rings the callee, who must
	 * be online and in no call), "answer" (the call ringing from uid), "hangup". Replies {"code": 0,
	 * "op", "uid", "id"}; the other gets {"push": true, "op": "ring" (with "nick") or "answer" or
	 * "hangup", "uid" (the requester's), "id"}. Errors: 5 calling oneself, 6 busy, 7 no such user
	 * or call, or the callee offline.
	 */
	private Map<String, Object> voiceCall(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		String op = text(body, "op");
		Map<String, Object> reply = withOp(ok(), op);
		Map<String, Object> push = withOp(ok(), op.equals("call") ? "ring" : op);
		String other;
		synchronized (m_state) {
			Account to = accountOf(number(body, "uid"));
			other = to == null ? "" : to.m_account;
			String[] call = null;
			for (String[] c : m_calls) {
				call = (c[0].equals(me) && c[1].equals(other)) || (c[1].equals(me) && c[0].equals(other)) ? c : call;
			}
			int fault = to == null ? CODE_UNKNOWN : CODE_OK;
			if (fault == CODE_OK && op.equals("call")) {
				boolean busy = false;
				for (String[] c : m_calls) {
					busy |= java.util.Arrays.asList(c[0], c[1]).contains(other) || java.util.Arrays.asList(c[0], c[1]).contains(me);
				}
				fault = other.equals(me) ? CODE_BAD_VALUE : busy ? CODE_EXISTS : m_state.m_online.containsKey(other) ? CODE_OK : CODE_UNKNOWN;
				call = fault == CODE_OK ? new String[] { me, other, String.valueOf(m_nextCall++) } : null;
				if (call != null) {
					m_calls.add(call);
				}
			} else if (fault == CODE_OK && (call == null || (op.equals("answer") && !call[1].equals(me)) || !op.matches("answer|hangup"))) {
				fault = op.matches("answer|hangup") ? CODE_UNKNOWN : CODE_BAD_VALUE;
			} else if (op.equals("hangup")) {
				m_calls.remove(call);
			}
			if (fault != CODE_OK) {
				return withOp(error(fault, fault == CODE_EXISTS ? "busy" : "no such user or call, or not online"), op);
			}
			reply.put("uid", to.m_uid);
			reply.put("id", Integer.parseInt(call[2]));
			push.put("uid", conn.m_account.m_uid);
			push.put("nick", conn.m_account.m_nick);
			push.put("id", Integer.parseInt(call[2]));
		}
		pushTo(other, CMD_VOICE_CALL, push);
		log("conn " + conn.m_id + ": call " + op + " " + other + " by " + me);
		return reply;
	}

	/**
	 * Cmd 1342, the songs an account sang: "list" {"works": [work...] newest first}; "upload"
	 * {"title", "role", "song", "duration" (ms), "voice" (Base64)} keeps a work {"id", "title",
	 * "role", "song", "duration", "voice", "time" (s)} and replies it as "work". Errors: 2 an
	 * empty title or voice, 5 a title longer than 20.
	 */
	private Map<String, Object> song(Connection conn, Map<String, Object> body) {
		String op = text(body, "op");
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_state) {
			List<Map<String, Object>> works = m_songs.computeIfAbsent(conn.m_account.m_account, k -> new ArrayList<Map<String, Object>>());
			if (op.equals("upload")) {
				int fault = textFault(text(body, "title"), false, GROUP_NAME_MAX);
				fault = fault == CODE_OK && text(body, "voice").isEmpty() ? CODE_EMPTY : fault;
				if (fault != CODE_OK) {
					return withOp(error(fault, "an empty or too long title, or no voice"), op);
				}
				Map<String, Object> work = new LinkedHashMap<String, Object>();
				work.put("id", works.size() + 1);
				for (String name : new String[] { "title", "role", "song", "voice" }) {
					work.put(name, text(body, name));
				}
				work.put("duration", number(body, "duration"));
				work.put("time", System.currentTimeMillis() / 1000L);
				works.add(0, work);
				reply.put("work", work);
			} else if (!op.equals("list")) {
				return withOp(error(CODE_BAD_VALUE, "no such op"), op);
			}
			reply.put("works", new ArrayList<Object>(works));
		}
		return reply;
	}

	// ---- albums and photos ----

	public static final int CMD_ALBUM = 1300;
	public static final int CMD_ALBUM_PHOTO = 1301;
	public static final int ALBUM_NAME_MAX = 20;
	public static final int ALBUM_TEXT_MAX = 200;

	/** A user's album; its photos keep their bytes, description and comments (oldest first). */
	static final class PhotoAlbum {
		final int m_id;
		final String m_owner;
		String m_name;

		PhotoAlbum(int id, String owner, String name) {
			m_id = id;
			m_owner = owner;
			m_name = name;
		}
	}

	static final class AlbumPhoto {
		final int m_id;
		int m_album;
		final String m_name;
		final byte[] m_data;
		final long m_time = System.currentTimeMillis() / 1000L;
		String m_desc = "";
		final List<Map<String, Object>> m_comments = new ArrayList<Map<String, Object>>();

		AlbumPhoto(int id, int album, String name, byte[] data) {
			m_id = id;
			m_album = album;
			m_name = name;
			m_data = data;
		}
	}

	private final Map<Integer, PhotoAlbum> m_albums = new LinkedHashMap<Integer, PhotoAlbum>();
	private final Map<Integer, AlbumPhoto> m_albumPhotos = new ConcurrentHashMap<Integer, AlbumPhoto>();
	private final AtomicInteger m_nextAlbumId = new AtomicInteger(1);
	private final AtomicInteger m_nextPhotoId = new AtomicInteger(1);

	/** The account's album of that id; null for none. Under m_state. */
	private PhotoAlbum ownAlbum(String account, int id) {
		PhotoAlbum album = m_albums.get(id);
		return album != null && album.m_owner.equals(account) ? album : null;
	}

	private Map<String, Object> photoEntry(AlbumPhoto photo) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", photo.m_id);
		entry.put("album", photo.m_album);
		entry.put("name", photo.m_name);
		entry.put("desc", photo.m_desc);
		entry.put("time", photo.m_time);
		entry.put("comments", photo.m_comments.size());
		entry.put("url", "http://127.0.0.1:" + getHttpPort() + "/album/" + photo.m_id);
		return entry;
	}

	/**
	 * Cmd 1300, the requester's albums, by "op": "list" (and each other op) replies {"code": 0,
	 * "op", "albums": [{"id", "name", "count"}...]}; "create" {"name"}; "rename" {"id", "name"};
	 * "delete" {"id"}, with its photos. Errors: 2 empty name, 5 longer than 20 or no such op, 6
	 * name taken, 7 no such album of the requester's.
	 */
	private Map<String, Object> album(Connection conn, Map<String, Object> body) {
		String account = conn.m_account.m_account;
		String op = text(body, "op");
		String name = text(body, "name");
		synchronized (m_state) {
			PhotoAlbum album = ownAlbum(account, number(body, "id"));
			int fault = op.equals("create") || op.equals("rename") ? textFault(name, false, ALBUM_NAME_MAX) : CODE_OK;
			for (PhotoAlbum a : m_albums.values()) {
				fault = fault == CODE_OK && a.m_owner.equals(account) && a.m_name.equalsIgnoreCase(name) && a != album ? CODE_EXISTS : fault;
			}
			if (!op.equals("list") && !op.equals("create")) {
				fault = album == null ? CODE_UNKNOWN : !op.equals("rename") && !op.equals("delete") ? CODE_BAD_VALUE : fault;
			}
			if (fault != CODE_OK) {
				return withOp(error(fault, groupFault(fault, "album")), op);
			}
			if (op.equals("create")) {
				int id = m_nextAlbumId.getAndIncrement();
				m_albums.put(id, new PhotoAlbum(id, account, name));
			} else if (op.equals("rename")) {
				album.m_name = name;
			} else if (op.equals("delete")) {
				m_albums.remove(album.m_id);
				m_albumPhotos.values().removeIf(p -> p.m_album == album.m_id);
			}
			List<Object> list = new ArrayList<Object>();
			for (PhotoAlbum a : m_albums.values()) {
				if (a.m_owner.equals(account)) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>();
					entry.put("id", a.m_id);
					entry.put("name", a.m_name);
					entry.put("count", m_albumPhotos.values().stream().filter(p -> p.m_album == a.m_id).count());
					list.add(entry);
				}
			}
			log("conn " + conn.m_id + ": album " + op + " by " + account);
			Map<String, Object> reply = withOp(ok(), op);
			reply.put("albums", list);
			return reply;
		}
	}

	/**
	 * Cmd 1301, the photos of the requester's albums, by "op": "list" {"album"} replies {"album",
	 * "photos": [{"id", "album", "name", "desc", "time" (s), "comments" (their number), "url" (GET
	 * /album/<id> serves it)}...] oldest first}; "upload" {"album", "name", "data" (Base64),
	 * "index" (echoed)} replies {"photo", "index"}; "delete" {"ids"} and "move" {"ids", "album"
	 * (the target)} reply {"ids"}; "desc" {"id", "text"} replies {"photo"}; "comments" {"id"} and
	 * "comment" {"id", "text"} reply {"photo", "comments": [{"from", "text", "time"}...]}. Errors:
	 * 2 no data or empty comment, 5 longer than 200, bad Base64 or no such op, 7 no such album or
	 * photo of the requester's.
	 */
	private Map<String, Object> albumPhoto(Connection conn, Map<String, Object> body) {
		String account = conn.m_account.m_account;
		String op = text(body, "op");
		String text = text(body, "text");
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_state) {
			PhotoAlbum album = ownAlbum(account, number(body, "album"));
			AlbumPhoto photo = m_albumPhotos.get(number(body, "id"));
			photo = photo != null && ownAlbum(account, photo.m_album) != null ? photo : null;
			List<AlbumPhoto> picked = new ArrayList<AlbumPhoto>();
			for (Object id : body.get("ids") instanceof List ? (List<?>) body.get("ids") : new ArrayList<Object>()) {
				AlbumPhoto p = id instanceof Number ? m_albumPhotos.get(((Number) id).intValue()) : null;
				if (p != null && ownAlbum(account, p.m_album) != null) {
					picked.add(p);
				}
			}
			int fault = CODE_OK;
			if (op.equals("list") || op.equals("upload") || op.equals("move")) {
				fault = album == null ? CODE_UNKNOWN : CODE_OK;
			} else if (op.equals("desc") || op.equals("comments") || op.equals("comment")) {
				fault = photo == null ? CODE_UNKNOWN : op.equals("comments") ? CODE_OK : textFault(text, op.equals("desc"), ALBUM_TEXT_MAX);
			} else if (!op.equals("delete")) {
				fault = CODE_BAD_VALUE;
			}
			if ((op.equals("delete") || op.equals("move")) && picked.isEmpty()) {
				fault = CODE_UNKNOWN;
			}
			if (fault == CODE_OK && op.equals("upload")) {
				byte[] data;
				try {
					data = java.util.Base64.getDecoder().decode(text(body, "data"));
				} catch (IllegalArgumentException e) {
					data = null;
				}
				fault = data == null ? CODE_BAD_VALUE : data.length == 0 ? CODE_EMPTY : CODE_OK;
				if (fault == CODE_OK) {
					photo = new AlbumPhoto(m_nextPhotoId.getAndIncrement(), album.m_id, text(body, "name"), data);
					m_albumPhotos.put(photo.m_id, photo);
					reply.put("index", body.get("index"));
				}
			}
			if (fault != CODE_OK) {
				Map<String, Object> refused = withOp(error(fault, fault == CODE_UNKNOWN ? "no such album or photo" : "empty, too long or not a photo operation"), op);
				refused.put("index", body.get("index"));
				return refused;
			}
			List<Object> ids = new ArrayList<Object>();
			for (AlbumPhoto p : picked) {
				ids.add(p.m_id);
				if (op.equals("delete")) {
					m_albumPhotos.remove(p.m_id);
				} else {
					p.m_album = album.m_id;
				}
			}
			if (op.equals("desc")) {
				photo.m_desc = text;
			} else if (op.equals("comment")) {
				Map<String, Object> comment = new LinkedHashMap<String, Object>();
				comment.put("from", conn.m_account.m_nick);
				comment.put("text", text);
				comment.put("time", System.currentTimeMillis() / 1000L);
				photo.m_comments.add(comment);
			}
			if (op.equals("list")) {
				List<Object> list = new ArrayList<Object>();
				m_albumPhotos.values().stream().filter(p -> p.m_album == album.m_id).sorted((a, b) -> a.m_id - b.m_id)
						.forEach(p -> list.add(photoEntry(p)));
				reply.put("album", album.m_id);
				reply.put("photos", list);
			} else if (photo != null) {
				reply.put("photo", photoEntry(photo));
				reply.put("comments", new ArrayList<Object>(photo.m_comments));
			} else {
				reply.put("ids", ids);
			}
		}
		log("conn " + conn.m_id + ": album photo " + op + " by " + account);
		return reply;
	}

	/** GET /album/<id>: the photo's bytes; 404 for an unknown id. */
	private void albumPhotoData(HttpExchange exchange) throws IOException {
		AlbumPhoto photo;
		try {
			photo = m_albumPhotos.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/album/".length())));
		} catch (NumberFormatException e) {
			photo = null;
		}
		if (photo == null) {
			sendHttp(exchange, 404, error(CODE_UNKNOWN, "no such photo"));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/*");
		exchange.sendResponseHeaders(200, photo.m_data.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(photo.m_data);
		}
	}

	// ---- system messages, public accounts, reminders ----

	public static final int CMD_SYSTEM_MESSAGE = 32;
	public static final int CMD_PUBLIC_ACCOUNT = 53;
	public static final int CMD_REMIND = 1460;

	/** Each account's system messages, newest first: person + "id", "kind", "text", "info", "time" (ms), "read". */
	private final Map<String, List<Map<String, Object>>> m_sysMsgs = new HashMap<String, List<Map<String, Object>>>();
	private final AtomicInteger m_nextSysMsgId = new AtomicInteger(1);

	/** A public account (a system account, id below 10000) and the accounts that follow it. */
	static final class PublicAccount {
		final int m_id;
		final String m_name;
		final String m_intro;
		final java.util.LinkedHashSet<String> m_followers = new java.util.LinkedHashSet<String>();

		PublicAccount(int id, String name, String intro) {
			m_id = id;
			m_name = name;
			m_intro = intro;
		}
	}

	/** The server's public accounts, by id. */
	private final Map<Integer, PublicAccount> m_publicAccounts = new LinkedHashMap<Integer, PublicAccount>();
	{
		for (PublicAccount account : new PublicAccount[] { new PublicAccount(1101, "Game news", "The news of the games, every day"),
				new PublicAccount(1102, "Events", "What is on this week"), new PublicAccount(1103, "Help desk", "Questions about the program") }) {
			m_publicAccounts.put(account.m_id, account);
		}
	}

	/** The reminders by id: "id", "uid" and "nick" of the owner, "text", "time" (ms), "targets" (hash keys). */
	private final Map<Integer, Map<String, Object>> m_reminds = new LinkedHashMap<Integer, Map<String, Object>>();
	private final AtomicInteger m_nextRemindId = new AtomicInteger(1);

	/**
	 * Keeps a system message for account about the user about: kind 1 about's friend request
	 * (info its message), 2 about accepted the account's request, 3 about refused it (info the
	 * request's message); pushes it, {"op":"new", "message"} (32).
	 */
	private void sysMsg(String account, int kind, Account about, String text, String info) {
		Map<String, Object> msg = person(about);
		msg.put("id", m_nextSysMsgId.getAndIncrement());
		msg.put("kind", kind);
		msg.put("text", text);
		msg.put("info", info);
		msg.put("time", System.currentTimeMillis());
		msg.put("read", false);
		synchronized (m_state) {
			m_sysMsgs.computeIfAbsent(account, k -> new ArrayList<Map<String, Object>>()).add(0, msg);
		}
		Map<String, Object> push = withOp(ok(), "new");
		push.put("message", new LinkedHashMap<String, Object>(msg));
		pushTo(account, CMD_SYSTEM_MESSAGE, push);
	}

	/** Cmd 32, the requester's system messages by "op": "list" (and each op) replies {"code":0, "op", "messages"}; "read" marks them read; "clear". */
	private Map<String, Object> systemMessage(Connection conn, Map<String, Object> body) {
		String op = text(body, "op");
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_state) {
			List<Map<String, Object>> msgs = m_sysMsgs.computeIfAbsent(conn.m_account.m_account, k -> new ArrayList<Map<String, Object>>());
			if (op.equals("clear")) {
				msgs.clear();
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> msg : msgs) {
				list.add(new LinkedHashMap<String, Object>(msg));
				msg.put("read", msg.get("read") == Boolean.TRUE || op.equals("read"));
			}
			reply.put("messages", list);
		}
		return reply;
	}

	private static Map<String, Object> publicEntry(PublicAccount account, String me) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", account.m_id);
		entry.put("name", account.m_name);
		entry.put("intro", account.m_intro);
		entry.put("followers", account.m_followers.size());
		entry.put("followed", account.m_followers.contains(me));
		return entry;
	}

	/**
	 * Cmd 53, the public accounts by "op": "all" and each other op reply {"code":0, "op", "accounts":
	 * [{"id", "name", "intro", "followers", "followed"}...]}, "followed" only those the requester
	 * follows; "detail", "follow", "unfollow" {"id"} also "account". Errors: 7 no such account, 6
	 * followed already, 5 not followed.
	 */
	private Map<String, Object> publicAccount(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		String op = text(body, "op");
		synchronized (m_state) {
			PublicAccount account = m_publicAccounts.get(number(body, "id"));
			boolean one = op.equals("detail") || op.equals("follow") || op.equals("unfollow");
			if (one && account == null) {
				return withOp(error(CODE_UNKNOWN, "no such public account"), op);
			} else if (op.equals("follow") && !account.m_followers.add(me)) {
				return withOp(error(CODE_EXISTS, "followed already"), op);
			} else if (op.equals("unfollow") && !account.m_followers.remove(me)) {
				return withOp(error(CODE_BAD_VALUE, "not followed"), op);
			}
			Map<String, Object> reply = withOp(ok(), op);
			if (one) {
				reply.put("account", publicEntry(account, me));
			}
			List<Object> list = new ArrayList<Object>();
			for (PublicAccount a : m_publicAccounts.values()) {
				if (!op.equals("followed") || a.m_followers.contains(me)) {
					list.add(publicEntry(a, me));
				}
			}
			reply.put("accounts", list);
			return reply;
		}
	}

	/** The reminders acc sees, by time: its own and those naming it ("0_uid") among the targets. Under m_state. */
	private List<Object> remindsOf(Account acc) {
		List<Object> list = new ArrayList<Object>();
		m_reminds.values().stream().filter(r -> r.get("uid").equals(acc.m_uid) || ((List<?>) r.get("targets")).contains("0_" + acc.m_uid))
				.sorted((a, b) -> Long.compare((Long) a.get("time"), (Long) b.get("time"))).forEach(r -> list.add(new LinkedHashMap<String, Object>(r)));
		return list;
	}

	/**
	 * Cmd 1460, the reminders by "op": "list", "get" {"id"} and each other op reply {"code":0, "op",
	 * "reminds"} (remindsOf); "set" {"id" (0 a new one), "text", "time" (ms), "targets"} keeps one
	 * and pushes the list to its targets online; "delete" {"id"}. Errors: 2 empty text, 7 no such
	 * reminder (of the requester's, for set and delete).
	 */
	private Map<String, Object> remind(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String op = text(body, "op");
		Map<String, Object> reply = withOp(ok(), op);
		List<Object> targets = body.get("targets") instanceof List ? new ArrayList<Object>((List<?>) body.get("targets")) : new ArrayList<Object>();
		synchronized (m_state) {
			Map<String, Object> remind = m_reminds.get(number(body, "id"));
			boolean own = remind != null && remind.get("uid").equals(acc.m_uid);
			boolean isNew = op.equals("set") && number(body, "id") == 0;
			if (op.equals("set") && text(body, "text").isEmpty()) {
				return withOp(error(CODE_EMPTY, "empty reminder"), op);
			} else if ((op.equals("delete") || op.equals("set") && !isNew) && !own || op.equals("get") && remind == null) {
				return withOp(error(CODE_UNKNOWN, "no such reminder"), op);
			}
			if (isNew) {
				remind = person(acc);
				remind.put("id", m_nextRemindId.getAndIncrement());
				m_reminds.put((Integer) remind.get("id"), remind);
			}
			if (op.equals("set")) {
				remind.put("text", text(body, "text"));
				remind.put("time", body.get("time") instanceof Number ? ((Number) body.get("time")).longValue() : 0L);
				remind.put("targets", targets);
			} else if (op.equals("delete")) {
				m_reminds.remove(remind.get("id"));
			}
			reply.put("reminds", remindsOf(acc));
		}
		for (Object target : targets) {
			Account other;
			Map<String, Object> push = withOp(ok(), "list");
			synchronized (m_state) {
				other = String.valueOf(target).matches("0_\\d{1,9}") ? accountOf(Integer.parseInt(String.valueOf(target).substring(2))) : null;
				push.put("reminds", other == null ? null : remindsOf(other));
			}
			if (other != null && other != acc) {
				pushTo(other.m_account, CMD_REMIND, push);
			}
		}
		return reply;
	}

	// ---- QR codes: PC login ----

	public static final int CMD_PC_LOGIN = 1440;

	/** The PC login codes made, each with the account that signed its PC in ("" while none has). */
	private final Map<String, String> m_pcLogins = new ConcurrentHashMap<String, String>();

	/**
	 * The PC's side of a login by QR code: GET /pclogin/new makes a code, {"code": 0, "url"} the
	 * address its QR code shows (/pclogin?code=c); GET /pclogin?code=c tells {"code": 0,
	 * "signedIn"} the account that signed the PC in, "" while none has; 404 for an unknown code.
	 */
	private void pcLoginPage(HttpExchange exchange) throws IOException {
		Map<String, Object> reply = ok();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		if (exchange.getRequestURI().getPath().equals("/pclogin/new")) {
			String code = UUID.randomUUID().toString().replace("-", "");
			m_pcLogins.put(code, "");
			reply.put("url", "http://127.0.0.1:" + getHttpPort() + "/pclogin?code=" + code);
		} else if (query.startsWith("code=") && m_pcLogins.containsKey(query.substring(5))) {
			reply.put("signedIn", m_pcLogins.get(query.substring(5)));
		} else {
			sendHttp(exchange, 404, error(CODE_UNKNOWN, "unknown PC login code"));
			return;
		}
		sendHttp(exchange, 200, reply);
	}

	/**
	 * Cmd 1440 {"code"}: the signed-in phone confirms a PC login code; the PC is signed in as its
	 * account. Errors: 7 an unknown code, 6 a code used already.
	 */
	private Map<String, Object> pcLogin(Connection conn, Map<String, Object> body) {
		String code = String.valueOf(body.get("code"));
		String account = conn.m_account.m_account;
		if (m_pcLogins.replace(code, "", account)) {
			log("conn " + conn.m_id + ": PC signed in as " + account);
			return ok();
		}
		return m_pcLogins.containsKey(code) ? error(CODE_EXISTS, "this PC login code was used already")
				: error(CODE_UNKNOWN, "unknown PC login code");
	}

	// ---- web disk ----

	public static final int CMD_FILE_TRANSFER = 27;

	/** A file on a web disk: its bytes, name, the account that put it there and when (s). */
	static final class DiskFile {
		final String m_fingerprint;
		final String m_name;
		final byte[] m_data;
		final Account m_owner;
		final long m_time = System.currentTimeMillis() / 1000L;

		DiskFile(String name, byte[] data, Account owner) {
			m_fingerprint = UUID.nameUUIDFromBytes(data).toString();
			m_name = name;
			m_data = data;
			m_owner = owner;
		}
	}

	/** The web disks, oldest file first: "own_<account>", "0_<uid>_<uid>" two users' (smaller uid first), a group chat's key. */
	private final Map<String, List<DiskFile>> m_disks = new HashMap<String, List<DiskFile>>();

	/** The key of the disk of chat for acc ("" its own), null when acc is not in that chat. Under m_state. */
	private String diskKey(Account acc, String chat) {
		if (chat.isEmpty()) {
			return "own_" + acc.m_account;
		} else if (chat.matches("0_[0-9]{1,9}")) {
			Account other = accountOf(Integer.parseInt(chat.substring(2)));
			return other == null ? null : "0_" + Math.min(acc.m_uid, other.m_uid) + "_" + Math.max(acc.m_uid, other.m_uid);
		}
		List<String> members = groupMembers(chat);
		return members != null && members.contains(acc.m_account) ? chat : null;
	}

	private static Map<String, Object> diskEntry(DiskFile file) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("fingerprint", file.m_fingerprint);
		entry.put("name", file.m_name);
		entry.put("size", file.m_data.length);
		entry.put("from", file.m_owner.m_nick);
		entry.put("uid", file.m_owner.m_uid);
		entry.put("time", file.m_time);
		return entry;
	}

	/**
	 * Cmd 27, the web disks: the requester's own ("chat" "" or none), the one shared with a user
	 * ("0_<uid>") or with a group's members (its chat key). By "op": "list" replies {"files":
	 * [{"fingerprint", "name", "size", "from" (nick), "uid", "time" (s)}...] oldest first};
	 * "upload" {"name", "data" (Base64)} keeps the file (the same bytes again replace the older:
	 * the fingerprint is of the bytes) and replies {"file", "files"}; "download" {"fingerprint"}
	 * replies {"file", "data"}; "delete" {"fingerprint"}, by the one who put it there, replies
	 * {"files"}. Each reply carries "op" and "chat". Errors: 2 no name or no bytes, 5 bad Base64
	 * or no such op, 7 no such chat or file, 9 another's file.
	 */
	private Map<String, Object> fileTransfer(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		String op = text(body, "op");
		String chat = text(body, "chat");
		String name = text(body, "name").substring(text(body, "name").lastIndexOf('/') + 1);
		synchronized (m_state) {
			String key = diskKey(acc, chat);
			List<DiskFile> disk = key == null ? new ArrayList<DiskFile>() : m_disks.computeIfAbsent(key, k -> new ArrayList<DiskFile>());
			DiskFile file = disk.stream().filter(f -> f.m_fingerprint.equals(text(body, "fingerprint"))).findFirst().orElse(null);
			byte[] data = null;
			int fault = key == null ? CODE_UNKNOWN : CODE_OK;
			if (fault == CODE_OK && op.equals("upload")) {
				try {
					data = java.util.Base64.getDecoder().decode(text(body, "data"));
					fault = data.length == 0 || name.isEmpty() ? CODE_EMPTY : CODE_OK;
				} catch (IllegalArgumentException e) {
					fault = CODE_BAD_VALUE;
				}
			} else if (fault == CODE_OK && (op.equals("download") || op.equals("delete"))) {
				fault = file == null ? CODE_UNKNOWN : op.equals("delete") && file.m_owner != acc ? CODE_NOT_ALLOWED : CODE_OK;
			} else if (fault == CODE_OK && !op.equals("list")) {
				fault = CODE_BAD_VALUE;
			}
			Map<String, Object> reply = withOp(fault == CODE_OK ? ok() : error(fault, fault == CODE_UNKNOWN ? "no such chat or file"
					: fault == CODE_NOT_ALLOWED ? "another's file" : "no file or not a web disk operation"), op);
			reply.put("chat", chat);
			if (fault != CODE_OK) {
				return reply;
			} else if (op.equals("upload")) {
				file = new DiskFile(name, data, acc);
				String fingerprint = file.m_fingerprint;
				disk.removeIf(f -> f.m_fingerprint.equals(fingerprint));
				disk.add(file);
			} else if (op.equals("delete")) {
				disk.remove(file);
			}
			if (file != null && !op.equals("delete")) {
				reply.put("file", diskEntry(file));
			}
			if (op.equals("download")) {
				reply.put("data", java.util.Base64.getEncoder().encodeToString(file.m_data));
			} else {
				List<Object> files = new ArrayList<Object>();
				disk.forEach(f -> files.add(diskEntry(f)));
				reply.put("files", files);
			}
			log("conn " + conn.m_id + ": web disk " + op + " by " + acc.m_account);
			return reply;
		}
	}

	// ---- web pages: login tokens, start-up reports and the pages of the HTTP listener ----

	public static final int CMD_WEB_TOKEN = 1360;
	public static final int CMD_STAT_REPORT = 1361;

	/** Each account's web login token (token to account), and the statistics reports received. */
	private final Map<String, String> m_webTokens = new HashMap<String, String>();
	private final List<Map<String, Object>> m_statReports = new ArrayList<Map<String, Object>>();

	/** Cmd 1360 {"seq"}: a web page's login token of the account, {"code":0, "seq", "token"}; the same token until the server stops. */
	private Map<String, Object> webToken(Connection conn, Map<String, Object> body) {
		String token;
		synchronized (m_webTokens) {
			token = null;
			for (Map.Entry<String, String> e : m_webTokens.entrySet()) {
				if (e.getValue().equals(conn.m_account.m_account)) {
					token = e.getKey();
				}
			}
			if (token == null) {
				token = Long.toHexString(new java.security.SecureRandom().nextLong());
				m_webTokens.put(token, conn.m_account.m_account);
			}
		}
		Map<String, Object> reply = ok();
		reply.put("seq", body.get("seq"));
		reply.put("token", token);
		return reply;
	}

	/** Cmd 1361: a statistics report ({"statType", "netType", "cost", ...}), kept with its account. */
	private Map<String, Object> statReport(Connection conn, Map<String, Object> body) {
		Map<String, Object> report = new LinkedHashMap<String, Object>(body);
		report.put("account", conn.m_account.m_account);
		synchronized (m_statReports) {
			m_statReports.add(report);
		}
		return ok();
	}

	/** The statistics reports received, oldest first. */
	public List<Map<String, Object>> getStatReports() {
		synchronized (m_statReports) {
			return new ArrayList<Map<String, Object>>(m_statReports);
		}
	}

	/**
	 * The web pages: /mobile/role?id= a role's JSON {"code":0, "role": {..., "owner": nick}} (404
	 * when none); /mobile/... a role's page (it asks the app which role, then that JSON); /ad/<id>
	 * an ad, whose link goes to /ad/<id>/detail; /eshow the e-show (pick a picture to show);
	 * /Default.aspx the maker's products. Pages that use the app's bridge wait for it.
	 */
	private void webPage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
		if (path.equals("/mobile/role")) {
			String id = query.startsWith("id=") ? query.substring(3) : "";
			Map<String, Object> role = null;
			synchronized (m_state) {
				for (Account acc : m_state.m_accounts.values()) {
					for (Map<String, Object> r : m_roleBook.rolesOf(acc.m_account)) {
						if (r.get("id").equals(id)) {
							role = new LinkedHashMap<String, Object>(r);
							role.put("owner", acc.m_nick);
						}
					}
				}
			}
			Map<String, Object> reply = role == null ? error(CODE_UNKNOWN, "no such role") : ok();
			reply.put("role", role);
			sendHttp(exchange, role == null ? 404 : 200, reply);
			return;
		}
		String bridge = "function ready(f){window.WebViewJavascriptBridge?f():document.addEventListener('WebViewJavascriptBridgeReady',f);}";
		String title;
		String body;
		if (path.startsWith("/mobile/")) {
			title = "Role";
			body = "<div id='r'>...</div><script>" + bridge + "ready(function(){WebViewJavascriptBridge.callHandler('w2cGetRoleInfo','',"
					+ "function(i){fetch('/mobile/role?id='+JSON.parse(i).roleId).then(function(r){return r.json();}).then(function(j){"
					+ "var r=j.role;document.getElementById('r').textContent=r?r.name+' \u00b7 '+r.server+' \u00b7 Lv '+r.level+' \u00b7 '+r.owner:'No such role';});});});</script>";
		} else if (path.startsWith("/ad/")) {
			String id = path.substring(4);
			title = "Ad " + id;
			body = id.endsWith("/detail") ? "<p>The offer of this ad.</p><a data-share-url='/ad/" + id + "' data-share-title='" + title + "'>Share</a>"
					+ "<script>" + bridge + "ready(function(){WebViewJavascriptBridge.callHandler('w2cCustomRightButton','{\"type\":1}');});</script>"
					: "<h2>" + title + "</h2><a href='/ad/" + id + "/detail'>More</a>";
		} else if (path.equals("/eshow")) {
			title = "E-show";
			body = "<input type='file' accept='image/*' onchange=\"document.getElementById('p').src=URL.createObjectURL(this.files[0])\"><img id='p' style='max-width:100%'>";
		} else {
			title = "Our products";
			body = "<p>IMPlayer for " + query.replace("type=", "") + "</p>";
		}
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- camera, crop and photo editing ----

	public static final int CMD_AVATAR = 26;
	/** Largest head picture taken, in bytes. */
	static final int MAX_HEAD_PICTURE = 512 * 1024;

	/**
	 * Cmd 26, sets the own head: {"head": n} one of the default heads (0-15), or {"picture": Base64}
	 * a picture of the user's own (head -1). Reply {"code":0, profile with "head" and, for a picture,
	 * "picture"}, or 5 for a bad head, or a picture that is no Base64 or larger than 512 KB.
	 */
	private Map<String, Object> avatar(Connection conn, Map<String, Object> body) {
		Account acc = conn.m_account;
		if (acc == null) {
			return error(CODE_NOT_SIGNED_IN, "not signed in");
		}
		String picture = text(body, "picture");
		Object head = body.get("head");
		if (!picture.isEmpty()) {
			try {
				if (java.util.Base64.getDecoder().decode(picture).length > MAX_HEAD_PICTURE) {
					return error(CODE_BAD_VALUE, "picture too large");
				}
			} catch (IllegalArgumentException e) {
				return error(CODE_BAD_VALUE, "bad picture");
			}
		} else if (!(head instanceof Number) || ((Number) head).intValue() < 0 || ((Number) head).intValue() > 15) {
			return error(CODE_BAD_VALUE, "bad head");
		}
		synchronized (m_state) {
			Map<String, Object> p = m_accountBook.profile(acc.m_account);
			p.put("head", picture.isEmpty() ? ((Number) head).intValue() : -1);
			if (picture.isEmpty()) {
				p.remove("picture");
			} else {
				p.put("picture", picture);
			}
		}
		log("conn " + conn.m_id + ": " + acc.m_account + " changed the head" + (picture.isEmpty() ? " to " + head : " to a picture"));
		Map<String, Object> reply = ok();
		putProfile(acc, reply);
		return reply;
	}

	// ---- sign-in of other apps: games and their authorizations ----

	/** The games other apps sign in for (id to name and logo), and the authorizations given (account and game to token). */
	private final Map<String, Map<String, Object>> m_games = new HashMap<String, Map<String, Object>>();
	private final Map<String, String> m_authTokens = new HashMap<String, String>();

	/**
	 * The account web service's sign-in for other apps, GET /zmauth?op=...: "addgame" (gameId,
	 * name, logo) the game's maker enters a game; "info" (gameId, account, password) {"code":0,
	 * "account", "nick", "head", "gameName", "logo"}; "authorize" (gameId, package, account,
	 * password) {"code":0, "account", "uid", "token"}, one token for each account and game;
	 * "register" (account, password) a new account; "password" (phone, phonecode, account,
	 * password) the new password of an account bound to the phone. Errors: 2 empty, 1 wrong
	 * password, 6 the account exists, 7 no such account or game, 8 wrong security code.
	 * /zmauth/register and /zmauth/password are those two pages, which hand the account back to
	 * the app ("zmauth").
	 */
	private void zmAuth(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/zmauth/")) {
			boolean register = path.endsWith("register");
			String fields = register ? "account,password" : "phone,phonecode,account,password";
			StringBuilder body = new StringBuilder("<form onsubmit='return go()'>");
			for (String f : fields.split(",")) {
				body.append("<p>").append(f).append(" <input id='").append(f).append("'></p>");
			}
			body.append(register ? "" : "<a onclick=\"fetch('/funswregister.aspx?act=dy_2980code&phone='+v('phone'))\">Send code</a>")
					.append("<button>OK</button></form><p id='m'></p><script>function v(i){return document.getElementById(i).value;}")
					.append("function go(){fetch('/zmauth?op=").append(register ? "register" : "password").append("&'+'").append(fields)
					.append("'.split(',').map(function(f){return f+'='+encodeURIComponent(v(f));}).join('&')).then(function(r){return r.json();})")
					.append(".then(function(j){if(j.code==0)zmauth.returnAccountResult(j.account,v('password'));")
					.append("else document.getElementById('m').textContent=j.error;});return false;}</script>");
			byte[] bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + (register ? "Register" : "Password")
					+ "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (java.io.OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
			return;
		}
		Map<String, String> q = queryOf(exchange);
		String op = q.getOrDefault("op", "");
		String account = q.getOrDefault("account", "");
		String password = q.getOrDefault("password", "");
		Map<String, Object> reply;
		synchronized (m_state) {
			Account acc = m_state.m_accounts.get(account);
			Map<String, Object> game = m_games.get(q.getOrDefault("gameId", ""));
			if (op.equals("addgame")) {
				reply = q.getOrDefault("name", "").isEmpty() ? error(CODE_EMPTY, "empty name") : ok();
				if (reply.get("code").equals(CODE_OK)) {
					m_games.put(q.getOrDefault("gameId", ""), new HashMap<String, Object>(Map.of("gameName", q.get("name"), "logo", q.getOrDefault("logo", ""))));
				}
			} else if (account.isEmpty() || password.isEmpty()) {
				reply = error(CODE_EMPTY, "empty account or password");
			} else if (op.equals("register")) {
				reply = acc != null ? error(CODE_EXISTS, "account " + account + " exists") : ok();
				if (acc == null) {
					m_state.m_accounts.put(account, new Account(m_state.m_nextUid++, account, password));
				}
			} else if (op.equals("password")) {
				int sms = smsCodeCheck(q.getOrDefault("phone", ""), q.get("phonecode"));
				reply = sms != 250 ? error(CODE_WRONG_CODE, "wrong security code")
						: !account.equals(m_accountBook.m_phoneAccounts.get(q.get("phone"))) ? error(CODE_UNKNOWN, "no such account of that phone") : ok();
				if (acc != null && reply.get("code").equals(CODE_OK)) {
					acc.m_password = password;
					m_accountBook.m_smsCodes.remove(q.get("phone"));
				}
			} else if (acc == null) {
				reply = error(CODE_UNKNOWN, "no such account");
			} else if (!passwordMatches(acc, password)) {
				reply = error(CODE_WRONG_PASSWORD, "wrong password");
			} else if (op.equals("info")) {
				reply = ok();
				reply.put("nick", acc.m_nick);
				reply.put("head", m_accountBook.profile(account).getOrDefault("head", 0));
				reply.putAll(game != null ? game : Map.of());
			} else if (op.equals("authorize") && game != null) {
				reply = ok();
				reply.put("uid", acc.m_uid);
				reply.put("token", m_authTokens.computeIfAbsent(account + "/" + q.get("gameId"), k -> UUID.randomUUID().toString()));
			} else {
				reply = error(CODE_UNKNOWN, op.equals("authorize") ? "no such game" : "unknown op");
			}
			reply.put("op", op);
			reply.put("account", account);
		}
		log("zmauth " + op + " for " + account + " -> " + reply.get("code"));
		sendHttp(exchange, 200, reply);
	}

	// ---- community pages, posts, games and live video ----

	public static final int CMD_COMMUNITY = 1380;
	private static final String[][] GAMES = { { "Star Quest", "Explore the stars with your guild" },
			{ "Dragon Valley", "Tame dragons and defend the valley" }, { "Sea Kingdom", "Sail, trade and build an island" },
			{ "Sky Racers", "Race airships across the clouds" } };

	/** The games each account plays (ids, in the order added), the community's posts (oldest first) and their pictures. */
	private final Map<String, java.util.LinkedHashSet<Integer>> m_playing = new HashMap<String, java.util.LinkedHashSet<Integer>>();
	private final List<Map<String, Object>> m_posts = new ArrayList<Map<String, Object>>();
	private final Map<String, byte[]> m_postPics = new HashMap<String, byte[]>();

	private static Map<String, Object> gameEntry(int id) {
		Map<String, Object> game = new LinkedHashMap<String, Object>();
		game.put("id", id);
		game.put("name", GAMES[id - 1][0]);
		game.put("intro", GAMES[id - 1][1]);
		game.put("size", gamePackage(id).length);
		game.put("page", "/community/" + id);
		game.put("download", "/game/" + id + ".apk");
		return game;
	}

	/** A game's package: 64 KB made from its id (the same each time). */
	private static byte[] gamePackage(int id) {
		byte[] bytes = new byte[64 * 1024];
		new java.util.Random(id).nextBytes(bytes);
		return bytes;
	}

	/**
	 * Cmd 1380, the community, by "op": "games" (all) and "recommend" (those the requester does not
	 * play) {"games": [{"id", "name", "intro", "size", "page", "download"}]}; "playing" {"ids"} those
	 * games, without ids the requester's; "play" {"game", "on"} adds or removes one of the
	 * requester's, {"playing": [ids]}; "game" the community's game (the first played, else the
	 * first); "post" {"game", "forum", "title", "text", "topic", "role", "at": [hash keys], "pics":
	 * [Base64]} shown on the game's page, {"post": id}. Error 2 for no text (a forum post also needs
	 * its title), 7 for no such game.
	 */
	private Map<String, Object> community(Connection conn, Map<String, Object> body) {
		String op = op(body);
		String me = conn.m_account.m_account;
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_posts) {
			java.util.LinkedHashSet<Integer> playing = m_playing.computeIfAbsent(me, k -> new java.util.LinkedHashSet<Integer>());
			List<Object> games = new ArrayList<Object>();
			int game = number(body, "game");
			if (!op.equals("games") && !op.equals("recommend") && !op.equals("playing") && !op.equals("game")
					&& (game < 1 || game > GAMES.length)) {
				return withOp(error(CODE_UNKNOWN, "no such game"), op);
			}
			switch (op) {
				case "games":
				case "recommend":
					for (int id = 1; id <= GAMES.length; id++) {
						if (op.equals("games") || !playing.contains(id)) {
							games.add(gameEntry(id));
						}
					}
					break;
				case "playing":
					List<?> ids = body.get("ids") instanceof List ? (List<?>) body.get("ids") : new ArrayList<Object>(playing);
					for (Object id : ids) {
						int n = ((Number) id).intValue();
						if (n >= 1 && n <= GAMES.length) {
							games.add(gameEntry(n));
						}
					}
					break;
				case "play":
					if (Boolean.TRUE.equals(body.get("on"))) {
						playing.add(game);
					} else {
						playing.remove(game);
					}
					reply.put("playing", new ArrayList<Object>(playing));
					return reply;
				case "game":
					reply.put("game", gameEntry(playing.isEmpty() ? 1 : playing.iterator().next()));
					return reply;
				case "post":
					String text = body.get("text") instanceof String ? ((String) body.get("text")).trim() : "";
					boolean forum = Boolean.TRUE.equals(body.get("forum"));
					String title = body.get("title") instanceof String ? ((String) body.get("title")).trim() : "";
					if (text.isEmpty() || (forum && title.isEmpty())) {
						return withOp(error(CODE_EMPTY, text.isEmpty() ? "empty post" : "no title"), op);
					}
					Map<String, Object> post = new LinkedHashMap<String, Object>(body);
					post.remove("pics");
					post.remove("op");
					post.put("id", m_posts.size() + 1);
					post.put("nick", conn.m_account.m_nick);
					post.put("title", title);
					post.put("text", text);
					List<String> names = new ArrayList<String>();
					for (Object key : body.get("at") instanceof List ? (List<?>) body.get("at") : new ArrayList<Object>()) {
						synchronized (m_state) {
							Account named = accountOf(Integer.parseInt(String.valueOf(key).replaceAll("^\\d+_", "")));
							names.add(named == null ? String.valueOf(key) : named.m_nick);
						}
					}
					post.put("at", names);
					List<String> pics = new ArrayList<String>();
					for (Object pic : body.get("pics") instanceof List ? (List<?>) body.get("pics") : new ArrayList<Object>()) {
						String name = post.get("id") + "_" + pics.size() + ".jpg";
						m_postPics.put(name, java.util.Base64.getDecoder().decode(String.valueOf(pic)));
						pics.add(name);
					}
					post.put("pics", pics);
					post.put("comments", new ArrayList<Object>());
					m_posts.add(post);
					reply.put("post", post.get("id"));
					return reply;
				default:
					return withOp(error(CODE_UNSUPPORTED, "unsupported op " + op), op);
			}
			reply.put("games", games);
		}
		return reply;
	}

	/** The community's posts, for tests: each {"id", "game", "forum", "title", "text", "nick", "role", "at": [nicks], "pics", "comments"}. */
	public List<Map<String, Object>> getCommunityPosts() {
		synchronized (m_posts) {
			return new ArrayList<Map<String, Object>>(m_posts);
		}
	}

	private static String html(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	/**
	 * The community's pages: /community/<game> the game's page (write a post, a forum post, the
	 * games, the recommended games, those played, the trailer, and the posts newest first, each
	 * opening its page); /community/post/<id> a post with its comments and its game's live video (the
	 * page's input bar comments, POST /community/post/<id>/comment with the text, by the "uid" cookie);
	 * /community/pic/<name> a post's picture; /community/<game>/trailer a game's trailer;
	 * /game/<game>.apk a game's package.
	 */
	private void communityPage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		byte[] bytes = null;
		String type = "text/html; charset=utf-8";
		String bridge = "<script>function ready(f){window.WebViewJavascriptBridge?f():document.addEventListener('WebViewJavascriptBridgeReady',f);}"
				+ "function call(h,d){WebViewJavascriptBridge.callHandler(h,d);}</script>";
		synchronized (m_posts) {
			if (parts.length == 3 && parts[1].equals("game") && parts[2].matches("[1-9]\\d*\\.apk")
					&& Integer.parseInt(parts[2].replace(".apk", "")) <= GAMES.length) {
				bytes = gamePackage(Integer.parseInt(parts[2].replace(".apk", "")));
				type = "application/vnd.android.package-archive";
			} else if (parts.length == 4 && parts[2].equals("pic")) {
				bytes = m_postPics.get(parts[3]);
				type = "image/jpeg";
			} else if (parts.length == 4 && parts[3].equals("trailer") && parts[2].matches("[1-9]") && Integer.parseInt(parts[2]) <= GAMES.length) {
				bytes = gamePackage(Integer.parseInt(parts[2]) + 100);
				type = "video/mp4";
			} else if (parts.length >= 4 && parts[2].equals("post") && parts[3].matches("\\d+") && Integer.parseInt(parts[3]) >= 1
					&& Integer.parseInt(parts[3]) <= m_posts.size()) {
				Map<String, Object> post = m_posts.get(Integer.parseInt(parts[3]) - 1);
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> comments = (List<Map<String, Object>>) post.get("comments");
				if (parts.length == 5 && parts[4].equals("comment") && "POST".equals(exchange.getRequestMethod())) {
					String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
					String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
					Account by;
					synchronized (m_state) {
						by = cookie.matches(".*uid=\\d+.*") ? accountOf(Integer.parseInt(cookie.replaceAll(".*uid=(\\d+).*", "$1"))) : null;
					}
					if (text.isEmpty() || by == null) {
						sendHttp(exchange, 400, error(text.isEmpty() ? CODE_EMPTY : CODE_NOT_SIGNED_IN, "no comment"));
						return;
					}
					Map<String, Object> comment = new LinkedHashMap<String, Object>();
					comment.put("nick", by.m_nick);
					comment.put("text", text);
					comments.add(comment);
					sendHttp(exchange, 200, ok());
					return;
				}
				StringBuilder page = new StringBuilder("<h2>" + html(post.get("title")) + "</h2><p>" + html(post.get("text")) + "</p><p>"
						+ html(post.get("nick")) + "</p><ul id='c'>");
				for (Map<String, Object> c : comments) {
					page.append("<li>").append(html(c.get("nick"))).append(": ").append(html(c.get("text"))).append("</li>");
				}
				page.append("</ul><button onclick=\"call('w2cPlayLive','{\\\"url\\\":\\\"'+location.origin+'/community/" + post.get("game") + "/trailer\\\",\\\"title\\\":\\\"Live\\\"}')\">Live</button>")
						.append("<button onclick=\"call('w2cInputPanel','{\\\"method\\\":\\\"setKeyBoardShowType\\\",\\\"args\\\":[1,1,[1,2,3]]}')\">Comment</button>")
						.append(bridge).append("<script>ready(function(){WebViewJavascriptBridge.registerHandler('c2wSendInputPanel',function(d){")
						.append("fetch(location.pathname+'/comment',{method:'POST',body:JSON.parse(d).text}).then(function(){location.reload();});});});</script>");
				bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + html(post.get("title")) + "</title></head><body>" + page
						+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (parts.length == 3 && parts[1].equals("community") && parts[2].matches("[1-9]") && Integer.parseInt(parts[2]) <= GAMES.length) {
				int game = Integer.parseInt(parts[2]);
				StringBuilder page = new StringBuilder("<h2>" + GAMES[game - 1][0] + "</h2>")
						.append("<button onclick=\"call('w2cCreatePost','{\\\"forum\\\":0}')\">Post</button>")
						.append("<button onclick=\"call('w2cCreatePost','{\\\"forum\\\":1}')\">Forum post</button>")
						.append("<button onclick=\"call('w2cOpenGameList','')\">Games</button>")
						.append("<button onclick=\"call('w2cOpenRecommendGames','')\">Recommended</button>")
						.append("<button onclick=\"call('w2cOpenPlayingGames','{}')\">Played</button>")
						.append("<button onclick=\"call('w2cPlayVideo','{\\\"url\\\":\\\"'+location.origin+'/community/" + game + "/trailer\\\"}')\">Trailer</button><ul>");
				for (int i = m_posts.size() - 1; i >= 0; i--) {
					Map<String, Object> post = m_posts.get(i);
					if (!post.get("game").equals((long) game) && !post.get("game").equals(game)) {
						continue;
					}
					page.append("<li onclick=\"call('w2cOpenCommunityWeb',location.origin+'/community/post/").append(post.get("id")).append("')\">")
							.append(Boolean.TRUE.equals(post.get("forum")) ? "[Forum] " + html(post.get("title")) + ": " : "")
							.append(html(post.get("text"))).append(" \u00b7 ").append(html(post.get("nick")));
					for (Object name : (List<?>) post.get("at")) {
						page.append(" @").append(html(name));
					}
					for (Object pic : (List<?>) post.get("pics")) {
						page.append("<img src='/community/pic/").append(pic).append("' width='64'>");
					}
					page.append("</li>");
				}
				bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + GAMES[game - 1][0] + "</title></head><body>" + page
						+ "</ul>" + bridge + "</body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		if (bytes == null) {
			sendHttp(exchange, 404, error(CODE_UNKNOWN, "no such page"));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- reality shows and walkthroughs ----

	public static final int CMD_REALITY_SHOW = 1400;
	public static final int SHOW_PAGE = 20;

	/** A photo shown in the reality show: whose, as which role (on its game server), and its album photo. */
	static final class RealityShow {
		final int m_id;
		final String m_account;
		final Map<String, Object> m_role;
		final int m_photo;
		final long m_time = System.currentTimeMillis() / 1000L;

		RealityShow(int id, String account, Map<String, Object> role, int photo) {
			m_id = id;
			m_account = account;
			m_role = role;
			m_photo = photo;
		}
	}

	private final List<RealityShow> m_shows = new ArrayList<RealityShow>();

	/**
	 * Cmd 1400, the reality show, by "op": "list" {"before" (a show id; 0 the newest), "server",
	 * "uid", "role" (filters, "" or 0 all)} replies {"shows": [{"id", "uid", "nick", "role",
	 * "roleName", "server", "album", "url", "time"}...] newest first, 20 at most, "more"}; a show
	 * whose photo left its album is gone. "roles" {"uid"} replies {"uid", "nick", "roles"}.
	 * "upload" {"data" (Base64), "album", "role" (the requester's)} puts the photo in the album and
	 * shows it, replying {"show"}. Errors: 2 no data, 5 bad Base64 or no such op, 7 no such user,
	 * album or role.
	 */
	private Map<String, Object> realityShow(Connection conn, Map<String, Object> body) {
		String me = conn.m_account.m_account;
		String op = text(body, "op");
		Map<String, Object> reply = withOp(ok(), op);
		synchronized (m_state) {
			if (op.equals("roles")) {
				Account acc = null;
				for (Account a : m_state.m_accounts.values()) {
					acc = a.m_uid == number(body, "uid") ? a : acc;
				}
				if (acc == null) {
					return withOp(error(CODE_UNKNOWN, "no such user"), op);
				}
				reply.put("uid", acc.m_uid);
				reply.put("nick", acc.m_nick);
				synchronized (m_roleBook) {
					reply.put("roles", new ArrayList<Object>(m_roleBook.rolesOf(acc.m_account)));
				}
				return reply;
			}
			if (op.equals("upload")) {
				PhotoAlbum album = ownAlbum(me, number(body, "album"));
				Map<String, Object> role;
				synchronized (m_roleBook) {
					role = m_roleBook.find(me, text(body, "role"));
				}
				byte[] data;
				try {
					data = java.util.Base64.getDecoder().decode(text(body, "data"));
				} catch (IllegalArgumentException e) {
					return withOp(error(CODE_BAD_VALUE, "not a photo"), op);
				}
				if (data.length == 0 || album == null || role == null) {
					return withOp(data.length == 0 ? error(CODE_EMPTY, "no photo") : error(CODE_UNKNOWN, "no such album or role"), op);
				}
				AlbumPhoto photo = new AlbumPhoto(m_nextPhotoId.getAndIncrement(), album.m_id, "show", data);
				m_albumPhotos.put(photo.m_id, photo);
				RealityShow show = new RealityShow(m_shows.size() + 1, me, new LinkedHashMap<String, Object>(role), photo.m_id);
				m_shows.add(show);
				reply.put("show", showEntry(show));
				log("conn " + conn.m_id + ": reality show " + show.m_id + " by " + me);
				return reply;
			}
			if (!op.equals("list")) {
				return withOp(error(CODE_BAD_VALUE, "no such op"), op);
			}
			int before = number(body, "before");
			List<Object> list = new ArrayList<Object>();
			boolean more = false;
			for (int i = m_shows.size() - 1; i >= 0 && !more; i--) {
				RealityShow show = m_shows.get(i);
				if ((before == 0 || show.m_id < before) && m_albumPhotos.containsKey(show.m_photo)
						&& matches(text(body, "server"), show.m_role.get("server")) && (number(body, "uid") == 0 || number(body, "uid") == m_state.m_accounts.get(show.m_account).m_uid)
						&& matches(text(body, "role"), show.m_role.get("id"))) {
					more = list.size() == SHOW_PAGE;
					if (!more) {
						list.add(showEntry(show));
					}
				}
			}
			reply.put("shows", list);
			reply.put("more", more);
			return reply;
		}
	}

	private static boolean matches(String filter, Object value) {
		return filter.isEmpty() || filter.equals(value);
	}

	private Map<String, Object> showEntry(RealityShow show) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", show.m_id);
		entry.put("uid", m_state.m_accounts.get(show.m_account).m_uid);
		entry.put("nick", m_state.m_accounts.get(show.m_account).m_nick);
		entry.put("role", show.m_role.get("id"));
		entry.put("roleName", show.m_role.get("name"));
		entry.put("server", show.m_role.get("server"));
		entry.put("album", m_albumPhotos.get(show.m_photo).m_album);
		entry.put("url", "http://127.0.0.1:" + getHttpPort() + "/album/" + show.m_photo);
		entry.put("time", show.m_time);
		return entry;
	}

	private static final String[] RAIDERS = { "Beginner's guide", "Boss walkthrough", "Equipment" };

	/**
	 * The walkthrough pages of a game (query game_code): /raiders/main lists its walkthroughs, with a
	 * link to the search (implayer://walkthrough?type=1); /raiders/search shows those whose title
	 * holds the keyword the app sends (c2wSetRaidersSearchKeyword, OK to open the first); /raiders/
	 * article?id= one, whose picture opens the app's preview (w2cRaidersPreviewImage); /raiders/pic
	 * that picture.
	 */
	private void raiders(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String game = "";
		int id = 0;
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			game = pair.startsWith("game_code=") ? pair.substring(10) : game;
			id = pair.startsWith("id=") ? Integer.parseInt("0" + pair.substring(3).replaceAll("\\D", "")) : id;
		}
		if (path.equals("/raiders/pic")) {
			byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			try (java.io.OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
			return;
		}
		StringBuilder links = new StringBuilder();
		for (int i = 0; i < RAIDERS.length; i++) {
			links.append("<a class='r' href='/raiders/article?id=").append(i).append("&game_code=").append(game).append("'>")
					.append(game).append(' ').append(RAIDERS[i]).append("</a><br>");
		}
		String bridge = "function ready(f){window.WebViewJavascriptBridge?f():document.addEventListener('WebViewJavascriptBridgeReady',f);}";
		String body;
		if (path.equals("/raiders/search")) {
			body = "<div id='l'>" + links + "</div><script>" + bridge + "ready(function(){var b=WebViewJavascriptBridge;"
					+ "b.registerHandler('c2wSetRaidersSearchKeyword',function(k){var a=document.querySelectorAll('.r');"
					+ "for(var i=0;i<a.length;i++)a[i].style.display=a[i].textContent.toLowerCase().indexOf(k.toLowerCase())<0?'none':'';});"
					+ "b.registerHandler('c2wSetRaidersSearchKeywordOk',function(k){var a=document.querySelectorAll('.r');"
					+ "for(var i=0;i<a.length;i++)if(a[i].style.display!='none'){location.href=a[i].href;return;}});});</script>";
		} else if (path.equals("/raiders/article")) {
			String pic = "http://127.0.0.1:" + getHttpPort() + "/raiders/pic";
			body = "<h3>" + game + " " + RAIDERS[Math.min(id, RAIDERS.length - 1)] + "</h3><img src='" + pic + "' onclick=\"WebViewJavascriptBridge"
					+ ".callHandler('w2cRaidersPreviewImage',JSON.stringify({smallUrl:this.src,originUrl:this.src}))\">";
		} else {
			body = "<a href='implayer://walkthrough?type=1&game_code=" + game + "'>Search</a><br>" + links;
		}
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>Walkthroughs " + game + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (java.io.OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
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
