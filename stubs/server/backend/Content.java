// Backend replacement, area content: the app version record and the articles (about app / about us).
package backend;

import static backend.Backend.*;

import java.util.Map;

class Content {
	static void register() {
		on("com_mqapp", "getversion", "data{}", q -> {
			Map<String, Object> v = null;
			for (Map<String, Object> r : state.rows("versions", "type", q.p("type").isEmpty() ? "2" : q.p("type")))
				if (v == null || num(r.get("content_version")) > num(v.get("content_version"))) v = r;
			if (v == null) throw fail("暂无版本信息");
			return ok("", "data", pick(v, "content_version", "content_url", "content_desc"));
		});
		on("com_article", "view", q -> {
			Map<String, Object> a = state.row("articles", "optionid", q.p("optionid"));
			if (a == null) return reply(0, "文章不存在", "content_title", "", "content_body", "");
			return ok("", "content_title", a.get("content_title"), "content_body", a.get("content_body"));
		});
	}
}
