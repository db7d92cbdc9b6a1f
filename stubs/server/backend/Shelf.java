// Backend replacement, area goods/shelf (com_corpcenter): the merchant's listings, shelf on/off, catalogue search,
// add/edit/delete a listing, listing counters, new product proposals with a picture.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Shelf {
	static void register() {
		on("com_corpcenter", "corpProList", "data[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : state.rows("listings", "member_id", s(MerchantOrders.corp(q), "auto_id"))) {
				Map<String, Object> p = state.row("products", "auto_id", s(x, "product_id"));
				if (!q.p("proshelf").isEmpty() && !q.p("proshelf").equals(x.get("publish"))) continue;
				if ("1".equals(q.p("num")) && num(x.get("content_num")) > 0) continue;
				if (!(s(p, "content_name") + s(p, "content_number")).contains(q.p("keyword"))) continue;
				Map<String, Object> r = pick(p, Catalogue.PRODUCT);
				r.putAll(pick(x, "auto_id", "product_id", "content_preprice", "content_num", "publish"));
				r.put("content_price", x.get("content_preprice"));
				l.add(r);
			}
			return ok("", "data", page(l, q));
		});
		on("com_corpcenter", "corpProEdit", q -> {
			Map<String, Object> a = MerchantOrders.corp(q);
			String shelf = "1".equals(q.p("proshelf")) ? "1" : "0";
			int n = 0;
			for (String id : q.p("auto_id").split(",")) {
				Map<String, Object> x = state.row("listings", "auto_id", id.trim());
				if (x != null && s(x, "member_id").equals(s(a, "auto_id"))) {
					x.put("publish", shelf);
					n++;
				}
			}
			if (n == 0) throw fail("请选择商品");
			return ok(n + "件商品已" + (shelf.equals("1") ? "上架" : "下架"));
		});
		on("com_corpcenter", "yproView", q -> {
			Map<String, Object> a = MerchantOrders.corp(q), p = Catalogue.product(q.p("auto_id")), x = mine(a, p);
			Map<String, Object> shop = pick(p, Catalogue.PRODUCT);
			shop.put("content_body", s(p, "content_body"));
			return ok("", "data", map("pro", x == null ? map("auto_id", "") : pick(x, "auto_id", "content_preprice", "content_num", "publish"),
					"shop", shop));
		});
		on("com_corpcenter", "searchProLits", "data[]", q -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : state.rows("products", "publish", "1")) {
				if (!q.p("auto_code").isEmpty() && !q.p("auto_code").equals(p.get("auto_code"))) continue;
				if (!q.p("brand").isEmpty() && !q.p("brand").equals(p.get("brand"))) continue;
				if (!Catalogue.text(p).contains(q.p("keyword"))) continue;
				Map<String, Object> r = pick(p, Catalogue.PRODUCT);
				r.put("product_id", p.get("auto_id"));
				l.add(r);
			}
			return ok("", "data", page(l, q));
		});
		on("com_corpcenter", "corpAddpro", q -> {
			Map<String, Object> a = MerchantOrders.corp(q), p = Catalogue.product(q.p("auto_id")), x = mine(a, p);
			String price = arg(q, "content_preprice"), count = arg(q, "content_num"), shelf = arg(q, "publish");
			if (x == null && (price.isEmpty() || count.isEmpty())) throw fail("请填写价格和库存");
			if (x == null) x = state.insert("listings", map("member_id", a.get("auto_id"), "product_id", p.get("auto_id"), "publish", "1", "sales", "0"));
			if (!price.isEmpty()) x.put("content_preprice", money(num(price)));
			if (!count.isEmpty()) x.put("content_num", "" + (int) num(count));
			if (!shelf.isEmpty()) x.put("publish", "1".equals(shelf) ? "1" : "0");
			return map("status", 1, "data", map("status", 1, "msg", "保存成功"));
		});
		on("com_corpcenter", "corpDelpro", q -> {
			Map<String, Object> a = MerchantOrders.corp(q), x = mine(a, Catalogue.product(q.p("auto_id")));
			if (x == null) throw fail("店铺中没有该商品");
			state.table("listings").remove(x);
			return ok("删除成功");
		});
		on("com_corpcenter", "proManage", q -> {
			int[] n = new int[3];
			for (Map<String, Object> x : state.rows("listings", "member_id", s(MerchantOrders.corp(q), "auto_id"))) {
				n["1".equals(x.get("publish")) ? 0 : 1]++;
				if (num(x.get("content_num")) <= 0) n[2]++;
			}
			return ok("", "data", map("sell", n[0], "out", n[1], "lack", n[2]));
		});
		on("com_corpcenter", "corpNewPro", q -> {
			Map<String, Object> a = MerchantOrders.corp(q);
			if (q.frm("content_name").isEmpty()) throw fail("请填写商品名称");
			state.insert("proposals", map("member_id", a.get("auto_id"), "auto_code", q.frm("auto_code"), "content_brand", q.frm("content_brand"),
					"content_name", q.frm("content_name"), "content_img", q.files.containsKey("content_img") ? upload(q.files.get("content_img"), ".jpg") : "",
					"create_time", now(), "state", "0"));
			return map("status", 1, "data", map("status", 1, "msg", "提交成功，请等待审核"));
		});
	}

	/** The merchant's listing of product {@code p}, or null. */
	static Map<String, Object> mine(Map<String, Object> corp, Map<String, Object> p) {
		for (Map<String, Object> x : state.rows("listings", "product_id", s(p, "auto_id"))) if (s(x, "member_id").equals(s(corp, "auto_id"))) return x;
		return null;
	}

	/** A listing field given as frm[k] or k. */
	static String arg(Req q, String k) {
		return q.frm(k).isEmpty() ? q.p(k) : q.frm(k);
	}
}
