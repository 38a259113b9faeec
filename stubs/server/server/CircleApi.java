package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.Call.found;
import static server.Call.need;
import static server.Call.ok;

/** Circle: posts with comments and praises, questions with replies, doctors by title; shared by all users. */
@SuppressWarnings("unchecked")
public class CircleApi {
	public static void register(Backend b) {
		Store s = b.store;
		List<Map<String, Object>> posts = s.shared("post"), questions = s.shared("question"), doctors = s.shared("doctor");
		b.route("/clientapi/quanzi/upload.page", c -> ok(MeApi.uploads(c)));
		b.route("/clientapi/wendapatients/upload.page", c -> ok(MeApi.uploads(c)));
		b.route("/clientapi/quanzi/info/list.page", c -> ok(c.page(posts.stream().filter(p -> by(c, p)).map(p -> {
			Map<String, Object> m = author(s, p);
			m.put("reply", kids(p, "reply").stream().map(r -> author(s, r)).toList());
			m.put("zan", kids(p, "zan").stream().map(r -> author(s, r)).toList());
			return m;
		}).toList())));
		b.route("/clientapi/quanzi/info/save.page", c -> {
			posts.add(0, item(c, "reply", "zan"));
			return Call.fail(0, "发布成功");
		});
		b.route("/clientapi/quanzi/info/del.page", c -> delete(c, posts, "动态不存在"));
		b.route("/clientapi/quanzi/reply/save.page", c -> ok(Store.map("id", reply(c, found(posts, "id", c.param("infoid"), "动态不存在"), "reply").get("id"))));
		b.route("/clientapi/quanzi/reply/del.page", c -> deleteReply(c, posts, "reply"));
		b.route("/clientapi/quanzi/info/zan/add.page", c -> {
			List<Map<String, Object>> z = kids(found(posts, "id", c.param("infoid"), "动态不存在"), "zan");
			need(Store.find(z, "usercode", c.me().get("userId")) == null, 1, "您已经赞过了");
			z.add(Store.map("id", s.nextId(), "usercode", c.userId(), "content", "", "createtime", Call.now(), "type", "0"));
			return ok();
		});
		b.route("/clientapi/quanzi/info/zan/del.page", c -> {
			need(Store.remove(kids(found(posts, "id", c.param("infoid"), "动态不存在"), "zan"), "usercode", c.me().get("userId")), 1, "您还没有赞过");
			return ok();
		});
		b.route("/clientapi/wendapatients/info/list.page", c -> ok(c.page(questions.stream()
				.filter(q -> by(c, q) && (q.get("title") + " " + q.get("content")).contains(c.param("keywords", "")))
				.map(q -> question(s, c, q)).toList())));
		b.route("/clientapi/wendapatients/info/save.page", c -> {
			asked(item(c, "replies"), s, c.param("title", ""), c.param("doctorCodes", ""));
			return Call.fail(0, "提问成功");
		});
		b.route("/clientapi/wendapatients/info/del.page", c -> delete(c, questions, "问题不存在"));
		b.route("/clientapi/wendapatients/reply/list.page", c -> {
			Map<String, Object> q = found(questions, "id", c.param("infoid"), "问题不存在");
			if (q.get("usercode").equals(c.userId()))
				q.put("isread", true);
			Map<String, Object> m = question(s, c, q);
			m.put("list", kids(q, "replies").stream().map(r -> {
				Map<String, Object> d = Store.find(doctors, "usercode", r.get("usercode")), a = author(s, r);
				a.put("type", d == null ? "患者" : "医生");
				if (d != null)
					a.putAll(Store.map("username", d.get("nickname"), "pImageUrl", d.get("pimageurl"), "sex", d.get("sex")));
				return a;
			}).toList());
			return ok(m);
		});
		b.route("/clientapi/wendapatients/reply/save.page", c -> {
			Map<String, Object> q = found(questions, "id", c.param("infoid"), "问题不存在");
			reply(c, q, "replies");
			if (!q.get("usercode").equals(c.userId()))
				q.put("isread", false);
			return Call.fail(0, "回复成功");
		});
		b.route("/clientapi/wendapatients/reply/del.page", c -> deleteReply(c, questions, "replies"));
		b.route("/clientapi/doctor/zhicheng.page", c -> ok(Store.map("doctorLevel", doctors.stream().map(d -> d.get("title")).distinct().toList())));
		b.route("/clientapi/doctor/list/byzhicheng.page", c -> ok(Store.map("doctorlist",
				doctors.stream().filter(d -> d.get("title").equals(c.param("zhicheng"))).toList())));
	}

	/** True unless the call asks for one user's items (usercode) and the item is not theirs. */
	private static boolean by(Call c, Map<String, Object> item) {
		return c.param("usercode") == null || c.param("usercode").equals(item.get("usercode"));
	}

	/** A copy of the record with its author's current name, photo and sex. */
	private static Map<String, Object> author(Store s, Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<>(r), u = s.user((String) r.get("usercode"));
		if (u != null)
			m.putAll(Store.map("username", u.get("nickname"), "pImageUrl", u.get("pimageurl"), "sex", u.get("sex")));
		return m;
	}

	private static Map<String, Object> question(Store s, Call c, Map<String, Object> q) {
		Map<String, Object> m = author(s, q);
		List<Map<String, Object>> replies = kids(q, "replies");
		m.remove("replies");
		m.putAll(Store.map("replycounts", replies.size(), "isread", !q.get("usercode").equals(c.userId()) || (boolean) q.get("isread"),
				"resolve", replies.stream().anyMatch(r -> !r.get("usercode").equals(q.get("usercode")))));
		return m;
	}

