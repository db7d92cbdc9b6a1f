// Backend replacement, area settlement and reviews: unsettled orders, settlement statements, reviews and credit counts.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class SettleReview {
	static void register() {
		on("com_corpcenter", "ordernot", "data[]", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> o : unsettled(MerchantOrders.corp(q))) l.add(MerchantOrders.row(o));
			return ok("", "data", l);
		});
		on("com_corpcenter", "orderNotNum", q -> map("status", 1, "data", map("num", unsettled(MerchantOrders.corp(q)).size())));
		on("com_corpcenter", "orderok", "data[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> st : state.rows("settlements", "member_id", s(MerchantOrders.corp(q), "auto_id")))
				if (s(st, "create_time").startsWith(month(q.p("time")))) l.add(settle(st));
			l.sort((x, y) -> s(y, "create_time").compareTo(s(x, "create_time")));
			return ok("", "data", page(l, q));
		});
		on("com_corpcenter", "orderokview", "data{}", q -> {
			Map<String, Object> st = state.row("settlements", "auto_id", q.p("auto_id"));
			if (st == null || !s(st, "member_id").equals(s(MerchantOrders.corp(q), "auto_id"))) throw fail("结算单不存在");
			return ok("", "data", settle(st));
		});
		on("com_corpcenter", "reviewlist", "data[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			long from = since(q.p("time"));
			for (Map<String, Object> r : reviews(q))
				if ((!q.p("sort").matches("[123]") || q.p("sort").equals(grade(r))) && time(s(r, "create_time")) >= from)
					l.add(pick(r, "auto_id", "order_num", "content_user", "content_body", "content_star", "create_time", "head_img"));
			l.sort((x, y) -> s(y, "create_time").compareTo(s(x, "create_time")));
			return ok("", "data", page(l, q));
		});
		on("com_corpcenter", "reviewnav", "data{}", q -> {
			int[] n = count(reviews(q), 0);
			return ok("", "data", map("all", n[0] + n[1] + n[2], "good", n[0], "among", n[1], "bad", n[2]));
		});
		on("com_corpcenter", "creditcount", q -> {
			int[] n = count(reviews(q), since(q.p("time").isEmpty() ? "1" : q.p("time")));
			int all = n[0] + n[1] + n[2];
			return map("status", 1, "data", map("good", n[0], "common", n[1], "bad", n[2], "good_rate", (all == 0 ? 0 : n[0] * 100 / all) + "%"));
		});
	}

	/** Finished orders of the merchant not yet in a settlement. */
	static List<Map<String, Object>> unsettled(Map<String, Object> corp) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : MerchantOrders.mine(corp)) if ("4".equals(o.get("_content_status")) && s(o, "settle_id").isEmpty()) l.add(o);
		return l;
	}

	/** "2024-05" or "2024-5" as "2024-05"; anything else as "" (all months). */
	static String month(String t) {
		return t.matches("\\d{4}-\\d{1,2}") ? String.format("%s-%02d", t.substring(0, 4), Integer.parseInt(t.substring(5))) : "";
	}

	/** A settlement with its orders; amount and count from those orders. */
	static Map<String, Object> settle(Map<String, Object> st) {
		Map<String, Object> r = pick(st, "auto_id", "member_id", "content_status", "_content_status", "content_startdate", "create_time");
		List<Object> subs = new ArrayList<Object>();
		double money = 0;
		for (Map<String, Object> o : state.rows("orders", "settle_id", s(st, "auto_id"))) {
			Map<String, Object> m = pick(o, "auto_id", "content_sn", "content_total", "create_time");
			m.put("content_settlement", "1");
			subs.add(m);
			money += num(o.get("content_total"));
		}
		r.put("content_money", money(money));
		r.put("content_ordersnum", subs.size());
		r.put("name", map("content_name", s(state.row("accounts", "auto_id", s(st, "member_id")), "content_name")));
		r.put("modules_sub", subs);
		return r;
	}

	static List<Map<String, Object>> reviews(Req q) throws Fail {
		return state.rows("reviews", "member_id", s(MerchantOrders.corp(q), "auto_id"));
	}

	/** 1 good (4-5 stars), 2 medium (3), 3 bad (1-2). */
	static String grade(Map<String, Object> r) {
		double star = num(r.get("content_star"));
		return star >= 4 ? "1" : star >= 3 ? "2" : "3";
	}

	/** Start of the period time 1: a month, 2: three months, 3: six months, 4: a year; 0 for none. */
	static long since(String t) {
		if (!t.matches("[1234]")) return 0;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -new int[] { 1, 3, 6, 12 }[Integer.parseInt(t) - 1]);
		return c.getTimeInMillis();
	}

	static int[] count(List<Map<String, Object>> reviews, long from) {
		int[] n = new int[3];
		for (Map<String, Object> r : reviews) if (time(s(r, "create_time")) >= from) n[Integer.parseInt(grade(r)) - 1]++;
		return n;
	}
}
