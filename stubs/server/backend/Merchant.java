// Backend replacement, area merchant centre: dashboard counters, shop profile, messages, business analyses.
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.*;

class Merchant {
	static final String[] PROFILE = { "auto_id", "content_user", "content_mobile", "content_name", "content_corpname", "content_addr",
			"content_img", "content_area", "area_show", "content_fname", "content_linkman", "content_fcard", "content_card",
			"content_license", "cotnent_pass", "content_health", "content_opbank", "content_opnum", "content_opname", "content_oparea",
			"content_x", "content_y" };

	static void register() {
		on("com_corpcenter", "corpManage", "data{}", q -> {
			Map<String, Object> a = MerchantOrders.corp(q);
			String today = now().substring(0, 10);
			int[] n = new int[8];
			for (Map<String, Object> o : MerchantOrders.mine(a)) {
				if (s(o, "create_time").startsWith(today)) n[0]++;
				if ("1".equals(o.get("_content_status"))) n[1]++;
				if ("8".equals(o.get("_content_status"))) n[2]++;
				if (!s(o, "refund_reason").isEmpty()) n[7]++;
			}
			for (Map<String, Object> l : state.rows("listings", "member_id", s(a, "auto_id"))) {
				n["1".equals(l.get("publish")) ? 4 : 5]++;
				if (num(l.get("content_num")) <= 0) n[6]++;
			}
			Map<String, Object> corp = pick(a, "content_name", "content_user", "content_img");
			corp.put("member_id", a.get("auto_id"));
			return ok("", "data", map("corp", corp,
					"order", map("today", n[0], "awaiting", n[1], "shipments", n[2], "settlement", MerchantOrders.pool().size()),
					"pro", map("publish", n[4], "out", n[5], "lack", n[6], "sell", n[7]), "msg", map("num", unread(a))));
		});
		on("com_corpcenter", "getInfo", q -> {
			Map<String, Object> r = ok("");
			r.putAll(pick(MerchantOrders.corp(q), PROFILE));
			return r;
		});
		on("com_corpcenter", "corpMsgList", "data[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : state.rows("messages", "member_id", s(MerchantOrders.corp(q), "auto_id")))
				if (q.p("sort").isEmpty() || q.p("sort").equals("1") == "0".equals(m.get("msg_read"))) l.add(message(m));
			l.sort((x, y) -> s(y, "create_time").compareTo(s(x, "create_time")));
			return ok("", "data", page(l, q));
		});
		on("com_corpcenter", "corpMsgView", "data{}", q -> {
			Map<String, Object> m = state.row("messages", "auto_id", q.p("auto_id"));
			if (m == null || !s(m, "member_id").equals(s(MerchantOrders.corp(q), "auto_id"))) throw fail("消息不存在");
			m.put("msg_read", "1");
			return ok("", "data", message(m));
		});
		analysis("proAnalysis", (o, line) -> s(line, "product_id"), (k, os, lines) -> {
			Map<String, Object> p = state.row("products", "auto_id", k);
			return map("content_number", s(p, "content_number"), "content_name", s(p, "content_name"), "content_num", qty(lines),
					"total_price", money(sum(lines, "total_price")));
		});
		analysis("ctganAlysis", (o, line) -> s(state.row("products", "auto_id", s(line, "product_id")), "auto_code"), (k, os, lines) ->
				map("modules_name", s(state.row("categories", "auto_code", k), "modules_name"), "content_num", qty(lines),
						"total_price", money(sum(lines, "total_price"))));
		analysis("refundAnalysis", (o, line) -> s(o, "refund_reason").isEmpty() ? null : s(o, "refund_reason"), (k, os, lines) ->
				map("cotnent_name", k, "content_num", os.size(), "content_money", money(sum(os, "refund_money"))));
		analysis("cityAnalysis", (o, line) -> s(o, "trade"), (k, os, lines) -> {
			Map<String, Object> t = state.row("trades", "auto_id", k);
			return map("modules_name", t == null ? "其他" : s(t, "district") + s(t, "modules_name"), "content_num", os.size(),
					"pro_num", qty(lines), "total_price", money(sum(os, "content_total")));
		});
		analysis("timeAnalysis", (o, line) -> s(o, "create_time").substring(0, 10), (k, os, lines) -> {
			double open = 0, close = 0;
			for (Map<String, Object> o : os) if ("6".equals(o.get("_content_status"))) close += num(o.get("content_total")); else open += num(o.get("content_total"));
			return map("cotnent_time", k, "order_num", os.size(), "pro_num", qty(lines), "open_money", money(open), "close_money", money(close));
		});
	}

	static int unread(Map<String, Object> corp) {
		int n = 0;
		for (Map<String, Object> m : state.rows("messages", "member_id", s(corp, "auto_id"))) if ("0".equals(m.get("msg_read"))) n++;
		return n;
	}

	/** Adds a message for a merchant. */
	static void tell(String memberId, String title, String text) {
		state.insert("messages", map("member_id", memberId, "msg_title", title, "msg_text", text, "create_time", now(), "msg_read", "0"));
	}

	static Map<String, Object> message(Map<String, Object> m) {
		return pick(m, "auto_id", "msg_title", "msg_text", "create_time", "msg_read");
	}

	interface Key { String of(Map<String, Object> order, Map<String, Object> line); }

	interface Cells { Map<String, Object> of(String key, List<Map<String, Object>> orders, List<Map<String, Object>> lines); }

	/**
	 * An analysis table over the merchant's orders of the asked period (time 1: 7 days, 2: a month, 3: three months,
	 * 4: a year; or starttime/endtime as y-M-d), one row per key. timeAnalysis and refundAnalysis count cancelled orders.
	 */
	static void analysis(String task, Key key, Cells cells) {
		on("com_corpcenter", task, "data[]", q -> {
			long from, to = System.currentTimeMillis();
			if (!q.p("starttime").isEmpty()) {
				SimpleDateFormat d = new SimpleDateFormat("yyyy-M-d");
				from = d.parse(q.p("starttime")).getTime();
				to = d.parse(q.p("endtime").isEmpty() ? q.p("starttime") : q.p("endtime")).getTime() + 86400000L - 1;
			} else {
				Calendar c = Calendar.getInstance();
				int t = q.i("time", 1);
				if (t == 1) c.add(Calendar.DATE, -7); else c.add(Calendar.MONTH, t == 2 ? -1 : t == 3 ? -3 : -12);
				from = c.getTimeInMillis();
			}
			boolean all = task.equals("timeAnalysis") || task.equals("refundAnalysis");
			Map<String, List<Map<String, Object>>> orders = new TreeMap<String, List<Map<String, Object>>>(), lines = new TreeMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> o : MerchantOrders.mine(MerchantOrders.corp(q))) {
				long t = time(s(o, "create_time"));
				if (t < from || t > to || !all && "6".equals(o.get("_content_status"))) continue;
				for (Object x : (List<?>) o.get("modules_sub")) {
					@SuppressWarnings("unchecked") Map<String, Object> line = (Map<String, Object>) x;
					String k = key.of(o, line);
					if (k == null) continue;
					List<Map<String, Object>> os = orders.computeIfAbsent(k, z -> new ArrayList<Map<String, Object>>());
					if (!os.contains(o)) os.add(o);
					lines.computeIfAbsent(k, z -> new ArrayList<Map<String, Object>>()).add(line);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (String k : orders.keySet()) rows.add(cells.of(k, orders.get(k), lines.get(k)));
			return ok("", "data", rows);
		});
	}

	static int qty(List<Map<String, Object>> lines) {
		return (int) sum(lines, "content_num");
	}

	static double sum(List<Map<String, Object>> rows, String key) {
		double d = 0;
		for (Map<String, Object> r : rows) d += num(r.get(key));
		return d;
	}
}
