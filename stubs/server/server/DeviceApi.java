package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.RecordApi.empty;
import static server.RecordApi.n;
import static server.RecordApi.of;
import static server.RecordApi.on;
import static server.RecordApi.today;
import static server.Store.map;

/**
 * Standard treatment: each user's prescriptions and the doses taken by plan, the monitor devices bound to the
 * user and the doses they sync. The medicine warehouse, units, devices and banners are shared data a test or the
 * start command adds.
 */
public class DeviceApi {
	public static void register(Backend b) {
		on(b, "/clientapi/standard/getAllBanner.page", c -> Call.ok(c.page(c.store().shared("stdbanner"))));
		on(b, "/clientapi/standard/druglist.page", c -> Call.ok(map("list", c.store().shared("drug"))));
		on(b, "/clientapi/standard/drugunitlist.page", c -> Call.ok(map("list", c.store().shared("drugunit"))));
		on(b, "/clientapi/standard/advicedruglist.page", c -> Call.ok(map("list", c.mine("prescribed").stream()
				.map(p -> flags(p, true)).collect(Collectors.toList()))));
		on(b, "/clientapi/standard/advicedrugdetail.page", c -> {
			Map<String, Object> p = Store.find(c.mine("prescribed"), "prescribedcode", c.param("prescribedcode"));
			return p == null ? Call.fail(1, "用药不存在") : Call.ok(flags(p, false));
		});
		on(b, "/clientapi/standard/saveadvicedrug.page", c -> {
			List<Map<String, Object>> l = c.mine("prescribed");
			boolean asneed = "1".equals(c.param("asneed"));
			Map<String, Object> drug = Store.find(c.store().shared("drug"), "medicinecode", c.param("medicinecode")),
					unit = Store.find(c.store().shared("drugunit"), "drugunitcode", c.param("drugunitcode")),
					p = "0".equals(c.param("prescribedcode", "0")) ? null : Store.find(l, "prescribedcode", c.param("prescribedcode"));
			String name = drug != null ? (String) drug.get("medicinename") : c.param("medicinename", "");
			String why = p == null && !"0".equals(c.param("prescribedcode", "0")) ? "用药不存在"
					: drug == null && !"0".equals(c.param("medicinecode")) || name.isEmpty() ? "请选择药品"
							: !asneed && (n(c.param("dosage")) <= 0 || unit == null) ? "请填写每次用量"
									: !asneed && !c.param("notitime", "").matches("\\d\\d:\\d\\d(,\\d\\d:\\d\\d)*,?") ? "请选择用药时间" : null;
			Call.need(why == null, 1, why);
			if (p == null)
				l.add(p = map("prescribedcode", String.valueOf(c.store().nextId())));
			p.putAll(map("medicinecode", c.param("medicinecode"), "medicinename", name, "monitor", drug == null ? 0 : n(drug.get("monitor")),
					"asneed", asneed ? "1" : "0", "dosage", asneed ? "" : c.param("dosage"), "notitime", asneed ? "" : c.param("notitime"),
					"drugunitcode", asneed ? "" : c.param("drugunitcode"), "drugunitname", unit == null ? "" : unit.get("drugunitname"),
					"noti", asneed ? 0 : n(c.param("noti"))));
			return Call.ok();
		});
		on(b, "/clientapi/standard/deladvicedrug.page", c -> Store.remove(c.mine("prescribed"), "prescribedcode",
				c.param("prescribedcode")) ? Call.ok() : Call.fail(1, "用药不存在"));
		on(b, "/clientapi/standard/advicedrugrecord.page", c -> Call.ok(map("list", plans(c), "devicelist",
				of(c.mine("dose"), "time", today()).stream().map(d -> map("devicemedicinename", d.get("medicinename"),
						"deviceactualtime", d.get("time"), "deviceactualdetail", "1喷")).collect(Collectors.toList()))));
		on(b, "/clientapi/standard/saveadvicedrugrecord.page", c -> {
			Call.need(plans(c).stream().anyMatch(p -> p.get("drugadviceid").equals(c.param("drugadviceid"))) && !empty(c.param("actualtime")), 1, "用药计划不存在");
			List<Map<String, Object>> l = c.mine("taken");
			String at = c.param("actualtime"); // the diary sends the time of day only
			String when = at.length() > 5 ? at : today() + " " + at; // a dose ticked again that day replaces that day's
			l.removeIf(m -> c.param("drugadviceid").equals(m.get("drugadviceid")) && String.valueOf(m.get("actualtime")).startsWith(when.substring(0, 10)));
			l.add(RecordApi.put(map("actualtime", when), c, "drugadviceid", "actualdosage", "medicinename", "medicinecode"));
			return Call.ok();
		});
		devices(b);
	}

	/** A prescription with monitor and noti as "1"/"0" (list) or as numbers (detail). */
	private static Map<String, Object> flags(Map<String, Object> p, boolean text) {
		Map<String, Object> r = new java.util.LinkedHashMap<>(p);
		for (String k : new String[] { "monitor", "noti" })
			r.put(k, text ? String.valueOf(r.get(k)) : r.get(k));
		return r;
	}

