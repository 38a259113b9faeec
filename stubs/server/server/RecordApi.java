package server;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static server.Store.map;

/**
 * Records: the PEF/symptom diary, medicine taken, attacks, self-tests, the COPD diary and clinic visits of
 * each user, and the health week/month/report/log views computed from them. Also holds the helpers the other
 * area APIs share.
 */
public class RecordApi {
	/** Parts of the diary's symptom labels and the health-record flag each one sets. */
	static final String[] SYMPTOMS = { "良好", "喘息", "胸闷", "咳嗽", "气短", "受限", "憋醒", "其他" },
			FLAGS = { "statewell", "gasp", "chestdistress", "cough", "breathedicfficult", "limitation", "nightwake", "other" },
			COPD = { "symptomrecord", "mood", "oxygencure", "exerciseamount", "exerciseaim", "inhospital", "heartrate",
					"bloodoxygen", "borgtestresultdes", "borgtestresult" },
			/** the key a health-log entry must hold to show on each tab (null = any; a|b = either) */
			LOG = { null, "PEF", "symptom", "medicine", "treatment", "attackrecord", "asthmatest" },
			COPD_LOG = { null, "symptom", "oxygencure", "borgtestresult", "exercise", "inhospital", "attackrecord",
					"asthmatest", "medicine", "treatment", "mood", "heartrate|bloodoxygen" },
			VISIT = { "hospital", "doctor", "diagnosis", "inducedcause", "medicalrecord", "doctororder", "checkresult" };

