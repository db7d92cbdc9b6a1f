// Backend replacement, area com_passport: login, merchant registration, password change and reset, profile edits.
package backend;

import static backend.Backend.*;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Passport {
	static final String[] FIELDS = { "content_mobile", "content_name", "content_corpname", "content_addr", "content_fname",
			"content_linkman", "content_fcard", "content_opbank", "content_oparea", "content_opname", "content_opnum",
			"content_x", "content_y" };
	static final String[] PHOTOS = { "content_img", "content_license", "content_card", "cotnent_pass", "content_health" };

	static void register() {
		on("com_passport", "app_doLogin", q -> {
			Map<String, Object> a = state.account(q.p("ID"));
			if (a == null || !q.p("PWD").equalsIgnoreCase(s(a, "pwd"))) return reply(0, "用户名或密码错误", "token_verify", "");
			if ("driver".equals(a.get("role"))) {
				Map<String, Object> car = state.row("cars", "auto_id", s(a, "car_id"));
				if (car == null || !q.p("carno").equalsIgnoreCase(s(car, "content_carnum")))
					return reply(0, "车牌号与账号不符", "token_verify", "");
			}
			String token = md5(UUID.randomUUID().toString());
			a.put("token", token);
			a.put("registration_id", q.p("registration_id"));
			return ok("登录成功", "token_verify", token);
		});
		on("com_passport", "app_corpreg", q -> {
			if (q.p("ID").isEmpty() || q.p("PWD").isEmpty()) throw fail("请填写账号和密码");
			if (state.account(q.p("ID")) != null) throw fail("该账号已被注册");
			Map<String, Object> a = map("ID", q.p("ID"), "pwd", q.p("PWD"), "role", "corp", "audit", "0", "email", q.p("EMAIL"),
					"devices_token", q.p("devices_token"), "content_user", q.frm("content_linkman"), "content_img", "");
			for (String k : new String[] { "content_name", "content_addr", "content_mobile", "content_linkman", "content_area",
					"content_x", "content_y" }) a.put(k, q.frm(k));
			Map<String, Object> city = state.row("areas", "auto_code", q.frm("content_area"));
			Map<String, Object> prov = city == null ? null : state.row("areas", "auto_code", s(city, "parent"));
			a.put("area_show", s(prov, "modules_name") + s(city, "modules_name"));
			state.insert("accounts", a);
			return ok("注册成功，请等待审核");
		});
		on("com_passport", "app_editPwd", q -> {
			Map<String, Object> a = q.user();
			if (!q.p("oldpass").equalsIgnoreCase(s(a, "pwd"))) throw fail("原密码错误");
			if (q.p("newpass").isEmpty()) throw fail("新密码不能为空");
			a.put("pwd", q.p("newpass"));
			return ok("密码修改成功");
		});
		on("com_passport", "app_pwdCode", q -> {
			Map<String, Object> a = byMobile(q.p("ID"));
			if (a == null) throw fail("该手机号未注册");
			a.put("reset_code", String.format("%06d", new Random().nextInt(1000000)));
			a.put("reset_until", "" + (System.currentTimeMillis() + 10 * 60 * 1000L));
			return ok("验证码已发送，请查收短信");
		});
		on("com_passport", "app_resetPwd", q -> {
			Map<String, Object> a = byMobile(q.p("ID"));
			if (a == null) throw fail("该手机号未注册");
			if (q.p("code").isEmpty() || !q.p("code").equals(a.get("reset_code"))) throw fail("验证码错误");
			if (num(a.get("reset_until")) < System.currentTimeMillis()) throw fail("验证码已过期，请重新获取");
			if (q.p("PWD").isEmpty()) throw fail("新密码不能为空");
			a.remove("reset_code");
			a.put("pwd", q.p("PWD"));
			a.put("token", "");
			return ok("密码重置成功，请重新登录");
		});
		on("com_passport", "app_editInfo", q -> {
			Map<String, Object> a = q.user();
			for (String k : FIELDS) if (q.nested.containsKey("frm") && q.nested.get("frm").containsKey(k)) a.put(k, q.frm(k));
			for (String k : PHOTOS) if (q.files.containsKey(k)) a.put(k, upload(q.files.get(k), ".jpg"));
			return ok("修改成功");
		});
	}

	static Map<String, Object> byMobile(String mobile) {
		Map<String, Object> a = state.account(mobile);
		return a != null || mobile.isEmpty() ? a : state.row("accounts", "content_mobile", mobile);
	}
}
