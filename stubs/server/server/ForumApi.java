package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.RecordApi.on;
import static server.Store.map;

/**
 * Doctor forums (added by a test or the start command), their sign-ups, the chat room members and their
 * mute state, and the charges of paid forums (a charge stays unpaid until {@link #markPaid} is called).
 */
public class ForumApi {
	static final String[] ITEM = { "id", "roomid", "roomname", "forumimageurl", "forumdetailsurl", "price", "paymentbanner" };

	public static void register(Backend b) {
		doctors(b);
		on(b, "/clientapi/chatroom/listpatient.page", c -> Call.ok(c.page(c.store().shared("forum").stream()
				.map(f -> item(c, f)).collect(Collectors.toList()))));
		on(b, "/clientapi/chatroom/forumDetail.page", c -> {
			Map<String, Object> f = forum(c, "id", c.param("forumid"));
			Call.need(f != null, 1, "课堂不存在");
			Map<String, Object> r = item(c, f);
			r.put("payment", f.get("payment"));
			r.put("isbegin", begun(f) ? "1" : "0");
			return Call.ok(r);
		});
		on(b, "/clientapi/chatroom/addUser.page", c -> {
			Map<String, Object> f = forum(c, "id", c.param("forumid"));
			String why = f == null ? "课堂不存在" : member(f, c.userId()) != null ? "您已报名" : begun(f) ? "课堂已开始"
					: full(f) ? "报名人数已满" : price(f) > 0 && c.store().shared("charge").stream().noneMatch(ch -> c.userId()
							.equals(ch.get("userId")) && f.get("id").equals(ch.get("forumid")) && (boolean) ch.get("paid")) ? "请先支付" : null;
			Call.need(why == null, 1, why);
			signUp(f, c.userId());
			return Call.ok();
		});
		on(b, "/clientapi/chatroom/enterroom.page", c -> {
			Map<String, Object> f = forum(c, "id", c.param("forumid"));
			Call.need(f != null, 1, "课堂不存在");
			Map<String, Object> r = Call.ok(map("peoplecount", members(f).stream().filter(m -> !manager(m)).count(), "state",
					f.get("roomstate"), "starttime", Math.max(0, ((Number) f.get("starttime")).longValue() - System.currentTimeMillis())));
			if (member(f, c.userId()) == null) // the screen reads data whatever the code; the member list then refuses
				r.putAll(Call.fail(1, "您还未报名该课堂"));
			return r;
		});
		on(b, "/clientapi/chatroom/userlist.page", c -> {
			Map<String, Object> f = forum(c, "roomid", c.param("roomid"));
			return f == null || member(f, c.userId()) == null ? Call.fail(1, f == null ? "课堂不存在" : "您还未报名该课堂")
					: Call.ok(map("roomstate", f.get("roomstate"), "list", members(f).stream().map(m -> info(c.store(), m)).collect(Collectors.toList())));
		});
		on(b, "/clientapi/chatroom/updateUser.page", c -> {
			Map<String, Object> f = forum(c, "roomid", c.param("roomid")), me = f == null ? null : member(f, c.userId()),
					who = f == null ? null : member(f, c.param("patientid"));
			String state = c.param("state", "");
			Call.need(me != null && manager(me), 1, f == null ? "课堂不存在" : "您没有权限");
			Call.need(state.matches("-?2"), 1, "状态不正确");
			if ("all".equals(c.param("patientid"))) {
				f.put("roomstate", state);
				members(f).stream().filter(m -> !manager(m)).forEach(m -> m.put("state", state));
				return Call.ok(null);
			}
			Call.need(who != null && !manager(who), 1, "成员不存在");
			who.put("state", state);
			return Call.ok(info(c.store(), who));
		});
		on(b, "/clientapi/charge/createCharge.page", c -> {
			Map<String, Object> f = forum(c, "id", c.param("classid"));
			String ch = c.param("payment", "");
			Call.need(f != null && price(f) > 0 && ch.matches("wx|alipay"), 1, f == null ? "课堂不存在" : price(f) <= 0 ? "该课堂免费" : "不支持的支付方式");
			long id = c.store().nextId();
			Map<String, Object> charge = map("id", "ch_" + id, "object", "charge", "created", System.currentTimeMillis() / 1000,
					"livemode", false, "paid", false, "app", "app_evrovik", "channel", ch, "order_no", "O" + id, "client_ip",
					"127.0.0.1", "amount", Math.round(price(f) * 100), "currency", "cny", "subject", f.get("roomname"), "body",
					f.get("roomname"), "credential", map());
			c.store().shared("charge").add(map("chargeId", charge.get("id"), "userId", c.userId(), "forumid", f.get("id"), "paid", false,
					"charge", charge));
			return Call.ok(map("charge", charge));
		});
		on(b, "/clientapi/charge/getPayResult.page", c -> {
			Map<String, Object> ch = Store.find(c.store().shared("charge"), "chargeId", c.param("chargeId"));
			Call.need(ch != null && c.userId().equals(ch.get("userId")), 1, "订单不存在");
			Map<String, Object> r = Call.ok(map("forumid", ch.get("forumid"), "paid", ch.get("paid")));
			if (!(boolean) ch.get("paid")) // not yet: the screen polls while the code is not 0
				r.putAll(Call.fail(1, "订单未支付"));
			return r;
		});
	}

