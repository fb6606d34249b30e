/*
 * Stand-in for the school's API server (https://api.school.example/), which cannot be had.
 * A small working replacement: com.sun.net.httpserver over TLS on 127.0.0.1, data in memory, seeded
 * at each start from school-seed.txt (stubs/server/resources). The app reaches it as its HTTPS proxy
 * (https.proxyHost/https.proxyPort): each CONNECT is tunnelled to the TLS server, whose own
 * certificate (made once a run with the JDK's keytool) names api.school.example and
 * h5.school.example, so the app's URLs stay as written and the client must trust tls(). Answers
 * are {"code":200,"message":..,"data":{..}}; 512 when a member endpoint gets no known token; 404
 * for an unknown path. It prints each SMS code it "sends" on stdout.
 * Start it: java ... com.fenvatix.kindergartenteacher.stub.SchoolServer (-Dport=8899).
 */
package com.fenvatix.kindergartenteacher.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SchoolServer {
	static final String FILES = "https://api.school.example/files/";
	/** Password of the run's own key store (a throwaway in the temp folder). */
	static final char[] STORE_PASSWORD = "school-stub".toCharArray();
	private static File store;
	private static SSLContext tls;
	static final String[] CYCLES = {"", "每天", "每周", "每两周", "每月"};
	static final int[] MAX_REPEAT = {0, 365, 52, 26, 12};
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("/jxtPublic/sendVerifyNum", "/jxtpMember/login",
			"/jxttMember/smsLogin", "/jxttMember/login", "/jxttMember/register", "/jxttMember/revertPwd"));

	/** A record: its keys are the JSON keys; keys starting with "_" stay inside the server. */
	static class R extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			return v == null ? null : v.toString();
		}

		R with(Object... kv) {
			for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
			return this;
		}
	}

	static R r(Object... kv) {
		return new R().with(kv);
	}

	/** Ends a request with another envelope code (404, 512). */
	static class Status extends RuntimeException {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class Part {
		String name, filename;
		byte[] data;
	}

	private HttpServer http;
	private ServerSocket proxy;
	private ExecutorService pool;
	final Random random = new Random();
	private int seq = 100;
	final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
	final Map<String, R> tokens = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<R> areas = new ArrayList<>(), schools = new ArrayList<>(), members = new ArrayList<>(),
			classes = new ArrayList<>(), students = new ArrayList<>(), leaves = new ArrayList<>(),
			notices = new ArrayList<>(), photos = new ArrayList<>(), events = new ArrayList<>(),
			msgs = new ArrayList<>(), books = new ArrayList<>();

	public static SchoolServer start(int port) throws IOException {
		SchoolServer s = new SchoolServer();
		s.seed();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		s.http = https;
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		s.pool.execute(s::accept);
		return s;
	}

	/** The proxy's port. */
	public int port() {
		return proxy.getLocalPort();
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		pool.shutdownNow();
	}

	/**
	 * TLS with the run's own key: the server side, and for a client the one certificate it trusts.
	 * The key store is made on first use with the JDK's keytool.
	 */
	public static synchronized SSLContext tls() throws IOException {
		if (tls != null) return tls;
		store = new File(Files.createTempDirectory("school-server").toFile(), "school.p12");
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "school", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.school.example", "-ext", "SAN=dns:api.school.example,dns:h5.school.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
					.redirectErrorStream(true).start();
			byte[] out = keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) throw new IOException("keytool: " + new String(out));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(ks, STORE_PASSWORD);
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(ks);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return tls = c;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	// ---- proxy: each CONNECT becomes a tunnel to the TLS server ----

	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				pool.execute(() -> tunnel(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; head.indexOf("\r\n\r\n") < 0; head.append((char) b)) {
				b = in.read();
				if (b < 0) return;
			}
			OutputStream out = client.getOutputStream();
			if (!head.toString().startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			pool.execute(() -> pipe(server, client));
			pipe(client, server);
		} catch (IOException ignored) {
		}
	}

	/** Copies until either side ends, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/** The last code "sent" to that mobile, or null. */
	public synchronized String lastSms(String mobile) {
		return lastSms.get(mobile);
	}

	public static void main(String[] args) throws IOException {
		SchoolServer s = start(Integer.getInteger("port", 8899));
		System.out.println("Stub school server listening on 127.0.0.1:" + s.port() + " (use it as the HTTPS proxy)");
		System.out.println("Its certificate: trust store " + store + ", password " + new String(STORE_PASSWORD));
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] b;
				synchronized (this) {
					b = files.get(path);
				}
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, type(path), b);
				return;
			}
			Map<String, String> p = new HashMap<>();
			List<Part> parts = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, parts);
			else form(new String(body, StandardCharsets.ISO_8859_1), p);
			int code = 200;
			String message = "成功";
			Object data;
			try {
				synchronized (this) {
					data = api(path, p, parts);
				}
			} catch (Status s) {
				code = s.code;
				message = s.getMessage();
				data = r();
			}
			send(ex, code == 404 ? 404 : 200, "application/json;charset=utf-8",
					json(new StringBuilder(), r("code", code, "message", message, "data", data)).toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static String type(String path) {
		String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		return e.equals("png") ? "image/png" : e.equals("jpg") || e.equals("jpeg") ? "image/jpeg" : e.equals("gif") ? "image/gif"
				: e.equals("zip") ? "application/zip" : "application/octet-stream";
	}

	/** Parses a query or an urlencoded body (read as ISO-8859-1: the escapes carry the UTF-8). */
	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, List<Part> parts) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, head = indexOf(body, "\r\n\r\n".getBytes(), start), next = indexOf(body, sep, start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = attr(h, "name");
			part.filename = attr(h, "filename");
			part.data = Arrays.copyOfRange(body, head + 4, next - 2);
			if (part.filename != null) parts.add(part);
			else if (part.name != null) p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) i = head.indexOf(";" + name + "=\"");
		if (i < 0) return null;
		i += name.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static StringBuilder json(StringBuilder b, Object v) {
		if (v == null) return b.append("null");
		if (v instanceof Number || v instanceof Boolean) return b.append(v);
		if (v instanceof Map) {
			b.append('{');
			String c = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				String k = e.getKey().toString();
				if (k.startsWith("_") || e.getValue() == null) continue;
				json(b.append(c), k).append(':');
				json(b, e.getValue());
				c = ",";
			}
			return b.append('}');
		}
		if (v instanceof Collection) {
			b.append('[');
			String c = "";
			for (Object o : (Collection<?>) v) {
				json(b.append(c), o);
				c = ",";
			}
			return b.append(']');
		}
		b.append('"');
		for (char ch : v.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"');
	}

	// ---- helpers ----

	static R ok(String message, Object... kv) {
		return r("code", "1", "message", message).with(kv);
	}

	static R no(String message) {
		return r("code", "0", "message", message);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	/** Page pageNum (from 1) of pageSize (default 20) items; pages past the end are empty. */
	static List<R> page(List<R> all, Map<String, String> p) {
		int n = Math.max(1, num(p.get("pageNum"), 1)), size = num(p.get("pageSize"), 20);
		if (size <= 0) size = 20;
		long from = Math.min(all.size(), (long) (n - 1) * size);
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	static R find(List<R> list, String key, Object value) {
		if (value == null) return null;
		for (R x : list) if (value.toString().equals(x.s(key))) return x;
		return null;
	}

	static List<R> where(List<R> list, String key, Object value) {
		List<R> out = new ArrayList<>();
		for (R x : list) if (value != null && value.toString().equals(x.s(key))) out.add(x);
		return out;
	}

	String id() {
		return String.valueOf(++seq);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a solid-colour PNG under /files/<path> and gives its URL. */
	String image(String path, int size, int rgb) {
		files.put("/files/" + path, Png.solid(size, size, rgb));
		return FILES + path;
	}

	// ---- the API ----

	Object api(String path, Map<String, String> p, List<Part> parts) {
		R me = tokens.get(p.get("token"));
		if (!OPEN.contains(path) && !Api.PATHS.contains(path)) throw new Status(404, "接口不存在");
		if (!OPEN.contains(path) && me == null) throw new Status(512, "请先登录");
		return new Api(this, me, p, parts).call(path);
	}

	/** Checks and spends the SMS code of that mobile. */
	boolean smsOk(String mobile, String code) {
		if (empty(code) || !code.equals(sms.get(mobile))) return false;
		sms.remove(mobile);
		return true;
	}

	R login(R m, String message) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, m);
		return ok(message, "userId", m.s("_id"), "token", token, "classId", m.s("_class") == null ? "" : m.s("_class"),
				"isInfoCompleted", m.s("_info"));
	}

	R member(String mobile, String name) {
		R m = find(members, "_mobile", mobile);
		if (m != null) return m;
		m = r("_id", id(), "_mobile", mobile, "_tel", mobile, "_name", name, "_info", "0");
		m.put("avator", image("avatar/m" + m.s("_id") + ".png", 48, 0x46DABC));
		members.add(m);
		return m;
	}

	/** id, nick, avator of a member: the user_info the screens read. */
	R userInfo(R m) {
		return r("id", m.s("_id"), "nick", m.s("_name"), "avator", m.s("avator"));
	}

	R classInfo(R c) {
		if (c == null) return null;
		R t = find(members, "_id", c.s("_teacher"));
		return r("id", c.s("_id"), "name", c.s("name"), "school_id", c.s("school_id"), "school_name", c.s("school_name"),
				"is_league", c.s("is_league"), "invite_code", c.s("invite_code"),
				"teacher_info", t == null ? null : teacherInfo(t));
	}

	/** name, tel, prov, city of a teacher: the teacher_info in a class's info. */
	R teacherInfo(R t) {
		return r("name", t.s("_name"), "tel", t.s("_tel"), "prov", t.s("_prov"), "city", t.s("_city"));
	}

	/** Whether an event (status on) falls on that day by its repeat rule. */
	static boolean fallsOn(R e, LocalDate day) {
		if (!"1".equals(e.s("status"))) return false;
		LocalDate d = LocalDate.parse(e.s("effective_date"));
		int cycle = num(e.s("_cycle"), 1), n = num(e.s("repeat_num"), 1);
		for (int k = 0; k < n; k++) {
			LocalDate at = cycle == 4 ? d.plusMonths(k) : d.plusDays((long) k * (cycle == 1 ? 1 : cycle == 2 ? 7 : 14));
			if (at.equals(day)) return true;
			if (at.isAfter(day)) return false;
		}
		return false;
	}

	/** "0": no receipt asked, "2": receipted (by all, or by that member), "1": waiting. */
	static String receiptState(R notice, String userId) {
		if (!"1".equals(notice.s("_need"))) return "0";
		@SuppressWarnings("unchecked") Map<String, String> rc = (Map<String, String>) notice.get("_rc");
		if (userId != null) return rc.get(userId) != null ? "2" : "1";
		return rc.containsValue(null) ? "1" : "2";
	}

	// ---- seed ----

	void seed() throws IOException {
		InputStream in = SchoolServer.class.getResourceAsStream("/school-seed.txt");
		if (in == null) in = new FileInputStream("stubs/server/resources/school-seed.txt");
		LocalDate today = LocalDate.now();
		String[] lines;
		try (InputStream i = in) {
			lines = new String(i.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
		}
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "area":
					areas.add(r("code", f[1], "name", f[2], "_parent", f[3]));
					break;
				case "school":
					schools.add(r("key", f[1], "value", f[2]));
					break;
				case "teacher":
					members.add(r("_id", f[1], "_acct", f[2], "_mobile", f[3], "_tel", f[3], "_pwd", md5(f[4]), "_name", f[5],
							"_prov", f[6], "_city", f[7], "_info", "1", "avator", image("avatar/m" + f[1] + ".png", 48, 0xFFAD91)));
					break;
				case "class":
					classes.add(r("_id", f[1], "name", f[2], "school_id", f[3], "school_name", find(schools, "key", f[3]).s("value"),
							"is_league", "1", "_teacher", f[4], "invite_code", f[5]));
					find(members, "_id", f[4]).put("_class", f[1]);
					break;
				case "student": {
					R parent = member(f[5], f[2] + "家长");
					parent.put("_info", "1");
					parent.putIfAbsent("_class", classes.get(0).s("_id"));
					students.add(r("std_id", f[1], "user_id", parent.s("_id"), "name", f[2], "sex", f[3], "birth", f[4],
							"mobile", f[5], "avator", image("avatar/s" + f[1] + ".png", 48, f[3].equals("1") ? 0x7FB3F5 : 0xF5A3C7),
							"_class", classes.get(0).s("_id")));
					break;
				}
				case "leave": {
					R s = find(students, "std_id", f[1]);
					LocalDate d = today.plusDays(num(f[2], 0));
					leaves.add(r("id", id(), "_user", s.s("user_id"), "nick", s.s("name"), "date", d.toString(),
							"days", f[3], "content", f[5], "status", f[4],
							"update_time", d.minusDays(1).atTime(20, 15).format(TIME), "_class", s.s("_class")));
					break;
				}
				case "notice": {
					Map<String, String> rc = new LinkedHashMap<>();
					String time = today.plusDays(num(f[3], 0)).atTime(9, 0).format(TIME);
					for (String to : receivers(f[5])) rc.put(to, null);
					for (String to : receivers(f[6])) rc.put(to, time.substring(0, 11) + "18:30");
					notices.add(r("id", f[1], "content", f[7], "create_time", time, "_class", f[2].isEmpty() ? null : f[2],
							"_need", f[4], "_rc", rc));
					break;
				}
				case "photo": {
					String id = id(), date = today.plusDays(num(f[1], 0)).toString();
					int rgb = Integer.parseInt(f[2], 16);
					photos.add(r("id", id, "image_url", image("photo/" + id + ".png", 240, rgb),
							"image_thumb_url", image("photo/" + id + "_s.png", 96, rgb), "show_date", date,
							"_class", classes.get(0).s("_id")));
					break;
				}
				case "event":
					events.add(r("id", id(), "content", f[7], "start_time", f[2], "end_time", f[3],
							"effective_date", today.plusDays(num(f[1], 0)).toString(), "repeat_cycle", CYCLES[num(f[4], 1)], "_cycle", f[4],
							"repeat_num", f[5], "status", f[6], "_class", classes.get(0).s("_id")));
					break;
				case "msg":
					msgs.add(r("title", f[2], "content", f[3], "create_time", today.plusDays(num(f[1], 0)).atTime(8, 0).format(TIME),
							"action", f[4], "_member", members.get(0).s("_id")));
					break;
				case "book": {
					String id = id();
					int rgb = Integer.parseInt(f[3], 16);
					files.put("/files/book/" + id + ".zip", Png.zip(f[1], f[2], Png.solid(90, 120, rgb)));
					books.add(r("name", f[1], "package_version", f[2], "cover_url", image("cover/" + id + ".png", 90, rgb),
							"package_url", FILES + "book/" + id + ".zip"));
					break;
				}
				default:
					throw new IllegalStateException("seed: " + line);
			}
		}
		// Newest first, as the lists show them.
		Comparator<R> byTime = Comparator.comparing((R x) -> x.s("create_time")).reversed();
		msgs.sort(byTime);
		notices.sort(byTime);
	}

	/** User ids of seed receivers: student ids (their parents), "*" (all students), "m<id>" (a member). */
	private List<String> receivers(String spec) {
		List<String> out = new ArrayList<>();
		if (spec.equals("*")) for (R s : students) out.add(s.s("user_id"));
		else for (String x : spec.split(",")) {
			if (x.startsWith("m")) out.add(x.substring(1));
			else if (!x.isEmpty()) out.add(find(students, "std_id", x).s("user_id"));
		}
		return out;
	}
}
