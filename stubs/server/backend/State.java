// The backend replacement's data (replaces the app's server database): tables of rows held in memory, seeded from
// stubs/server/data/<table>.json. Values are strings as the app reads them; "now-2d", "now+30m" become times.
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class State {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The tasks ("app_com/task") asked over plain http with the user's name, password or login token. */
	public final Set<String> clear = Collections.synchronizedSet(new TreeSet<String>());
	private int seq = 5000;

	State() {
		load();
	}

	/** Back to the seed data (uploads and changes dropped). */
	public synchronized void reset() {
		tables.clear();
		uploads.clear();
		clear.clear();
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() {
		File[] files = new File("stubs/server/data").listFiles();
		if (files == null) throw new IllegalStateException("backend: no stubs/server/data (run from the project dir)");
		for (File f : files) {
			try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				List<Map<String, Object>> rows = Backend.GSON.fromJson(r, List.class);
				for (Map<String, Object> row : rows) resolve(row);
				tables.put(f.getName().replace(".json", ""), rows);
			} catch (Exception e) {
				throw new IllegalStateException("backend: bad seed " + f, e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void resolve(Object o) {
		if (o instanceof List) for (Object x : (List<Object>) o) resolve(x);
		if (!(o instanceof Map)) return;
		for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
			Object v = e.getValue();
			if (v instanceof String && ((String) v).matches("now([+-]\\d+[dhm])*")) {
				Calendar c = Calendar.getInstance();
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("([+-]\\d+)([dhm])").matcher((String) v);
				while (m.find()) c.add(m.group(2).equals("d") ? Calendar.DATE : m.group(2).equals("h") ? Calendar.HOUR : Calendar.MINUTE, Integer.parseInt(m.group(1)));
				e.setValue(new java.text.SimpleDateFormat(Backend.TIME).format(c.getTime()));
			} else resolve(v);
		}
	}

	/** A new id, unique over all tables. */
	public synchronized String id() {
		return "" + ++seq;
	}

	/** All rows of a table (the live list; an unknown table starts empty). */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) tables.put(name, t = new ArrayList<Map<String, Object>>());
		return t;
	}

	/** The rows of {@code table} whose {@code key} equals {@code value}. */
	public synchronized List<Map<String, Object>> rows(String table, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) if (value != null && value.equals(Backend.s(r, key))) l.add(r);
		return l;
	}

	/** The first row of {@code table} whose {@code key} equals {@code value}, or null. */
	public synchronized Map<String, Object> row(String table, String key, String value) {
		List<Map<String, Object>> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row, giving it a new auto_id. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("auto_id", id());
		table(table).add(row);
		return row;
	}

	// ---- what tests read ----

	/** The account with login name {@code id} (driver, merchant or buyer), or null. */
	public Map<String, Object> account(String id) {
		return row("accounts", "ID", id);
	}

	/** The password-reset code last sent to {@code mobile} (app_pwdCode), or null. */
	public String resetCode(String mobile) {
		Map<String, Object> a = account(mobile);
		return a == null ? null : (String) a.get("reset_code");
	}

	/** The shop order with this auto_id or content_sn (its "_content_status": 1, 8, 3, 4, 6), or null. */
	public Map<String, Object> order(String idOrSn) {
		Map<String, Object> o = row("orders", "auto_id", idOrSn);
		return o != null ? o : row("orders", "content_sn", idOrSn);
	}

	/** The car with this plate (its "gps", "address", "is_busy"), or null. */
	public Map<String, Object> car(String plate) {
		return row("cars", "content_carnum", plate);
	}

	/** The rescue job with this auto_id (its "state": new, taken, finished, abandoned), or null. */
	public Map<String, Object> rescue(String id) {
		return row("rescues", "auto_id", id);
	}
}
