package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.RecordApi.d;
import static server.RecordApi.n;
import static server.RecordApi.on;
import static server.RecordApi.today;
import static server.Store.map;

/** Sport: six-minute walks and each day's steps per user, with the day, the week report and the history. */
public class SportApi {
	public static void register(Backend b) {
		on(b, "/clientapi/liufenbuxing/save.page", c -> {
			Call.need(c.num("steps", 0) > 0 && d(c, "kilometer") != null, 1, "步数不正确");
			c.mine("six").add(0, map("id", c.store().nextId(), "date", Call.now(), "year", today().substring(0, 4),
					"steps", c.num("steps", 0), "meters", String.valueOf(Math.round(d(c, "kilometer") * 1000))));
			return Call.ok();
		});
		on(b, "/clientapi/liufenbuxing/list.page", c -> {
			String from = c.param("startDate", ""), to = c.param("endDate", "9999") + "~";
			return Call.ok(c.page(c.mine("six").stream().filter(m -> String.valueOf(m.get("date")).compareTo(from) >= 0
					&& String.valueOf(m.get("date")).compareTo(to) <= 0).collect(Collectors.toList())));
		});
		// sent by the step service with userId only (no token): the day's totals so far
		b.open.add("/clientapi/riyunxing/save.page");
		on(b, "/clientapi/riyunxing/save.page", c -> {
			Call.need(c.num("steps", -1) >= 0 && d(c, "kilometer") != null, 1, "步数不正确");
			Map<String, Object> m = day(c);
			m.put("steps", c.num("steps", 0));
			m.put("kilometers", d(c, "kilometer"));
			m.put("dailyActivity", Math.max(0, c.num("dailiyActive", 0)));
			return Call.ok();
		});
		on(b, "/clientapi/riyunxing/day.page", c -> {
			Map<String, Object> r = new java.util.LinkedHashMap<>(day(c));
			List<Map<String, Object>> copd = c.mine("copd");
			r.put("maxSteps", copd.isEmpty() ? 0 : n(copd.get(copd.size() - 1).get("exerciseaim")));
			return Call.ok(r);
		});
		on(b, "/clientapi/riyunxing/list.page", c -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (int i = 6; i >= 0; i--) {
				Map<String, Object> m = Store.find(c.mine("daily"), "date", LocalDate.now().minusDays(i).toString());
				if (m != null)
					l.add(map("date", m.get("date"), "steps", m.get("steps")));
			}
			int total = l.stream().mapToInt(m -> n(m.get("steps"))).sum();
			return Call.ok(map("dailySteps", total / 7, "totalSteps", total, "list", l));
		});
	}

	/** Today's step record of the caller (created empty). */
	private static Map<String, Object> day(Call c) {
		List<Map<String, Object>> l = c.mine("daily");
		Map<String, Object> m = Store.find(l, "date", today());
		if (m == null)
			l.add(m = map("id", c.store().nextId(), "date", today(), "year", today().substring(0, 4), "steps", 0, "kilometers", 0d,
					"dailyActivity", 0));
		return m;
	}
}