	/** Today's planned doses of the caller's prescriptions, with what was taken. */
	private static List<Map<String, Object>> plans(Call c) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : c.mine("prescribed"))
			for (String t : String.valueOf(p.get("notitime")).split(","))
				if (!t.isEmpty()) {
					String id = p.get("prescribedcode") + "_" + t;
					Map<String, Object> done = c.mine("taken").stream().filter(m -> id.equals(m.get("drugadviceid"))
							&& String.valueOf(m.get("actualtime")).startsWith(today())).findFirst().orElse(map());
					l.add(map("drugadviceid", id, "medicinecode", p.get("medicinecode"), "medicinename", p.get("medicinename"),
							"drugunitname", p.get("drugunitname"), "plancount", p.get("dosage"), "plantime", today() + " " + t,
							"haveused", done.isEmpty() ? "0" : "1", "actualtime", done.get("actualtime"), "actualdosage", done.get("actualdosage")));
				}
		l.sort(Comparator.comparing(m -> String.valueOf(m.get("plantime"))));
		return l;
	}

	private static void devices(Backend b) {
		on(b, "/clientapi/standard/devicelist.page", c -> Call.ok(map("list", c.store().shared("monitor").stream()
				.filter(d -> d.get("devicetype").equals(c.param("devicetype", "0"))).map(d -> {
					Map<String, Object> r = new java.util.LinkedHashMap<>(d),
							bind = Store.find(c.mine("bind"), "monitorcode", d.get("monitorcode"));
					boolean drugs = c.mine("prescribed").stream().anyMatch(p -> n(p.get("monitor")) == 1);
					r.put("bindtype", bind != null ? "2" : "0".equals(d.get("devicetype")) && !drugs ? "0" : "1");
					if (bind != null)
						for (String k : new String[] { "devicecode", "medicinecode", "medicinename" })
							r.put(k, bind.get(k));
					return r;
				}).collect(Collectors.toList()))));
		on(b, "/clientapi/standard/bind.page", c -> {
			Map<String, Object> d = Store.find(c.store().shared("monitor"), "monitorcode", c.param("monitorcode"));
			String code = c.param("devicecode", "");
			Call.need(d != null && !code.isEmpty(), 1, "设备不存在");
			for (Map<String, Object> u : c.store().users.values())
				Call.need(u.get("userId").equals(c.userId()) || Store.find(c.store().list((String) u.get("userId"), "bind"), "devicecode", code) == null, 1, "该设备已被其他用户绑定");
			List<Map<String, Object>> l = c.mine("bind");
			Store.remove(l, "monitorcode", d.get("monitorcode"));
			Map<String, Object> p = Store.find(c.mine("prescribed"), "medicinecode", c.param("medicinecode")),
					drug = Store.find(c.store().shared("drug"), "medicinecode", c.param("medicinecode"));
			l.add(RecordApi.put(map("medicinename", p != null ? p.get("medicinename") : drug != null ? drug.get("medicinename") : "",
					"drugcount", n(c.param("drugcount"))), c, "monitorcode", "devicecode", "bluetoothname", "medicinecode", "uploadnoti"));
			return Call.ok();
		});
		on(b, "/clientapi/standard/removebind.page", c -> Store.remove(c.mine("bind"), "devicecode",
				c.param("devicecode")) ? Call.ok() : Call.fail(1, "设备未绑定"));
		on(b, "/clientapi/standard/syncInfo.page", c -> {
			Map<String, Object> bind = Store.find(c.mine("bind"), "devicecode", c.param("devicecode"));
			Call.need(bind != null, 1, "设备未绑定");
			List<Map<String, Object>> l = c.mine("dose");
			for (String t : c.param("usetime", "").split(","))
				if (t.matches("\\d{4}-\\d\\d-\\d\\d.*") && l.stream().noneMatch(x -> x.get("devicecode").equals(bind.get("devicecode"))
						&& x.get("time").equals(t)))
					l.add(map("devicecode", bind.get("devicecode"), "medicinecode", bind.get("medicinecode"), "medicinename",
							c.param("medicinename", String.valueOf(bind.get("medicinename"))), "time", t));
			l.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("time"))).reversed());
			String since = LocalDate.now().minusDays(30).toString();
			bind.put("drugcount", n(bind.get("drugcount")) - c.num("usecount", 0)); // the device restarts its count after a sync
			return Call.ok(map("time", Call.now(), "surpluscount", bind.get("drugcount"), "monthusecount",
					l.stream().filter(x -> x.get("devicecode").equals(bind.get("devicecode")) && String.valueOf(x.get("time")).compareTo(since) >= 0).count()));
		});
		on(b, "/clientapi/standard/drugrecordlist.page", c -> Call.ok(c.page(c.mine("dose").stream()
				.filter(x -> x.get("devicecode").equals(c.param("devicecode"))).map(x -> map("time", x.get("time"), "details",
						x.get("medicinename") + " 1喷")).collect(Collectors.toList()))));
	}

	/** Adds a warehouse medicine {medicinecode, medicinename, specifications, category, component, monitor "1"/"0", drugunitcode, drugunitname}. */
	public static Map<String, Object> addMedicine(Store s, Map<String, Object> m) {
		m.putIfAbsent("medicinecode", String.valueOf(s.nextId()));
		m.putIfAbsent("monitor", "0");
		s.shared("drug").add(m);
		return m;
	}

	public static void addUnit(Store s, String code, String name) {
		s.shared("drugunit").add(map("drugunitcode", code, "drugunitname", name));
	}

	/** Adds a monitor device {devicename, devicetype "0" inhaler / "1" PEF meter, bluetoothname, deviceimageurl, htmlurl, tobuyurl}. */
	public static Map<String, Object> addDevice(Store s, Map<String, Object> d) {
		d.putIfAbsent("monitorcode", String.valueOf(s.nextId()));
		d.putIfAbsent("devicetype", "0");
		s.shared("monitor").add(d);
		return d;
	}

	public static void addBanner(Store s, String imageUrl, String contentUrl) {
		s.shared("stdbanner").add(map("ImageUrl", imageUrl, "contentUrl", contentUrl));
	}
}
