package server;

import java.util.Map;

import static server.Call.need;
import static server.Call.ok;

/** Account: verify codes, register, salt, login, password reset and edit, disease, app version. */
public class AccountApi {
	public static void register(Backend b) {
		Store s = b.store;
		s.files.put("upload/agreement/agreement.html", new Upload("agreement.html", "text/html;charset=UTF-8",
				"<html><body><h3>用户服务协议</h3><p>注册即表示您同意本应用按隐私政策保存您的健康记录。</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		b.route("/clientapi/register/verifycode.page", c -> {
			need(s.userByPhone(phone(c)) == null, 1, "该手机号已注册");
			s.newCode(phone(c));
			return Call.fail(0, "验证码已发送");
		});
		b.route("/clientapi/restpass/verifycode.page", c -> {
			known(c);
			s.newCode(phone(c));
			return Call.fail(0, "验证码已发送");
		});
		b.route("/clientapi/register/vilaverifyCode.page", c -> {
			code(c);
			s.shared("verified").add(Store.map("phone", phone(c)));
			return ok();
		});
		b.route("/clientapi/register/save.page", c -> {
			need(Store.find(s.shared("verified"), "phone", phone(c)) != null, 1, "请先验证手机号");
			need(s.userByPhone(phone(c)) == null, 1, "该手机号已注册");
			need(!c.param("nickname", "").isBlank(), 1, "昵称不能为空");
			need(c.param("password", "").length() == 32, 1, "密码格式错误");
			return ok(Store.map("userId", s.addUser(phone(c), c.param("nickname"), c.param("password")).get("userId")));
		});
		b.route("/clientapi/usersalt/getmysalt.page", c -> { // an unknown account gets a salt too: the login then answers its error
			Map<String, Object> u = s.userByPhone(c.param("account", ""));
			return ok(Store.map("salt1", u != null ? u.get("salt1") : Call.md5(c.param("account", "")).substring(0, 16)));
		});
		b.route("/clientapi/login.page", c -> {
			Map<String, Object> u = s.userByPhone(c.param("userName", ""));
			need(u != null && u.get("password").equals(c.param("password")), 1, "用户名或密码错误");
			return ok(Store.map("userId", u.get("userId"), "nickname", u.get("nickname"), "hasfullinfo",
					!"".equals(u.get("sex")) && !"".equals(u.get("birthday")) && !"".equals(u.get("height")), "age",
					MeApi.age(u), "height", MeApi.number(u.get("height")), "weight", MeApi.number(u.get("weight")), "sex",
					u.get("sex"), "diseasename", u.get("diseasename")));
		});
		b.route("/clientapi/register/newpass.page", c -> {
			Map<String, Object> u = known(c);
			code(c);
			u.put("password", c.param("password"));
			return Call.fail(0, "密码重置成功");
		});
		b.route("/clientapi/restpass/resetpass.page", c -> {
			Map<String, Object> u = c.me();
			need(u.get("password").equals(c.param("oldpassword")), 1, "原密码错误");
			need(c.param("newpassword", "").length() == 32, 1, "新密码格式错误");
			u.put("password", c.param("newpassword"));
			return Call.fail(0, "密码修改成功");
		});
		b.route("/clientapi/account/updateusertype.page", c -> {
			c.me().put("diseasename", c.param("diseasename", "0"));
			return ok();
		});
		b.route("/clientapi/appversion/last.page", c -> ok(s.latestVersion != null && newer(s.latestVersion, c.param("appVersion", "0"))
				? Store.map("needupdate", s.forcedUpdate ? "2" : "1", "updateurl", s.updateUrl, "version", s.latestVersion)
				: Store.map("needupdate", "0")));
	}

	private static String phone(Call c) {
		String p = c.param("phone", "");
		need(p.matches("1\\d{10}"), 1, "请输入正确的手机号");
		return p;
	}

	/** The user of the phone (param phone or account), or the error the screens toast. */
	private static Map<String, Object> known(Call c) {
		Map<String, Object> u = c.store().userByPhone(c.param("phone", c.param("account", "")));
		need(u != null, 1, "该手机号尚未注册");
		return u;
	}

	/** Checks the verify code sent against the last one made for the phone. */
	private static void code(Call c) {
		need(c.param("verifyCode", "").equals(c.store().lastCode(phone(c))), 1, "验证码错误");
	}

	/** True if dotted version a is above b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = part(x, i) - part(y, i);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	private static long part(String[] v, int i) {
		return i < v.length && v[i].matches("\\d+") ? Long.parseLong(v[i]) : 0;
	}
}