	/** Registers a route that answers only a logged-in user (code 2 otherwise). */
	static void on(Backend b, String path, Route r) {
		b.route(path, c -> c.user() == null ? Call.fail(2, "请先登录") : r.answer(c));
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** The yyyy-MM-dd part of a date or time. */
	static String day10(String s) {
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	/** The value as an int; 0 when absent or not a number. */
	static int n(Object o) {
		try {
			return o instanceof Number x ? x.intValue() : (int) Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The parameter as a number, or null when absent or not a number. */
	static Double d(Call c, String name) {
		try {
			return Double.valueOf(c.param(name, "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static boolean empty(Object o) {
		return o == null || String.valueOf(o).isEmpty();
	}

	/** The records whose key starts with the day (or the month) given. */
	static List<Map<String, Object>> of(List<Map<String, Object>> l, String key, String day) {
		return l.stream().filter(m -> String.valueOf(m.get(key)).startsWith(day)).collect(Collectors.toList());
	}

	/** Copies the given parameters that were sent into the record. */
	static Map<String, Object> put(Map<String, Object> m, Call c, String... names) {
		for (String k : names)
			if (c.param(k) != null)
				m.put(k, c.param(k));
		return m;
	}

	public static void register(Backend b) {
		on(b, "/clientapi/jilu/today.page", c -> Call.ok(diary(c, today())));
		on(b, "/clientapi/rili.page", c -> Call.ok(diary(c, day10(c.param("selectDate", today())))));
		on(b, "/clientapi/jilu/save.page", c -> {
			for (String k : new String[] { "morning", "night" })
				Call.need(c.param(k) == null || d(c, k) != null && d(c, k) > 0, 1, "输入的PEF值不正确");
			List<Map<String, Object>> l = c.mine("diary");
			Map<String, Object> m = Store.find(l, "date", today());
			if (m == null)
				l.add(m = map("date", today()));
			for (String k : new String[] { "morning", "night" })
				if (c.param(k) != null)
					m.put(k, d(c, k).intValue());
			put(m, c, "mood", "symptomrecord");
			return Call.ok();
		});
		on(b, "/clientapi/yongyao/save.page", c -> {
			String time = c.param("time", "");
			Call.need(!empty(c.param("drugName")) && time.matches("\\d{4}-\\d\\d-\\d\\d.*"), 1, "用药信息不完整");
			c.mine("usemed").add(map("time", time, "drugName", c.param("drugName")));
			return Call.ok();
		});
		attacks(b);
		tests(b);
		health(b);
		copd(b);
		visits(b);
		b.route("/clientapi/jftq/geturl.page", c -> c.store().shared("breatheout").isEmpty() ? Call.fail(1, "暂未开放")
				: Call.ok(map("url", c.store().shared("breatheout").get(0).get("url"))));
	}

	/** The diary of one day as the record screen reads it: PEF, symptoms, mood and the day's attack count. */
	static Map<String, Object> diary(Call c, String day) {
		Map<String, Object> m = Store.find(c.mine("diary"), "date", day),
				r = map("attacktime", of(c.mine("attack"), "attacktime", day).size());
		if (m != null) {
			r.put("jilu", map("morning", m.get("morning"), "night", m.get("night")));
			r.put("symptomrecord", List.of(String.valueOf(m.getOrDefault("symptomrecord", "")).replace(';', ',')));
			r.put("mood", m.get("mood"));
		}
		return r;
	}

	private static void attacks(Backend b) {
		on(b, "/clientapi/attack/info/list.page", c -> Call.ok(map("list", of(c.mine("attack"),
				"attacktime", day10(c.param("creatdate", today()))))));
		on(b, "/clientapi/attack/info/save.page", c -> {
			String at = c.param("createdate", "");
			Call.need(at.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?"), 1, "请选择发作时间");
			List<Map<String, Object>> sub = new ArrayList<>();
			for (Object o : JSON.parseArray(c.param("attackInfoSubString", "[]"))) {
				Map<?, ?> x = (Map<?, ?>) o;
				sub.add(map("medicinecode", x.get("medicinecode"), "medicinename", x.get("medicinename"), "pressnum", n(x.get("pressnum"))));
			}
			List<Map<String, Object>> l = c.mine("attack");
			l.add(put(map("id", c.store().nextId(), "attacktime", at.length() == 16 ? at + ":00" : at, "createtime", Call.now(),
					"year", at.substring(0, 4), "usercode", c.userId(), "usemedicine", sub.isEmpty() ? 0 : 1, "sublist", sub),
					c, "state", "inducementname", "inducementcode"));
			l.sort(Comparator.comparing(m -> String.valueOf(m.get("attacktime"))));
			return Call.ok();
		});
		on(b, "/clientapi/attack/info/del.page", c -> Store.remove(c.mine("attack"), "id", c.param("infoid"))
				? Call.ok() : Call.fail(1, "记录不存在"));
		b.route("/clientapi/attack/medicine/inducement.page", c -> Call.ok(map("list", c.store().shared("inducement"))));
	}

	private static void tests(Backend b) {
		on(b, "/clientapi/selfcheck/info/save.page", c -> {
			Call.need(d(c, "score") != null && d(c, "checktype") != null, 1, "测试结果不完整");
			c.mine("selfcheck").add(put(map("id", c.store().nextId(), "createtime", Call.now(),
					"year", today().substring(0, 4), "usercode", c.userId(), "score", d(c, "score").intValue(),
					"checktype", d(c, "checktype").intValue()), c, "resulttitle", "resultdesc"));
			return Call.ok();
		});
		on(b, "/clientapi/selfcheck/info/list.page", c -> Call.ok(map("list",
				of(c.mine("selfcheck"), "createtime", c.param("createdate", "")))));
		on(b, "/clientapi/selfcheck/info/lasttest.page", c -> {
			// the asthma self-test screen shows the last asthma test (checktype 0 adult, 1 child)
			List<Map<String, Object>> l = c.mine("selfcheck").stream().filter(x -> n(x.get("checktype")) < 2).collect(Collectors.toList());
			Map<String, Object> t = l.isEmpty() ? null : l.get(l.size() - 1);
			return Call.ok(t == null ? map() : map("resulttitle", t.get("resulttitle"), "score", String.valueOf(t.get("score")),
					"testdate", t.get("createtime")));
		});
	}

	/** Week (type 0, 7 days), month (type 1, 30 days) or report (no type, 7 days with totals) up to startDate. */
	private static void health(Backend b) {
		Route r = c -> {
			LocalDate end;
			try {
				end = LocalDate.parse(day10(c.param("startDate", today())));
			} catch (RuntimeException e) {
				return Call.fail(1, "日期不正确");
			}
			int days = c.num("healthrecordtype", 0) == 1 ? 30 : 7;
			List<Map<String, Object>> l = new ArrayList<>();
			Map<String, Object> r2 = map("nextdate", end.plusDays(days).toString(), "list", l);
			for (int i = 0; i < days; i++)
				l.add(day(c.store(), c.userId(), end.minusDays(i).toString()));
			String[][] sums = { { "cough", "cough" }, { "other", "other" }, { "breathing", "gasp" }, { "aidDrug", "acutemedicine" },
					{ "nightWake", "nightwake" }, { "limitation", "limitation" } };
			for (String[] s : sums)
				r2.put(s[0], l.stream().mapToInt(m -> n(m.get(s[1]))).sum());
			return Call.ok(r2);
		};
		on(b, "/clientapi/jiankang.page", r);
		on(b, "/clientapi/jiankangcopd.page", r);
		on(b, "/clientapi/healthrecord/log.page", c -> log(c, LOG));
		on(b, "/clientapi/healthrecordcopd/log.page", c -> log(c, COPD_LOG));
	}

	/** One day of health records: PEF and its variability, symptom flags, medicine and attacks, COPD diary. */
	static Map<String, Object> day(Store s, String uid, String day) {
		Map<String, Object> r = map("date", day, "pefstandard", n(s.user(uid).get("pefstandard"))),
				m = Store.find(s.list(uid, "diary"), "date", day), copd = Store.find(s.list(uid, "copd"), "date", day);
		if (m != null) {
			int am = n(m.get("morning")), pm = n(m.get("night"));
			r.put("morning", am);
			r.put("night", pm);
			if (am > 0 && pm > 0)
				r.put("aberrancelevel", Math.abs(am - pm) * 2.0 / (am + pm));
			for (int i = 0; i < FLAGS.length; i++)
				r.put(FLAGS[i], String.valueOf(m.get("symptomrecord")).contains(SYMPTOMS[i]) ? 1 : 0);
		}
		List<Map<String, Object>> att = of(s.list(uid, "attack"), "attacktime", day);
		List<String> med = medicine(s, uid, day);
		r.put("attacktime", att.size());
		r.put("medicine", med.size());
		r.put("controlmedicine", med.isEmpty() ? 0 : 1);
		r.put("acutemedicine", att.stream().anyMatch(a -> n(a.get("usemedicine")) > 0) ? 1 : 0);
		if (copd != null)
			for (String k : COPD)
				if (!empty(copd.get(k)))
					r.put(k, copd.get(k));
		of(s.list(uid, "selfcheck"), "createtime", day).stream().filter(t -> n(t.get("checktype")) == 3)
				.forEach(t -> r.put("mMRCtestlevel", t.get("resulttitle")));
		return r;
	}

	/** The doses taken on the day, as "name HH:mm": the COPD diary's (usemed) and those ticked in the asthma diary (taken). */
	static List<String> medicine(Store s, String uid, String day) {
		List<String> l = new ArrayList<>();
		for (String[] k : new String[][] { { "usemed", "time", "drugName" }, { "taken", "actualtime", "medicinename" } })
			of(s.list(uid, k[0]), k[1], day).forEach(u -> l.add(u.get(k[2]) + " " + String.valueOf(u.get(k[1])).substring(10).trim()));
		return l;
	}

	/** The health log: one entry per day with records, newest first, those holding the tab's key, paged. */
	private static Object log(Call c, String[] keys) {
		Store s = c.store();
		String uid = c.userId(), key = keys[Math.max(0, Math.min(keys.length - 1, c.num("type", 0)))];
		TreeSet<String> days = new TreeSet<>(Comparator.reverseOrder());
		for (String[] k : new String[][] { { "diary", "date" }, { "copd", "date" }, { "usemed", "time" }, { "taken", "actualtime" },
				{ "attack", "attacktime" }, { "visit", "treatmentdate" } })
			s.list(uid, k[0]).forEach(m -> days.add(day10(String.valueOf(m.get(k[1])))));
		List<Map<String, Object>> l = new ArrayList<>();
		for (String day : days) {
			Map<String, Object> e = map("time", day), m = Store.find(s.list(uid, "diary"), "date", day),
					copd = Store.find(s.list(uid, "copd"), "date", day);
			if (m != null && (n(m.get("morning")) > 0 || n(m.get("night")) > 0))
				e.put("PEF", map("morning", n(m.get("morning")), "night", n(m.get("night"))));
			if (m != null && !empty(m.get("symptomrecord")))
				e.put("symptom", String.valueOf(m.get("symptomrecord")).replace(";", "、"));
			if (m != null && !empty(m.get("mood")))
				e.put("mood", m.get("mood"));
			if (copd != null) {
				for (String k : COPD)
					if (!empty(copd.get(k)) && !k.startsWith("exercise"))
						e.putIfAbsent(k.equals("symptomrecord") ? "symptom" : k, copd.get(k));
				if (n(copd.get("exerciseaim")) > 0 || n(copd.get("exerciseamount")) > 0)
					e.put("exercise", map("exerciseaim", n(copd.get("exerciseaim")), "exercisemount", n(copd.get("exerciseamount"))));
			}
			List<String> med = medicine(s, uid, day);
			if (!med.isEmpty())
				e.put("medicine", med);
			List<Map<String, Object>> att = of(s.list(uid, "attack"), "attacktime", day);
			if (!att.isEmpty())
				e.put("attackrecord", att);
			Map<String, Object> v = Store.find(s.list(uid, "visit"), "treatmentdate", day);
			if (v != null) {
				Map<String, Object> t = map("treatmentdate", day, "firstattackdate", v.get("firstattackdate"));
				for (String k : VISIT)
					t.put(k, v.get(k));
				if (v.containsKey("fev1") || v.containsKey("fvc")) {
					t.put("fev1", v.getOrDefault("fev1", 0d));
					t.put("fvc", v.getOrDefault("fvc", 0d));
					e.put("asthmatest", map("FEV1", t.get("fev1"), "FVC", t.get("fvc")));
				}
				e.put("treatment", t);
			}
			if (key == null ? e.size() > 1 : java.util.Arrays.stream(key.split("\\|")).anyMatch(e::containsKey))
				l.add(e);
		}
		return Call.ok(c.page(l));
	}

	private static void copd(Backend b) {
		on(b, "/clientapi/jilu/copddiarytoday.page", c -> {
			Store s = c.store();
			Map<String, Object> m = Store.find(s.list(c.userId(), "copd"), "date", today()), r = map();
			if (m != null) {
				r.putAll(m);
				r.put("exercisemost", s.list(c.userId(), "copd").stream().mapToInt(x -> n(x.get("exerciseamount"))).max().orElse(0));
			}
			int att = of(s.list(c.userId(), "attack"), "attacktime", today()).size();
			if (att > 0)
				r.put("attacktime", att);
			if (of(s.list(c.userId(), "selfcheck"), "createtime", today()).stream().anyMatch(t -> n(t.get("checktype")) == 3))
				r.put("mMRCcomplete", 1);
			return Call.ok(r);
		});
		on(b, "/clientapi/jilu/copddiarysave.page", c -> {
			for (String k : new String[] { "exerciseamount", "exerciseaim", "heartrate", "bloodoxygen" })
				Call.need(empty(c.param(k)) || d(c, k) != null && d(c, k) >= 0, 1, "输入的数值不正确");
			List<Map<String, Object>> l = c.mine("copd");
			Store.remove(l, "date", today());
			Map<String, Object> m = put(map("date", today(), "createtime", Call.now()), c, COPD);
			for (String k : new String[] { "exerciseamount", "exerciseaim", "heartrate", "bloodoxygen", "inhospital" })
				if (!empty(m.get(k)))
					m.put(k, n(m.get(k)));
			l.add(m);
			return Call.ok();
		});
	}

	/** Clinic visits with their record, advice and result images. */
	private static void visits(Backend b) {
		on(b, "/clientapi/treatmentrecord/list.page", c -> {
			List<Map<String, Object>> l = new ArrayList<>(c.mine("visit"));
			l.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("treatmentdate"))).reversed());
			return Call.ok(c.page(l));
		});
		on(b, "/clientapi/treatmentrecord/save.page", c -> {
			Call.need(!empty(c.param("treatmenttime")), 1, "请选择就诊时间");
			List<Map<String, Object>> l = c.mine("visit");
			Map<String, Object> m = c.num("id", 0) == 0 ? null : Store.find(l, "treatmentrecordid", c.param("id"));
			Call.need(m != null || c.num("id", 0) == 0, 1, "记录不存在");
			if (m == null)
				l.add(m = map("treatmentrecordid", c.store().nextId()));
			for (String k : VISIT)
				m.put(k, c.param(k, ""));
			m.put("treatmentdate", c.param("treatmenttime"));
			m.put("firstattackdate", c.param("firstattacktime", ""));
			m.put("firsttreatment", c.num("firsttreatment", 0));
			for (String k : new String[] { "fev1", "fvc" })
				if (d(c, k) == null)
					m.remove(k);
				else
					m.put(k, d(c, k));
			return Call.ok();
		});
		on(b, "/clientapi/treatmentrecord/del.page", c -> Store.remove(c.mine("visit"), "treatmentrecordid",
				c.param("treatmentrecordid")) ? Call.ok() : Call.fail(1, "记录不存在"));
		on(b, "/clientapi/treatmentrecord/upload.page", c -> c.files().isEmpty() ? Call.fail(1, "没有图片")
				: Call.ok(c.files().values().stream().map(c.store()::putFile).collect(Collectors.toList())));
	}

	/** Adds a possible cause of attacks the attack screens offer; more = 1 lets the user type one. */
	public static Map<String, Object> addInducement(Store s, String name, int more) {
		Map<String, Object> m = map("inducement", name, "inducementcode", (int) s.nextId(), "more", more);
		s.shared("inducement").add(m);
		return m;
	}

	/** Sets the page the breathing exercise screen opens. */
	public static void setBreatheOutUrl(Store s, String url) {
		s.shared("breatheout").clear();
		s.shared("breatheout").add(map("url", url));
	}
}
