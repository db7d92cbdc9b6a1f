// Backend replacement, area buyer account: delivery addresses, favourites, pricing a cart (app_addCart) and placing
// orders (app_addOrder, one per shop).
package backend;

import static backend.Backend.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.*;

class Cart {
	static final String[] ADDRESS = { "auto_id", "content_addr", "content_name", "content_mobile", "is_default" };

	static void register() {
		on("com_pcenter", "addrlist", "datalist[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> ad : state.rows("addresses", "member_id", s(q.user(), "auto_id")))
				if (!"1".equals(q.p("default")) || "1".equals(ad.get("is_default"))) l.add(address(ad));
			l.sort((x, y) -> s(y, "is_default").compareTo(s(x, "is_default")));
			return ok("", "datalist", l);
		});
		on("com_shoporder", "addAddr", "data{}", q -> {
			Map<String, Object> a = q.user(), ad;
			if (q.frm("content_addr").isEmpty() || q.frm("content_name").isEmpty()) throw fail("请填写收货人和详细地址");
			if (!q.frm("content_mobile").matches("1\\d{10}")) throw fail("请填写正确的手机号");
			if (state.row("trades", "auto_id", q.frm("content_circle")) == null) throw fail("请选择所在商圈");
			if (q.p("auto_id").isEmpty()) {
				List<Map<String, Object>> mine = state.rows("addresses", "member_id", s(a, "auto_id"));
				ad = state.insert("addresses", map("member_id", a.get("auto_id"), "is_default", mine.isEmpty() ? "1" : "0"));
			} else if ((ad = own(q)) == null) throw fail("地址不存在");
			for (String k : new String[] { "content_circle", "content_addr", "content_name", "content_mobile" }) ad.put(k, q.frm(k));
			return ok("保存成功", "data", map("auto_id", ad.get("auto_id")));
		});
		on("com_pcenter", "app_delAddr", q -> {
			Map<String, Object> ad = own(q);
			if (ad == null) throw fail("地址不存在");
			state.table("addresses").remove(ad);
			List<Map<String, Object>> rest = state.rows("addresses", "member_id", s(ad, "member_id"));
			if ("1".equals(ad.get("is_default")) && !rest.isEmpty()) rest.get(0).put("is_default", "1");
			return ok("删除成功");
		});
		on("com_pcenter", "app_setDefaultaddr", q -> {
			Map<String, Object> ad = own(q);
			if (ad == null) throw fail("地址不存在");
			for (Map<String, Object> x : state.rows("addresses", "member_id", s(ad, "member_id"))) x.put("is_default", x == ad ? "1" : "0");
			return ok("已设为默认地址");
		});
		on("com_pcenter", "app_addCollect", q -> {
			Map<String, Object> a = q.user();
			String type = "2".equals(q.p("type")) ? "2" : "1";
			String target = type.equals("1") ? s(Catalogue.product(q.p("auto_id")), "auto_id") : q.p("auto_id");
			if (type.equals("2") && Catalogue.corp(target) == null) throw fail("店铺不存在");
			for (Map<String, Object> f : state.rows("favourites", "member_id", s(a, "auto_id")))
				if (type.equals(f.get("type")) && target.equals(f.get("target"))) throw fail("您已收藏过了");
			state.insert("favourites", map("member_id", a.get("auto_id"), "type", type, "target", target, "create_time", now()));
			return ok("收藏成功");
		});
		on("com_pcenter", "app_delCollect", q -> {
			Map<String, Object> f = state.row("favourites", "auto_id", q.p("auto_id"));
			if (f == null || !s(f, "member_id").equals(s(q.user(), "auto_id"))) throw fail("收藏不存在");
			state.table("favourites").remove(f);
			return ok("已取消收藏");
		});
		on("com_pcenter", "profavlist", "datalist[]", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : favourites(q, "1")) {
				Map<String, Object> p = state.row("products", "auto_id", s(f, "target"));
				if (p != null) l.add(map("auto_id", f.get("auto_id"), "delFlag", "1", "product", pick(p, Catalogue.PRODUCT)));
			}
			return ok("", "datalist", l);
		});
		on("com_pcenter", "corpfavlist", "datalist[]", q -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : favourites(q, "2")) {
				Map<String, Object> c = Catalogue.corp(s(f, "target"));
				if (c == null) continue;
				Map<String, Object> r = pick(c, "content_name", "content_major", "content_addr", "content_img");
				r.put("auto_id", f.get("auto_id"));
				r.put("delFlag", "1");
				r.put("product_id", c.get("auto_id"));
				r.put("content_commentcount", state.rows("reviews", "member_id", s(c, "auto_id")).size());
				l.add(r);
			}
			return ok("", "datalist", l);
		});
		on("com_shopcart", "app_addCart", "data{}", q -> {
			Map<String, Object> a = q.user();
			Map<String, Object> priced;
			try {
				priced = price(datum(q).getAsJsonArray());
			} catch (Fail f) {
				return reply(0, f.getMessage(), "data", map("appid", "", "carriage", "0.00", "totalspay", "0.00", "shop", new ArrayList<Object>()));
			}
			Map<String, Object> c = state.insert("checkouts", map("member_id", a.get("auto_id"), "create_time", now()));
			priced.put("appid", c.get("auto_id"));
			return ok("", "data", priced);
		});
		on("com_shoporder", "app_addOrder", q -> {
			Map<String, Object> a = q.user(), c = state.row("checkouts", "auto_id", q.p("appid"));
			if (c == null || !s(c, "member_id").equals(s(a, "auto_id"))) throw fail("订单已提交或已失效，请重新结算");
			com.google.gson.JsonObject d = datum(q).getAsJsonObject();
			Map<String, Object> ad = state.row("addresses", "auto_id", d.has("address") ? d.get("address").getAsString() : "");
			if (ad == null || !s(ad, "member_id").equals(s(a, "auto_id"))) throw fail("请选择收货地址");
			Map<String, Object> priced = price(d.getAsJsonArray("cart"));
			String pay = d.has("paytype") ? d.get("paytype").getAsString() : "3";
			int i = 0;
			for (Object x : (List<?>) priced.get("shop")) {
				@SuppressWarnings("unchecked") Map<String, Object> shop = (Map<String, Object>) x;
				List<Object> lines = new ArrayList<Object>();
				for (Object y : (List<?>) shop.get("product")) {
					@SuppressWarnings("unchecked") Map<String, Object> line = (Map<String, Object>) y;
					Map<String, Object> l = state.row("listings", "auto_id", s(line, "c_pid"));
					int n = (int) num(line.get("c_num"));
					l.put("content_num", "" + (int) (num(l.get("content_num")) - n));
					l.put("sales", "" + (int) (num(l.get("sales")) + n));
					Map<String, Object> p = state.row("products", "auto_id", s(l, "product_id"));
					p.put("sales", "" + (int) (num(p.get("sales")) + n));
					lines.add(map("auto_id", l.get("auto_id"), "product_id", l.get("product_id"), "content_name", line.get("c_pname"),
							"content_img", line.get("c_img"), "single_price", line.get("s_price"), "content_num", "" + n,
							"total_price", money(n * num(line.get("s_price")))));
				}
				Map<String, Object> t = state.row("trades", "auto_id", s(ad, "content_circle"));
				String sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s(a, "auto_id") + i++;
				Map<String, Object> o = state.insert("orders", map("content_sn", sn, "member_id", a.get("auto_id"),
						"member_user", s(a, "content_name").isEmpty() ? a.get("ID") : a.get("content_name"), "corp_id", shop.get("member_id"),
						"_content_status", "1", "content_salePrice", shop.get("subtotal"), "content_carriage", shop.get("carriage"),
						"content_total", money(num(shop.get("subtotal")) + num(shop.get("carriage"))), "paytype", pay,
						"express", d.has("express") ? d.get("express").getAsString() : "", "content_name", ad.get("content_name"),
						"content_mobile", ad.get("content_mobile"), "content_addr", s(t, "modules_name") + " " + s(ad, "content_addr"),
						"trade", ad.get("content_circle"), "create_time", now(), "response_deadline", later(30), "grab", "0",
						"settle_id", "", "refund_reason", "", "refund_money", "", "modules_sub", lines));
				Merchant.tell(s(shop, "member_id"), "新订单提醒", "您有一笔新订单（" + sn + "），金额￥" + o.get("content_total") + "，请在30分钟内确认。");
			}
			state.table("checkouts").remove(c);
			return ok("下单成功");
		});
	}

	static Map<String, Object> own(Req q) throws Fail {
		Map<String, Object> ad = state.row("addresses", "auto_id", q.p("auto_id"));
		return ad != null && s(ad, "member_id").equals(s(q.user(), "auto_id")) ? ad : null;
	}

	static Map<String, Object> address(Map<String, Object> ad) {
		Map<String, Object> r = pick(ad, ADDRESS);
		r.put("value", ad.get("content_circle"));
		r.put("content_circle", s(state.row("trades", "auto_id", s(ad, "content_circle")), "modules_name"));
		r.put("content_xy", s(state.row("trades", "auto_id", s(ad, "content_circle")), "content_xy"));
		return r;
	}

	static List<Map<String, Object>> favourites(Req q, String type) throws Fail {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : state.rows("favourites", "member_id", s(q.user(), "auto_id"))) if (type.equals(f.get("type"))) l.add(f);
		return l;
	}

	/** The Base64 JSON of {@code datum} (whitespace dropped, ' ' read as '+', padding optional). */
	static JsonElement datum(Req q) throws Fail {
		try {
			String b = q.p("datum").replaceAll("[\\r\\n\\t]", "").replace(' ', '+').replace('-', '+').replace('_', '/').replaceAll("=+$", "");
			JsonElement e = JsonParser.parseString(new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8));
			if (!e.isJsonArray() && !e.isJsonObject()) throw new IllegalArgumentException("no cart");
			return e;
		} catch (Exception e) {
			throw fail("购物车数据有误");
		}
	}

	/** Prices cart lines [{auto_id, num}] at the shops' prices, by shop; 10 yuan freight below 100 yuan a shop. */
	static Map<String, Object> price(com.google.gson.JsonArray cart) throws Fail {
		Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
		for (JsonElement e : cart) {
			String id = e.getAsJsonObject().get("auto_id").getAsString();
			int n = (int) num(e.getAsJsonObject().get("num").getAsString());
			Map<String, Object> l = state.row("listings", "auto_id", id);
			if (l == null || !"1".equals(l.get("publish"))) throw fail("有商品已下架，请返回购物车修改");
			Map<String, Object> p = state.row("products", "auto_id", s(l, "product_id"));
			if (n < 1 || n > num(l.get("content_num"))) throw fail(s(p, "content_name") + "库存不足");
			Map<String, Object> shop = shops.computeIfAbsent(s(l, "member_id"), k -> map("member_id", k,
					"content_name", s(Catalogue.corp(k), "content_name"), "product", new ArrayList<Object>(), "subtotal", 0.0));
			@SuppressWarnings("unchecked") List<Object> lines = (List<Object>) shop.get("product");
			lines.add(map("c_pid", id, "c_img", s(p, "content_img"), "c_pname", s(p, "content_name"), "c_num", "" + n, "s_price", l.get("content_preprice")));
			shop.put("subtotal", (Double) shop.get("subtotal") + n * num(l.get("content_preprice")));
		}
		if (shops.isEmpty()) throw fail("购物车是空的");
		double carriage = 0, total = 0;
		for (Map<String, Object> shop : shops.values()) {
			double sub = (Double) shop.get("subtotal"), fee = sub >= 100 ? 0 : 10;
			shop.put("subtotal", money(sub));
			shop.put("carriage", money(fee));
			carriage += fee;
			total += sub + fee;
		}
		return map("carriage", money(carriage), "totalspay", money(total), "shop", new ArrayList<Object>(shops.values()));
	}

	static String later(int minutes) {
		return new java.text.SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}
}
