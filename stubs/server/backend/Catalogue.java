// Backend replacement, area buyer catalogue (com_mqapp): categories and brands, product search and detail, shops and
// their listings, provinces/cities, trade areas, filters, nearby shops, search tips.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalogue {
	static final String[] PRODUCT = { "auto_id", "content_name", "content_number", "content_img", "content_price", "content_preprice",
			"content_packs", "content_netwt", "content_degree", "content_place", "content_odor", "auto_code", "brand", "sales" };
	static final double NEAR_KM = 10;

	static void register() {
		on("com_mqapp", "ctglists", q -> state.table("categories"));
		on("com_mqapp", "prolists", "datalist[]", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String trade = q.p("trade"), word = q.p("search_text").isEmpty() ? q.p("keyword") : q.p("search_text");
			// a picked suggestion sends its whole name as params "&keyword=<name>" (keyword holds the title, cut to 10)
			for (String kv : q.p("params").split("&")) if (kv.startsWith("keyword=") && q.p("search_text").isEmpty()) word = kv.substring(8);
			for (Map<String, Object> p : state.table("products")) {
				if (!"1".equals(p.get("publish")) || !text(p).contains(word)) continue;
				if (!q.p("brand").isEmpty() && !q.p("brand").equals(p.get("brand"))) continue;
				if (!q.p("auto_code").isEmpty() && !q.p("auto_code").equals("1000") && !q.p("auto_code").equals(p.get("auto_code"))) continue;
				if (!range(q.p("price"), num(p.get("content_preprice"))) || !range(q.p("degree"), num(p.get("content_degree")))) continue;
				if (!s(p, "content_odor").contains(q.p("odor")) || !s(p, "content_place").contains(q.p("place"))) continue;
				Map<String, Object> r = pick(p, PRODUCT);
				r.put("shop", offers(s(p, "auto_id"), trade));
				rows.add(r);
			}
			return ok("", "datalist", page(sort(rows, q.p("sort")), q));
		});
		on("com_mqapp", "proview", "attach[] shop[] hots[]", q -> {
			Map<String, Object> p = product(q.p("auto_id"));
			Map<String, Object> r = ok("");
			r.putAll(pick(p, PRODUCT));
			r.put("content_body", s(p, "content_body"));
			List<Object> attach = new ArrayList<Object>();
			String[][] labels = { { "content_degree", "度数", "度" }, { "content_odor", "香型", "" }, { "content_place", "产地", "" },
					{ "content_netwt", "净含量", "" }, { "content_packs", "规格", "" }, { "content_number", "编号", "" } };
			for (String[] l : labels) if (!s(p, l[0]).isEmpty()) attach.add(map("label", l[1], "value", s(p, l[0]) + l[2]));
			r.put("attach", attach);
			List<Object> shops = offers(s(p, "auto_id"), q.p("trade"));
			// opened from a shop's products (member_id given): only that shop's offer
			if (!q.p("member_id").isEmpty()) shops.removeIf(x -> !q.p("member_id").equals(((Map<?, ?>) x).get("member_id")));
			r.put("shop", shops);
			List<Object> hots = new ArrayList<Object>();
			for (Map<String, Object> h : sort(state.rows("products", "auto_code", s(p, "auto_code")), "4"))
				if (hots.size() < 4 && h != p) hots.add(pick(h, PRODUCT));
			r.put("hots", hots);
			return r;
		});
		on("com_mqapp", "proimage", q -> {
			List<Object> l = new ArrayList<Object>();
			Map<String, Object> p;
			try { p = product(q.p("auto_id")); } catch (Fail f) { return l; }
			for (Object img : (List<?>) p.get("images")) l.add(map("content_img", img));
			return l;
		});
		on("com_mqapp", "corpview", "data{}", q -> {
			Map<String, Object> c = corp(q.p("member_id"));
			if (c == null) throw fail("店铺不存在");
			Map<String, Object> d = pick(c, "content_name", "content_img", "content_body", "content_addr", "content_major", "content_desc",
					"content_mobile", "content_x", "content_y");
			d.put("member_id", c.get("auto_id"));
			d.put("content_commentcount", state.rows("reviews", "member_id", s(c, "auto_id")).size());
			d.put("content_trades", trades(s(c, "auto_id")));
			return ok("", "data", d);
		});
		on("com_mqapp", "shoplists", "datalist[]", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : state.rows("listings", "member_id", q.p("member_id"))) if (offered(l)) rows.add(listing(l));
			return ok("", "datalist", page(sort(rows, q.p("sort")), q));
		});
		on("com_mqapp", "getcityarea", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : state.rows("areas", "parent", q.p("auto_code"))) l.add(pick(a, "auto_code", "modules_name"));
			return l;
		});
		on("com_mqapp", "getcitylists", q -> {
			Map<String, Map<String, List<Object>>> tree = new LinkedHashMap<String, Map<String, List<Object>>>();
			for (Map<String, Object> t : state.table("trades"))
				tree.computeIfAbsent(s(t, "city"), k -> new LinkedHashMap<String, List<Object>>())
						.computeIfAbsent(s(t, "district"), k -> new ArrayList<Object>()).add(pick(t, "auto_id", "auto_code", "modules_name"));
			List<Object> l = new ArrayList<Object>();
			for (String city : tree.keySet()) {
				List<Object> ds = new ArrayList<Object>();
				for (String d : tree.get(city).keySet()) ds.add(map("modules_name", d, "trade", tree.get(city).get(d)));
				l.add(map("modules_name", city, "city", ds));
			}
			return l;
		});
		on("com_mqapp", "searchfilter", q -> {
			String code = q.p("auto_code").isEmpty() ? "1000" : q.p("auto_code");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : state.table("filters"))
				if (("," + f.get("auto_code") + ",").contains("," + code + ",") || "*".equals(f.get("auto_code"))) l.add(pick(f, "label", "sub"));
			return l;
		});
		on("com_mqapp", "getmap", "datalist[]", q -> {
			if (Driver.km(q.p("gps"), q.p("gps")) < 0) throw fail("定位失败");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : state.rows("accounts", "role", "corp"))
				if (Driver.km(q.p("gps"), s(c, "content_x") + "," + s(c, "content_y")) <= NEAR_KM) {
					Map<String, Object> r = pick(c, "content_x", "content_y", "content_name", "content_desc", "content_addr");
					r.put("member_id", c.get("auto_id"));
					l.add(r);
				}
			return ok("", "datalist", l);
		});
		on("com_mqapp", "gettrade", "datalist[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : state.table("trades")) {
				double km = Driver.km(q.p("gps"), s(t, "content_xy"));
				if (km >= 0 && km <= 50) l.add(t);
			}
			if (l.isEmpty()) throw fail("附近没有商圈");
			l.sort(Comparator.comparingDouble(t -> Driver.km(q.p("gps"), s(t, "content_xy"))));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> t : l.subList(0, Math.min(Math.max(1, q.i("row", 1)), l.size())))
				rows.add(pick(t, "auto_id", "auto_code", "modules_name", "content_xy"));
			return ok("", "datalist", rows);
		});
		on("com_mqapp", "searchtips", "datalist[]", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> p : state.rows("products", "publish", "1"))
				if (l.size() < q.i("row", 10) && s(p, "content_name").contains(q.p("keyword"))) l.add(pick(p, "auto_id", "content_name"));
			return ok("", "datalist", l);
		});
		on("com_mqapp", "mapSearch_app", "datalist[]", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> t : state.table("trades")) {
				String address = s(t, "city") + s(t, "district") + s(t, "modules_name");
				if (address.contains(q.p("keyword")))
					l.add(map("address", address, "trade_name", t.get("modules_name"), "auto_id", t.get("auto_id"), "content_xy", t.get("content_xy")));
			}
			return ok("", "datalist", l);
		});
	}

	/** What a search word is looked for in: name, number, category, brand, aroma, origin. */
	static String text(Map<String, Object> p) {
		Map<String, Object> c = state.row("categories", "auto_code", s(p, "auto_code"));
		String brand = "";
		if (c != null) for (Object b : (List<?>) c.get("brand")) if (s(p, "brand").equals(s((Map<String, Object>) b, "auto_id"))) brand = s((Map<String, Object>) b, "content_name");
		return s(p, "content_name") + s(p, "content_number") + s(c, "modules_name") + brand + s(p, "content_odor") + s(p, "content_place");
	}

	/** True when {@code range} ("a-b", "a-", "-b") is empty or holds v. */
	static boolean range(String range, double v) {
		if (!range.contains("-")) return true;
		String[] r = (range + " ").split("-");
		return (r[0].trim().isEmpty() || v >= num(r[0])) && (r[1].trim().isEmpty() || v <= num(r[1]));
	}

	/** Sorted as the search tabs ask: 4 sales down, 3 sales up, 7 price up, 8 price down. */
	static List<Map<String, Object>> sort(List<Map<String, Object>> rows, String sort) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		String key = sort.equals("7") || sort.equals("8") ? "content_preprice" : "sales";
		if (sort.matches("[3478]")) l.sort(Comparator.comparingDouble(r -> num(r.get(key)) * (sort.matches("[48]") ? -1 : 1)));
		return l;
	}

	static Map<String, Object> corp(String memberId) {
		Map<String, Object> c = state.row("accounts", "auto_id", memberId);
		return c != null && "corp".equals(c.get("role")) ? c : null;
	}

	/** Finished orders of a shop. */
	static int trades(String memberId) {
		int n = 0;
		for (Map<String, Object> o : state.rows("orders", "corp_id", memberId)) if ("4".equals(o.get("_content_status"))) n++;
		return n;
	}

	/** A catalogue product by its id, or by the id of a listing of it. */
	static Map<String, Object> product(String id) throws Fail {
		Map<String, Object> p = state.row("products", "auto_id", id), l = state.row("listings", "auto_id", id);
		if (p == null && l != null) p = state.row("products", "auto_id", s(l, "product_id"));
		if (p == null) throw fail("商品不存在");
		return p;
	}

	static boolean offered(Map<String, Object> l) {
		return "1".equals(l.get("publish")) && num(l.get("content_num")) > 0;
	}

	/** The offered listings of a product, of shops near trade area {@code trade} (all shops when none is given). */
	static List<Object> offers(String productId, String trade) {
		Map<String, Object> t = state.row("trades", "auto_id", trade);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> x : state.rows("listings", "product_id", productId)) {
			Map<String, Object> c = corp(s(x, "member_id"));
			if (c != null && offered(x) && (t == null || Driver.km(s(t, "content_xy"), s(c, "content_x") + "," + s(c, "content_y")) <= NEAR_KM))
				l.add(listing(x));
		}
		return l;
	}

	/** A listing as the buyer screens and the cart read it. */
	static Map<String, Object> listing(Map<String, Object> l) {
		Map<String, Object> p = state.row("products", "auto_id", s(l, "product_id")), c = corp(s(l, "member_id"));
		Map<String, Object> r = pick(p, PRODUCT);
		r.putAll(pick(l, "auto_id", "member_id", "product_id", "content_preprice", "content_num", "sales"));
		r.put("corp_name", s(c, "content_name"));
		return r;
	}
}
