package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.RecordApi.empty;
import static server.RecordApi.n;
import static server.RecordApi.on;
import static server.RecordApi.today;
import static server.Store.map;

/**
 * Tasks and videos: the plans (shared, added by a test or the start command), the plan each user started, the
 * tasks of its current day and their completion, and the videos each user uploads with a doctor's review.
 */
public class TaskApi {
	public static void register(Backend b) {
		// A visitor gets no plan (taskid 0) and the list of all plans, so the record tab offers them.
		b.route("/clientapi/task/getMyTask.page", c -> {
			Map<String, Object> my = mine(c), p = plan(c.store(), my);
			return Call.ok(p == null ? map("taskid", 0) : map("taskid", p.get("taskid"), "taskname", p.get("taskname"),
					"cover", p.get("cover"), "notaskimage", p.get("notaskimage"), "sumdays", p.get("sumdays"),
					"startdate", my.get("startdate"), "days", day(my)));
		});
		b.route("/clientapi/task/getAllTask.page", c -> Call.ok(map("list", c.store().shared("plan").stream().map(p -> {
			Map<String, Object> m = new java.util.LinkedHashMap<>(p), my = mine(c);
			m.remove("tasks");
			boolean on = plan(c.store(), my) == p;
			m.put("iscoustom", on ? 1 : 0);
			m.put("startdate", on ? my.get("startdate") : "");
			return m;
		}).collect(Collectors.toList()))));
		on(b, "/clientapi/task/customTask.page", c -> {
			Call.need(Store.find(c.store().shared("plan"), "taskid", c.param("taskid")) != null, 1, "计划不存在");
			c.mine("myplan").clear();
			c.mine("myplan").add(map("taskid", c.num("taskid", 0), "startdate", today()));
			return Call.ok();
		});
		on(b, "/clientapi/task/getTaskDetail.page", c -> {
			Map<String, Object> p = Store.find(c.store().shared("plan"), "taskid", c.param("taskid")), my = mine(c);
			Call.need(p != null, 1, "计划不存在");
			long d = plan(c.store(), my) == p ? day(my) : 1;
			return Call.ok(map("list", tasks(p).stream().filter(t -> n(t.get("day")) == 0 || n(t.get("day")) == d).map(t -> map(
					"taskdetailid", t.get("taskdetailid"), "title", t.get("title"), "apptype", t.get("apptype"), "content",
					t.get("content"), "imgurl", t.get("imgurl"), "endtime", empty(t.get("time")) ? "" : today() + " " + t.get("time"),
					"isover", done(c, t.get("taskdetailid")) == null ? 0 : 1)).collect(Collectors.toList())));
		});
		on(b, "/clientapi/task/completeTaskDetail.page", c -> {
			Call.need(task(c.store(), c.param("taskdetailid")) != null, 1, "任务不存在");
			Map<String, Object> m = done(c, c.param("taskdetailid"));
			if (m == null)
				c.mine("done").add(m = map("taskdetailid", c.param("taskdetailid"), "date", today()));
			RecordApi.put(m, c, "startDate", "result");
			return Call.ok();
		});
		on(b, "/clientapi/task/getTaskTest.page", c -> {
			Map<String, Object> t = task(c.store(), c.param("taskdetailid"));
			List<?> l = t == null ? List.of() : (List<?>) t.getOrDefault("tests", List.of());
			Map<String, Object> r = t == null ? Call.fail(1, "任务不存在") : Call.ok(map("list", l));
			r.put("count", l.size());
			return r;
		});
		videos(b);
	}

	/** The caller's started plan record {taskid, startdate}, or an empty map (also for a visitor). */
	private static Map<String, Object> mine(Call c) {
		List<Map<String, Object>> l = c.user() == null ? List.of() : c.mine("myplan");
		return l.isEmpty() ? map() : l.get(0);
	}

	/** Day number (from 1) of a started plan today. */
	private static long day(Map<String, Object> my) {
		return ChronoUnit.DAYS.between(LocalDate.parse(String.valueOf(my.get("startdate"))), LocalDate.now()) + 1;
	}

	/** The plan of a started record while it runs (null when none or past its last day). */
	private static Map<String, Object> plan(Store s, Map<String, Object> my) {
		Map<String, Object> p = my.isEmpty() ? null : Store.find(s.shared("plan"), "taskid", my.get("taskid"));
		return p != null && day(my) <= n(p.get("sumdays")) ? p : null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> tasks(Map<String, Object> plan) {
		return (List<Map<String, Object>>) plan.get("tasks");
	}

	private static Map<String, Object> task(Store s, String id) {
		return s.shared("plan").stream().map(p -> Store.find(tasks(p), "taskdetailid", id)).filter(t -> t != null).findFirst().orElse(null);
	}

	/** The caller's completion of a task today, or null. */
	private static Map<String, Object> done(Call c, Object id) {
		return Store.find(RecordApi.of(c.mine("done"), "date", today()), "taskdetailid", id);
	}

	private static void videos(Backend b) {
		on(b, "/clientapi/video/getAllVideo.page", c -> Call.ok(map("list", c.mine("video"))));
		on(b, "/clientapi/video/delVideo.page", c -> Store.remove(c.mine("video"), "videoid", c.param("videoid"))
				? Call.ok() : Call.fail(1, "视频不存在"));
		on(b, "/clientapi/video/uploadVideo.page", c -> {
			Upload v = c.files().get("form"), img = c.files().get("imageform");
			Call.need(v != null && !empty(c.param("videoname")), 1, "请选择视频并填写名称");
			String url = c.baseUrl() + c.store().putFile(v);
			c.mine("video").add(0, map("videoid", c.store().nextId(), "videourl", url, "videoimg",
					img == null ? "" : c.baseUrl() + c.store().putFile(img), "videoname", c.param("videoname"),
					"videodes", c.param("videodes", ""), "doctorisright", 0));
			return Call.ok(map("video", url));
		});
	}

	/**
	 * Adds a plan {taskname, taskdes, taskinfo, sumdays, type, cover, notaskimage, bannerimage, tasks}; each task
	 * {day (0 = every day), apptype (0 web, 1/2 test, 3 video, 4 quiz), title, content, imgurl, time "HH:mm:ss",
	 * tests [{title, selecta..selectd, rightanswer, rightanswerdes, imgurl, imglink}]}. Ids are given here.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> addPlan(Store s, Map<String, Object> plan) {
		plan.put("taskid", (int) s.nextId());
		plan.putIfAbsent("sumdays", 7);
		plan.putIfAbsent("type", 0);
		plan.putIfAbsent("tasks", new ArrayList<>());
		for (Map<String, Object> t : tasks(plan)) {
			t.put("taskdetailid", (int) s.nextId());
			t.putIfAbsent("apptype", 0);
			for (Map<String, Object> q : (List<Map<String, Object>>) t.getOrDefault("tests", List.of())) {
				q.put("testid", (int) s.nextId());
				q.put("taskdetailid", t.get("taskdetailid"));
			}
		}
		s.shared("plan").add(plan);
		return plan;
	}

	/** A doctor's review of a user's video: right 1 = done right, 2 = wrong. */
	public static boolean reviewVideo(Store s, String userId, Object videoid, String doctorface, String des, int right) {
		Map<String, Object> v = Store.find(s.list(userId, "video"), "videoid", videoid);
		if (v != null)
			v.putAll(map("doctorface", doctorface, "doctordes", des, "doctordate", Call.now(), "doctorisright", right));
		return v != null;
	}
}
