// Replaces the app's backend (index.php?com=com_appService&app_com=..&task=..), which can't be had: a small
// HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443) server over the in-memory State. Each area file registers its tasks.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	/** One task of the protocol: reads the request, changes the state, returns the reply (Map or List). */
	public interface Task { Object run(Req q) throws Exception; }

	/** Base of the image URLs handed out (the host is in stubs/server/hosts). */
	public static final String BASE = "http://www.shop.example/";
	static final Map<String, Task> routes = new HashMap<String, Task>();
	static final Map<String, String> empties = new HashMap<String, String>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static State state;

	/** Starts the server once per JVM (later calls do nothing). */
	public static synchronized void start() {
		if (state != null) return;
		state = new State();
		Passport.register();
		Content.register();
		Driver.register();
		Catalogue.register();
		Cart.register();
		Merchant.register();
		MerchantOrders.register();
		Shelf.register();
		SettleReview.register();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(new FileInputStream("target/server.jks"), "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", Backend::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
				s.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot listen on 127.0.0.1:80/443", e);
		}
	}

	/** The server's state, for tests that read what the app changed. */
	public static State state() {
		start();
		return state;
	}

	/** Registers a task; {@code empty} names the keys a failure reply still carries, e.g. "data{} order[]". */
	static void on(String com, String task, String empty, Task t) {
		routes.put(com + "/" + task, t);
		if (empty != null) empties.put(com + "/" + task, empty);
	}

	static void on(String com, String task, Task t) { on(com, task, null, t); }

	static void handle(HttpExchange ex) {
		try {
			Req q = new Req(ex);
			if (!(ex instanceof HttpsExchange) && (q.p.containsKey("ID") || q.p.containsKey("PWD") || q.p.containsKey("token_verify")))
				state.clear.add(q.p.get("app_com") + "/" + q.p.get("task"));
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (q.p.containsKey("app_com")) {
				out = GSON.toJson(norm(dispatch(q), "")).getBytes(StandardCharsets.UTF_8);
			} else {
				String path = ex.getRequestURI().getPath();
				out = path.startsWith("/upload/") ? state.uploads.get(path.substring(8)) : null;
				File f = new File("stubs/server", path);
				if (out == null && path.startsWith("/img/") && f.isFile()) out = Files.readAllBytes(f.toPath());
				if (out == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static Object dispatch(Req q) throws Exception {
		String key = q.p("app_com") + "/" + q.p("task");
		Task t = routes.get(key);
		if (t == null) return reply(0, "未知接口: " + key);
		synchronized (state) {
			try {
				return t.run(q);
			} catch (Fail f) {
				Map<String, Object> m = reply(f.status, f.getMessage());
				String empty = empties.get(key);
				if (empty != null) for (String k : empty.split(" "))
					m.put(k.substring(0, k.length() - 2), k.endsWith("[]") ? new ArrayList<Object>() : new LinkedHashMap<String, Object>());
				return m;
			}
		}
	}

	/** Copies a reply as the callers read it: status an integer, every other scalar a string, no nulls. */
	static Object norm(Object o, String key) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put("" + e.getKey(), norm(e.getValue(), "" + e.getKey()));
			return m;
		}
		if (o instanceof Collection) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (Collection<?>) o) l.add(norm(x, ""));
			return l;
		}
		if (o == null) return "";
		if (key.equals("status") && ("" + o).matches("-?\\d+(\\.0)?")) return (int) Double.parseDouble("" + o);
		if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			return d == Math.rint(d) ? "" + (long) d : "" + d;
		}
		return "" + o;
	}

	// ---- helpers shared by the area files ----

	/** A refused request: replied as {status, msg} (plus the task's empty keys). */
	public static class Fail extends Exception {
		final int status;
		Fail(int status, String msg) { super(msg); this.status = status; }
	}

	static Fail fail(String msg) { return new Fail(0, msg); }

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put("" + kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> reply(int status, String msg, Object... kv) {
		Map<String, Object> m = map("status", status, "msg", msg);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> ok(String msg, Object... kv) { return reply(1, msg, kv); }

	/** The fields {@code keys} of {@code row}, in that order ("" for a missing one). */
	static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) m.put(k, row == null || row.get(k) == null ? "" : row.get(k));
		return m;
	}

	static String s(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? "" : "" + v;
	}

	static double num(Object v) {
		try { return Double.parseDouble(("" + v).replaceAll("[^0-9.\\-]", "")); } catch (Exception e) { return 0; }
	}

	static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

	/** Rows {@code page} (1-based) of {@code row} rows each (default 10). */
	static <T> List<T> page(List<T> all, Req q) {
		int row = Math.max(1, q.i("row", 10)), from = (Math.max(1, q.i("page", 1)) - 1) * row;
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + row, all.size())));
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() { return new SimpleDateFormat(TIME).format(new Date()); }

	static long time(String t) {
		try { return new SimpleDateFormat(TIME).parse(t).getTime(); } catch (Exception e) { return 0; }
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores an uploaded file and returns its URL. */
	static String upload(byte[] data, String ext) {
		String name = state.id() + ext;
		state.uploads.put(name, data);
		return BASE + "upload/" + name;
	}

	/** One request: query and body parameters merged (body wins, last duplicate wins), frm[x] nested, files. */
	public static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, Map<String, String>> nested = new HashMap<String, Map<String, String>>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(HttpExchange ex) throws Exception {
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) form(query.getBytes(StandardCharsets.ISO_8859_1));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(b);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("multipart/")) multipart(b.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else if (b.size() > 0) form(b.toByteArray());
			String extra = p.get("params");
			if (extra != null && extra.contains("=")) {
				Req x = new Req(extra);
				for (String k : x.p.keySet()) if (!p.containsKey(k)) p.put(k, x.p.get(k));
			}
		}

		/** A query string given as a value (the odd {@code params=&k=v}). */
		Req(String query) { form(query.getBytes(StandardCharsets.UTF_8)); }

		void put(String k, String v) {
			int i = k.indexOf('[');
			if (i > 0 && k.endsWith("]")) {
				Map<String, String> m = nested.get(k.substring(0, i));
				if (m == null) nested.put(k.substring(0, i), m = new HashMap<String, String>());
				m.put(k.substring(i + 1, k.length() - 1), v);
			} else p.put(k, v);
		}

		/** k=v pairs; values percent-decoded as UTF-8, raw UTF-8 bytes kept as they are. */
		void form(byte[] s) {
			for (String pair : new String(s, StandardCharsets.ISO_8859_1).split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}

		static String decode(String s) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
					b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} else b.write(c == '+' ? ' ' : c);
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}

		static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

		void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
				String data = part.substring(h + 4);
				if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) files.put(name, bytes);
				else put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}

		/** A parameter, "" when absent or the literal "null". */
		public String p(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		public String frm(String k) {
			Map<String, String> m = nested.get("frm");
			String v = m == null ? null : m.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int i(String k, int def) {
			try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; }
		}

		/**
		 * The calling account: ID with its md5 password (PWD), or ID with token_verify = md5(timestamp + token) of the
		 * token its last login handed out. A login that was not remembered leaves the app with no token, so it sends
		 * md5(timestamp + ""): that is taken while the account is logged in (a token is live), and a later login on
		 * another device makes a stored old token fail with -2.
		 */
		public Map<String, Object> user() throws Fail {
			Map<String, Object> a = state.account(p("ID"));
			String tv = p("token_verify"), tok = s(a, "token");
			if (a != null && !p("PWD").isEmpty() && p("PWD").equalsIgnoreCase(s(a, "pwd"))) return a;
			if (a != null && !tv.isEmpty() && !tok.isEmpty()
					&& (tv.equalsIgnoreCase(md5(p("timestamp") + tok)) || tv.equalsIgnoreCase(md5(p("timestamp"))))) return a;
			if (!tv.isEmpty()) throw new Fail(-2, "您的账号已在别处登录或登录已失效，请重新登录");
			throw fail("账号或密码错误");
		}
	}
}