	/** My doctors (linked by Store.linkDoctor), their advice to the user, the connect switch and unlinking. */
	private static void doctors(Backend b) {
		on(b, "/clientapi/group/patient/mydoctors.page", c -> Call.ok(c.page(c.mine("mydoctor"))));
		on(b, "/clientapi/group/patient/mydoctoradvice.page", c -> {
			Call.found(c.mine("mydoctor"), "doctoruserid", c.param("doctoruserid"), "医生不存在").put("haveadvice", 0);
			return Call.ok(c.page(c.mine("advice/" + c.param("doctoruserid"))));
		});
		on(b, "/clientapi/group/patient/updateState.page", c -> { // accepted: linked (2); refused: dropped
			Map<String, Object> d = Call.found(c.mine("mydoctor"), "doctoruserid", c.param("doctoruserid"), "医生不存在");
			if (c.num("Isconnect", 0) == 1)
				d.put("connectstate", 2);
			else
				c.mine("mydoctor").remove(d);
			return Call.ok();
		});
		on(b, "/clientapi/group/patient/delMyDoctor.page", c -> Store.remove(c.mine("mydoctor"), "doctoruserid", c.param("doctoruserid"))
				? Call.ok() : Call.fail(1, "医生不存在"));
	}

	/** A linked doctor's advice to the user, newest first: type 1 = content is a picture path, 0 = text. */
	public static void addAdvice(Store s, String userId, Map<String, Object> link, int type, String content) {
		s.list(userId, "advice/" + link.get("doctoruserid")).add(0, map("type", type, "content", content, "date", Call.now()));
		link.put("haveadvice", 1);
	}

	private static Map<String, Object> forum(Call c, String key, String value) {
		return value == null ? null : Store.find(c.store().shared("forum"), key, value);
	}

	/** The list fields of a forum with the caller's sign-up and whether it is full. */
	private static Map<String, Object> item(Call c, Map<String, Object> f) {
		Map<String, Object> r = map("issignup", member(f, c.userId()) == null ? 0 : 1, "isfull", full(f) ? 1 : 0);
		for (String k : ITEM)
			r.put(k, f.get(k));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> members(Map<String, Object> f) {
		return (List<Map<String, Object>>) f.get("members");
	}

	private static Map<String, Object> member(Map<String, Object> f, String userId) {
		return Store.find(members(f), "patientid", userId);
	}

	/** Managers (hosts) have state "0" or "1". */
	private static boolean manager(Map<String, Object> m) {
		return "0".equals(m.get("state")) || "1".equals(m.get("state"));
	}

	private static double price(Map<String, Object> f) {
		return ((Number) f.get("price")).doubleValue();
	}

	private static boolean begun(Map<String, Object> f) {
		return ((Number) f.get("starttime")).longValue() <= System.currentTimeMillis();
	}

	private static boolean full(Map<String, Object> f) {
		return members(f).stream().filter(m -> !manager(m)).count() >= RecordApi.n(f.get("capacity"));
	}

	/** Signs a patient up to the forum's room (muted while the whole room is). */
	public static void signUp(Map<String, Object> f, String userId) {
		members(f).add(map("patientid", userId, "state", "-2".equals(f.get("roomstate")) ? "-2" : "2", "type", 2));
	}

	/** A member as the member list shows it, with the user's (or doctor's) name, sex and photo. */
	private static Map<String, Object> info(Store s, Map<String, Object> m) {
		Map<String, Object> u = s.user(String.valueOf(m.get("patientid")));
		if (u == null)
			u = Store.find(s.shared("doctor"), "usercode", m.get("patientid"));
		return map("patientid", m.get("patientid"), "patientalias", u == null ? m.get("patientid") : u.get("nickname"),
				"patientsex", u == null ? "" : u.get("sex"), "faceimageurl", u == null ? "" : u.get("pimageurl"), "state",
				m.get("state"), "type", m.get("type"));
	}

	/**
	 * Adds a forum {roomname, price (yuan, 0 = free), capacity, starttime (ms), forumimageurl, forumdetailsurl (full URL),
	 * paymentbanner, payment [{paymentCodeString "wx"/"alipay", paymentName, paymentTitle, paymentSubTitle,
	 * paymentImageUrl}]}; id and roomid are given here.
	 */
	public static Map<String, Object> addForum(Store s, Map<String, Object> f) {
		f.put("id", s.nextId());
		f.put("roomid", s.nextId());
		f.putIfAbsent("price", 0);
		f.putIfAbsent("capacity", 100);
		f.putIfAbsent("starttime", System.currentTimeMillis() + 86400000L);
		f.putIfAbsent("payment", new ArrayList<>());
		f.put("roomstate", "2");
		f.put("members", new ArrayList<>());
		s.shared("forum").add(f);
		return f;
	}

	/** Makes a user or doctor code a host of the forum's chat room (may mute members). */
	public static void addHost(Map<String, Object> forum, String userId) {
		members(forum).add(map("patientid", userId, "state", "1", "type", 1));
	}

	/** Marks a charge paid, as the payment provider would, and signs its user up; false if unknown. */
	@SuppressWarnings("unchecked")
	public static boolean markPaid(Store s, String chargeId) {
		Map<String, Object> ch = Store.find(s.shared("charge"), "chargeId", chargeId), f;
		if (ch == null || (boolean) ch.get("paid"))
			return ch != null;
		ch.put("paid", true);
		((Map<String, Object>) ch.get("charge")).put("paid", true);
		f = Store.find(s.shared("forum"), "id", ch.get("forumid"));
		if (member(f, (String) ch.get("userId")) == null)
			signUp(f, (String) ch.get("userId"));
		return true;
	}
}
