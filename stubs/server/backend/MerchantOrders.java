// Backend replacement, area merchant orders: order lists by state, the grab pool, order detail, respond and grab.
// Order states (_content_status): 1 wait confirm, 8 wait deliver, 3 delivered, 4 finished, 6 cancelled.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MerchantOrders {
	static final Map<String, Object> STATUS = map("1", "待确认", "8", "待发货", "3", "已发货", "4", "已完成", "6", "已取消");

	static void register() {
		on("com_corpcenter", "appOrderlist", "data[]", q -> {
			Map<String, Object> a = corp(q);
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			if ("1".equals(q.p("settlement"))) l.addAll(pool());
			else for (Map<String, Object> o : mine(a)) if (q.p("sort").isEmpty() || q.p("sort").equals(o.get("_content_status"))) l.add(o);
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> o : l) rows.add(row(o));
			return ok("", "data", rows);
		});
		on("com_corpcenter", "appOrderView", "data{}", q -> {
			Map<String, Object> a = corp(q), o = state.order(q.p("auto_id").isEmpty() ? q.p("keyword") : q.p("auto_id"));
			if (o == null || !(s(a, "auto_id").equals(o.get("corp_id")) || pool().contains(o))) throw fail("订单不存在");
			Map<String, Object> d = row(o);
			d.putAll(pick(o, "content_name", "content_mobile", "content_addr", "corp_id", "content_carriage", "content_salePrice", "paytype",
					"express"));
			d.put("response_time", left(o, "response_deadline"));
			d.put("grab_time", "1".equals(o.get("grab")) ? left(o, "grab_deadline") : 0);
			return ok("", "data", d);
		});
		on("com_shoporder", "responseOrder", q -> {
			Map<String, Object> a = corp(q), o = state.order(q.p("order_sn"));
			if (o == null || !s(a, "auto_id").equals(o.get("corp_id"))) throw fail("订单不存在");
			if (!"1".equals(o.get("_content_status"))) throw fail("该订单已响应过");
			if (left(o, "response_deadline") <= 0) throw fail("已超过响应时间，无法响应");
			o.put("_content_status", "8");
			o.put("response_at", now());
			return ok("响应成功，请尽快发货");
		});
		on("com_shoporder", "responseGrapOrder", q -> {
			Map<String, Object> a = corp(q), o = state.order(q.p("order_sn"));
			if (o == null || !"1".equals(o.get("grab"))) throw fail("订单不存在");
			if (!s(o, "corp_id").isEmpty()) throw fail("该订单已被其他商家抢走");
			if (left(o, "grab_deadline") <= 0) throw fail("抢单时间已过");
			o.put("corp_id", a.get("auto_id"));
			o.put("_content_status", "8");
			o.put("response_at", now());
			return ok("抢单成功，请尽快发货");
		});
	}

	/** The calling merchant. */
	static Map<String, Object> corp(Req q) throws Fail {
		Map<String, Object> a = q.user();
		if (!"corp".equals(a.get("role"))) throw fail("该账号不是商家账号");
		return a;
	}

	/** The merchant's orders, newest first. */
	static List<Map<String, Object>> mine(Map<String, Object> corp) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(state.rows("orders", "corp_id", s(corp, "auto_id")));
		l.sort((x, y) -> s(y, "create_time").compareTo(s(x, "create_time")));
		return l;
	}

	/** Open grab-pool orders: no merchant yet, waiting, grab time not over. */
	static List<Map<String, Object>> pool() {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : state.rows("orders", "grab", "1"))
			if (s(o, "corp_id").isEmpty() && "1".equals(o.get("_content_status")) && left(o, "grab_deadline") > 0) l.add(o);
		return l;
	}

	/** Seconds left until the order's time field {@code key}, 0 when past. */
	static long left(Map<String, Object> o, String key) {
		return Math.max(0, (time(s(o, key)) - System.currentTimeMillis()) / 1000);
	}

	/** An order as the merchant lists read it. */
	static Map<String, Object> row(Map<String, Object> o) {
		Map<String, Object> r = pick(o, "auto_id", "content_sn", "_content_status", "content_total", "create_time", "member_user");
		r.put("content_status", STATUS.get(s(o, "_content_status")));
		r.put("modules_sub", o.get("modules_sub"));
		return r;
	}
}
