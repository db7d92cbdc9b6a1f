// Backend replacement, area driver (IlpUrl): the driver's dashboard, busy/idle, logout, position, rescue jobs.
// Routes: userInfo = com_pcenter/memberInfo; com_rescue/ onoff, logout, uplat, orderlist, helpinfo, finish, abandon;
// for the rescue job screens: orderview (one job), respond (take it), history (closed jobs).
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Driver {
	static final Map<String, Object> STATUS = map("new", "待接单", "taken", "救援中", "finished", "已完成", "abandoned", "已放弃");

	static void register() {
		on("com_pcenter", "memberInfo", q -> {
			Map<String, Object> a = q.user(), car = car(a);
			int fresh = 0, open = 0;
			for (Map<String, Object> j : jobs(car)) {
				if ("new".equals(j.get("state"))) fresh++;
				if (!closed(j)) open++;
			}
			return ok("", "corpInfo", map("content_name", s(car, "corp_name"), "content_tel", s(car, "corp_tel")),
					"carInfo", map("content_carnum", s(car, "content_carnum"), "is_order", open > 0 ? "1" : "0", "order_num", fresh,
							"is_busy", s(car, "is_busy")),
					"driverInfo", pick(a, "content_name", "content_mobile"));
		});
		on("com_rescue", "onoff", q -> {
			Map<String, Object> car = car(q.user());
			String busy = "1".equals(q.p("busy")) ? "1" : "0";
			car.put("is_busy", busy);
			position(car, q);
			return ok(busy.equals("1") ? "已切换为忙碌" : "已切换为空闲");
		});
		on("com_rescue", "logout", q -> {
			Map<String, Object> a = q.user(), car = car(a);
			position(car, q);
			car.put("online", "0");
			a.put("token", "");
			a.put("registration_id", "");
			return ok("注销成功");
		});
		on("com_rescue", "uplat", q -> {
			Map<String, Object> car = car(q.user());
			if (!position(car, q)) throw fail("位置无效，请重新定位");
			car.put("online", "1");
			return ok("位置上报成功");
		});
		on("com_rescue", "orderlist", "order[]", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> j : jobs(car(q.user()))) if (!closed(j)) rows.add(job(j));
			return ok("", "order", page(rows, q));
		});
		on("com_rescue", "orderview", "data{}", q -> ok("", "data", served(job(q), car(q.user()))));
		on("com_rescue", "respond", q -> {
			Map<String, Object> j = job(q);
			if (!"new".equals(j.get("state"))) throw fail("该订单已接单或已结束");
			j.put("state", "taken");
			j.put("take_time", now());
			car(q.user()).put("is_busy", "1");
			return ok("接单成功");
		});
		on("com_rescue", "helpinfo", "data{}", q -> {
			Map<String, Object> j = job(q), car = car(q.user());
			double km = km(s(car, "gps"), s(j, "x") + "," + s(j, "y"));
			if (km < 0) km = 0;
			return ok("", "data", map("is_reliefcard", s(j, "is_reliefcard"), "distance", String.format("%.1f", km),
					"forecastPrice", money(num(j.get("start_price")) + num(j.get("km_price")) * km)));
		});
		on("com_rescue", "finish", q -> {
			Map<String, Object> j = open(q);
			if (q.p("desc").isEmpty()) throw fail("故障原因不能为空");
			j.put("state", "finished");
			j.put("desc", q.p("desc"));
			j.put("price", q.p("price"));
			j.put("relief_price", q.p("relief_price"));
			j.put("end_time", now());
			car(q.user()).put("is_busy", "0");
			return ok("救援已完成");
		});
		on("com_rescue", "abandon", q -> {
			Map<String, Object> j = open(q);
			if (q.p("desc").isEmpty()) throw fail("请输入放弃救援说明");
			j.put("state", "abandoned");
			j.put("desc", q.p("desc"));
			j.put("end_time", now());
			car(q.user()).put("is_busy", "0");
			return ok("已放弃救援");
		});
		on("com_rescue", "history", "order[]", q -> {
			Map<String, Object> car = car(q.user());
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> j : jobs(car)) if (closed(j)) rows.add(served(j, car));
			return ok("", "order", page(rows, q));
		});
	}

	static Map<String, Object> car(Map<String, Object> a) throws Fail {
		Map<String, Object> car = state.row("cars", "auto_id", s(a, "car_id"));
		if (car == null) throw fail("该账号没有绑定救援车辆");
		return car;
	}

	/** The car's jobs, newest first. */
	static List<Map<String, Object>> jobs(Map<String, Object> car) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(state.rows("rescues", "car_id", s(car, "auto_id")));
		l.sort((x, y) -> s(y, "create_time").compareTo(s(x, "create_time")));
		return l;
	}

	static boolean closed(Map<String, Object> j) {
		return "finished".equals(j.get("state")) || "abandoned".equals(j.get("state"));
	}

	/** The caller's job named by auto_id. */
	static Map<String, Object> job(Req q) throws Fail {
		Map<String, Object> j = state.rescue(q.p("auto_id"));
		if (j == null || !s(j, "car_id").equals(s(car(q.user()), "auto_id"))) throw fail("救援订单不存在");
		return j;
	}

	static Map<String, Object> open(Req q) throws Fail {
		Map<String, Object> j = job(q);
		if (closed(j)) throw fail("该救援订单已结束");
		return j;
	}

	/** A job as the driver screens read it (its own fields plus the status text). */
	static Map<String, Object> job(Map<String, Object> j) {
		Map<String, Object> r = pick(j, "auto_id", "content_sn", "create_time", "user", "tel", "adr", "x", "y", "destadr",
				"remark", "car_brand", "start_price", "is_reliefcard", "take_time", "end_time", "desc", "price", "relief_price");
		r.put("content_status", STATUS.get(s(j, "state")));
		r.put("state", s(j, "state"));
		return r;
	}

	/** A job with the company and car that serve it (Order_Respond, ServiceAdapter, Service_detail). */
	static Map<String, Object> served(Map<String, Object> j, Map<String, Object> car) {
		Map<String, Object> r = job(j);
		r.put("corp_name", s(car, "corp_name"));
		r.put("car_info", map("car_name", s(car, "car_name")));
		r.put("modules_sub", Collections.singletonList(map("content_img", s(j, "content_img"))));
		return r;
	}

	/** Stores gps ("lon,lat") and address; false when gps is not a position. */
	static boolean position(Map<String, Object> car, Req q) {
		if (!q.p("gps").matches("-?[0-9.]+,-?[0-9.]+") || q.p("gps").matches("0(\\.0)?,0(\\.0)?")) return false;
		car.put("gps", q.p("gps"));
		if (!q.p("address").isEmpty()) car.put("address", q.p("address"));
		car.put("gps_time", now());
		return true;
	}

	/** Distance in km between two "lon,lat" points, -1 when one is not a position. */
	static double km(String a, String b) {
		try {
			String[] p = a.split(","), r = b.split(",");
			double la1 = Math.toRadians(Double.parseDouble(p[1])), la2 = Math.toRadians(Double.parseDouble(r[1]));
			double dl = Math.toRadians(Double.parseDouble(r[0]) - Double.parseDouble(p[0]));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return 12742 * Math.asin(Math.sqrt(h));
		} catch (Exception e) {
			return -1;
		}
	}
}
