package server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Call.found;
import static server.Call.need;
import static server.Call.ok;

/** Me: profile and photo, messages, favourites, feedback, vaccines, medicines. */
public class MeApi {
	private static final String[] PROFILE = {"birthday", "sex", "height", "weight", "diseaseName", "pimageurl", "area",
			"email", "realName", "pefstandard", "pefchange", "fev1", "parentAsthma", "grandpaAsthma", "parentAllergy", "grandpaAllergy"};

	public static void register(Backend b) {
		Store s = b.store;
		b.route("/clientapi/mywork.page", c -> {
			Map<String, Object> u = c.me();
			List<Map<String, Object>> tests = c.mine("selfcheck");
			return ok(Store.map("pImageUrl", u.get("pimageurl"), "userName", u.get("nickname"), "diseaseName", u.get("diseaseName"),
					"messageCount", unread(c.mine("message")), "collectCount", c.mine("collect").size(),
					"publishCount", by(s.shared("post"), u), "askCount", by(s.shared("question"), u),
					"resulttitle", tests.isEmpty() ? null : tests.get(tests.size() - 1).get("resulttitle")));
		});
		b.route("/clientapi/account/userinfo.page", c -> profile(c.me()));
		b.route("/clientapi/account/updateuser.page", c -> {
			Map<String, Object> u = c.me();
			for (String k : new String[] {"height", "weight", "pefstandard", "fev1"})
				need(c.param(k, "0").matches("\\d+(\\.\\d+)?"), 1, "请填写正确的数值");
			need(c.param("birthday", "2000-01-01").matches("\\d{4}-\\d{2}-\\d{2}"), 1, "生日格式错误");
			if (!c.param("userName", "").isBlank())
				u.put("nickname", c.param("userName"));
			for (String k : PROFILE)
				if (c.param(k) != null)
					u.put(k, c.param(k));
			if (c.param("height") != null) // kept in whole centimetres
				u.put("height", String.valueOf(Math.round(number(c.param("height")))));
			return profile(u);
		});
		b.route("/clientapi/account/upload.page", c -> ok(Store.map("pimageurl", uploads(c).get(0))));
		b.route("/clientapi/home/noreadcounts.page", c -> ok(Store.map("noticecounts", unread(c.mine("message")),
				"advicecounts", c.mine("mydoctor").stream().filter(d -> number(d.get("haveadvice")) != 0).count(), "wendacounts", s.shared("question").stream()
						.filter(q -> q.get("usercode").equals(c.userId()) && !(boolean) q.get("isread")).count())));
		b.route("/clientapi/home/mynotices.page", c -> ok(c.page(c.mine("message"))));
		b.route("/clientapi/home/delnotice.page", c -> {
			need(Store.remove(c.mine("message"), "noticeid", c.param("noticeid")), 1, "消息不存在");
			return Call.fail(0, "删除成功");
		});
		b.route("/clientapi/home/readMessage.page", c -> {
			found(c.mine("message"), "cmsid", c.param("messageId"), "消息不存在").put("isread", 1);
			return ok();
		});
		b.route("/clientapi/home/mynoticesById.page", c -> {
			Map<String, Object> m = found(c.mine("message"), "cmsid", c.param("messageId"), "消息不存在");
			return ok(Store.map("title", m.get("Title"), "content", m.get("content")));
		});
		b.route("/clientapi/home/myfavorites.page", c -> ok(c.page(c.mine("collect"))));
		b.route("/clientapi/home/delfavorite.page", c -> {
			need(Store.remove(c.mine("collect"), "cmsid", c.param("favoriteid")), 1, "收藏不存在");
			return Call.fail(0, "已取消收藏");
		});
		b.route("/clientapi/yijian/save.json", c -> {
			need(!c.param("content", "").isBlank(), 1, "请输入反馈内容");
			s.shared("feedback").add(Store.map("usercode", c.me().get("userId"), "type", c.param("type"), "content",
					c.param("content"), "createtime", Call.now()));
			return Call.fail(0, "感谢您的反馈");
		});
		b.route("/test/regist.htm", c -> ok());
		b.route("/clientapi/vaccine/info/list.page", c -> {
			List<Map<String, Object>> l = c.mine("vaccine");
			return ok(Store.map("count", l.size(), "list", l));
		});
		b.route("/clientapi/vaccine/save.page", c -> {
			String type = c.param("vaccinetype", "");
			need(type.matches("[01]"), 1, "疫苗类型错误");
			need(c.param("vaccinatetime", "").matches("\\d{4}-\\d{2}-\\d{2}.*") && c.param("remindhourtime", "")
					.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), 1, "请选择正确的时间");
			List<Map<String, Object>> l = c.mine("vaccine");
			Store.remove(l, "vaccinetype", type);
			l.add(Store.map("id", s.nextId(), "vaccinetype", Integer.parseInt(type), "acceptreminder", c.num("acceptreminder", 0),
					"vaccinate", c.param("vaccinatetime"), "remindhour", c.param("remindhourtime")));
			return Call.fail(0, "保存成功");
		});
		b.route("/clientapi/attack/medicine/all.page", c -> {
			Map<Object, List<Map<String, Object>>> subjects = new LinkedHashMap<>();
			for (Map<String, Object> d : s.shared("drug"))
				if (String.valueOf(d.get("medicinetype")).equals(c.param("medicinetype", "0")))
					subjects.computeIfAbsent(d.get("medicinesubject"), k -> new ArrayList<>()).add(d);
			return ok(Store.map("list", subjects.entrySet().stream().map(e -> Store.map("medicinesubject", e.getKey(), "list", e.getValue())).toList()));
		});
		b.route("/clientapi/attack/medicine/save.page", c -> {
			String type = c.param("medicinetype", "0");
			List<Map<String, Object>> l = c.mine("medicine" + type), chosen = new ArrayList<>();
			for (String code : c.param("medicinecodes", "").split("!spec!"))
				if (!code.isEmpty()) {
					Map<String, Object> d = found(s.shared("drug"), "medicinecode", code, "药品不存在");
					need(String.valueOf(d.get("medicinetype")).equals(type), 1, "药品不存在");
					chosen.add(Store.map("id", s.nextId(), "medicinecode", d.get("medicinecode"), "medicinename", d.get("medicinename")));
				}
			l.clear();
			l.addAll(chosen);
			return ok();
		});
		b.route("/clientapi/attack/medicine/list.page", c -> ok(Store.map("list", c.mine("medicine" + c.param("medicinetype", "0")))));
		b.route("/clientapi/attack/medicine/new.page", c -> {
			need(!c.param("medicinename", "").isBlank(), 1, "请输入药品名称");
			s.shared("medicineDemand").add(Store.map("usercode", c.me().get("userId"), "medicinetype", c.param("medicinetype"),
					"medicinename", c.param("medicinename"), "medicinedesc", c.param("medicinedesc")));
			return Call.fail(0, "申报成功");
		});
	}

	/** Keeps the uploaded files of the call; their relative paths. */
	static List<String> uploads(Call c) {
		need(!c.files().isEmpty(), 1, "请选择图片");
		return c.files().values().stream().map(c.store()::putFile).toList();
	}

	private static Map<String, Object> profile(Map<String, Object> u) {
		return ok(Store.map("userName", u.get("nickname"), "phone", u.get("phone"), "birthday", u.get("birthday"), "sex",
				u.get("sex"), "height", u.get("height"), "weight", u.get("weight"), "diseaseName", u.get("diseaseName"),
				"diseaseRemarks", u.get("diseaseRemarks"), "area", u.get("area"), "email", u.get("email"), "realName",
				u.get("realName"), "systemtime", Call.now(), "pefstandard", number(u.get("pefstandard")), "fev1",
				number(u.get("fev1")), "pimageurl", u.get("pimageurl"), "FamilyHistory", Store.map("parentAsthma",
						u.get("parentAsthma"), "grandpaAsthma", u.get("grandpaAsthma"), "parentAllergy", u.get("parentAllergy"),
						"grandpaAllergy", u.get("grandpaAllergy"))));
	}

	private static long unread(List<Map<String, Object>> l) {
		return l.stream().filter(m -> "0".equals(String.valueOf(m.get("isread")))).count();
	}

	private static long by(List<Map<String, Object>> l, Map<String, Object> u) {
		return l.stream().filter(m -> u.get("userId").equals(m.get("usercode"))).count();
	}

	/** Age in years from the user's birthday (yyyy-MM-dd), 0 if unknown. */
	static int age(Map<String, Object> u) {
		String d = String.valueOf(u.get("birthday"));
		return d.matches("\\d{4}-\\d{2}-\\d{2}.*") ? Period.between(LocalDate.parse(d.substring(0, 10)), LocalDate.now()).getYears() : 0;
	}

	/** The value as a number, or 0 when it is empty or not a number. */
	static double number(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