	private static List<Map<String, Object>> kids(Map<String, Object> item, String kind) {
		return (List<Map<String, Object>>) item.get(kind);
	}

	/** A new post or question of the caller from content and imgNames, with empty child lists of the kinds. */
	private static Map<String, Object> item(Call c, String... kinds) {
		List<String> images = new ArrayList<>();
		for (String p : c.param("imgNames", "").split(";"))
			if (!p.isEmpty()) {
				need(c.store().files.containsKey(p), 1, "图片不存在，请重新上传");
				images.add(p);
			}
		need(!c.param("content", "").isBlank() || !images.isEmpty(), 1, "请输入内容");
		return item(c.store(), (String) c.me().get("userId"), c.param("content", ""), images, when(c), kinds);
	}

	private static Map<String, Object> item(Store s, String userId, String content, List<String> images, String when, String... kinds) {
		Map<String, Object> m = Store.map("id", s.nextId(), "usercode", userId, "type", "0", "content", content, "createtime", when, "images", images);
		for (String k : kinds)
			m.put(k, new CopyOnWriteArrayList<>());
		return m;
	}

	/** Adds a post of the user, as the publish screen would (for tests and the start command). */
	public static Map<String, Object> addPost(Store s, String userId, String content) {
		Map<String, Object> p = item(s, userId, content, List.of(), Call.now(), "reply", "zan");
		s.shared("post").add(0, p);
		return p;
	}

	/** Adds a question of the user to the doctors of the ";"-joined usercodes, as the ask screen would. */
	public static Map<String, Object> addQuestion(Store s, String userId, String content, String doctorCodes) {
		return asked(item(s, userId, content, List.of(), Call.now(), "replies"), s, "", doctorCodes);
	}

	/** Completes and keeps the question q asked to the doctors of the ";"-joined usercodes. */
	private static Map<String, Object> asked(Map<String, Object> q, Store s, String title, String doctorCodes) {
		List<Map<String, Object>> asked = new ArrayList<>();
		for (String code : doctorCodes.split(";"))
			if (!code.isEmpty()) {
				Map<String, Object> d = found(s.shared("doctor"), "usercode", code, "医生不存在");
				asked.add(Store.map("id", d.get("id"), "usercode", code, "nickname", d.get("nickname"), "pimageurl", d.get("pimageurl"),
						"pImageUrl", d.get("pimageurl"), "position", d.get("title"), "createtime", Call.now()));
			}
		q.putAll(Store.map("title", title, "year", q.get("createtime").toString().substring(0, 4), "doctors", asked, "isread", true));
		s.shared("question").add(0, q);
		return q;
	}

	/** Adds the caller's reply (to the reply refid, if not 0) to the item's list of the kind. */
	private static Map<String, Object> reply(Call c, Map<String, Object> item, String kind) {
		need(!c.param("content", "").isBlank(), 1, "请输入回复内容");
		List<Map<String, Object>> l = kids(item, kind);
		Map<String, Object> r = Store.map("id", c.store().nextId(), "usercode", c.me().get("userId"), "content", c.param("content"),
				"createtime", when(c), "type", c.param("type", "0"));
		if (c.num("refid", 0) != 0) {
			Object to = found(l, "id", c.param("refid"), "回复不存在").get("usercode");
			Map<String, Object> u = c.store().user((String) to);
			r.put("toUsername", (u != null ? u : Store.find(c.store().shared("doctor"), "usercode", to)).get("nickname"));
		}
		l.add(r);
		return r;
	}

	/** Adds a reply of the user or doctor to the question, as the doctors' side would (for tests and the start command). */
	public static Map<String, Object> addReply(Store s, Map<String, Object> question, String usercode, String content) {
		Map<String, Object> r = Store.map("id", s.nextId(), "usercode", usercode, "content", content, "createtime", Call.now(), "type", "0");
		kids(question, "replies").add(r);
		if (!usercode.equals(question.get("usercode")))
			question.put("isread", false);
		return r;
	}

	private static Object delete(Call c, List<Map<String, Object>> l, String missing) {
		Map<String, Object> m = found(l, "id", c.param("infoid"), missing);
		own(c, m, m);
		l.remove(m);
		return Call.fail(0, "删除成功");
	}

	/** Deletes the reply replyid from the item holding it, if the caller wrote the reply or the item. */
	private static Object deleteReply(Call c, List<Map<String, Object>> items, String kind) {
		for (Map<String, Object> item : items) {
			Map<String, Object> r = Store.find(kids(item, kind), "id", c.param("replyid"));
			if (r != null) {
				own(c, r, item);
				kids(item, kind).remove(r);
				return Call.fail(0, "删除成功");
			}
		}
		need(false, 1, "回复不存在");
		return null;
	}

	private static void own(Call c, Map<String, Object> a, Map<String, Object> b) {
		Object me = c.me().get("userId");
		need(me.equals(a.get("usercode")) || me.equals(b.get("usercode")), 1, "只能删除自己发布的内容");
	}

	/** The createdate sent, if it is a date, else now. */
	private static String when(Call c) {
		String d = c.param("createdate", "");
		return d.matches("\\d{4}-\\d{2}-\\d{2}.*") ? d : Call.now();
	}
}
