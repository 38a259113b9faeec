package server;

import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The in-memory data of the backend: users, verify codes, uploads and generic record lists. */
public class Store {
	private final AtomicLong ids = new AtomicLong(1000);
	private final Random random = new Random();
	/** users by userId */
	public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();
	/** uploads by relative path ("upload/..") */
	public final Map<String, Upload> files = new ConcurrentHashMap<>();
	/** latest app version and its download path; null = no update */
	public volatile String latestVersion, updateUrl;
	public volatile boolean forcedUpdate;

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** Builds a map from key, value, key, value... */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The records of one kind of one user (created empty). */
	public List<Map<String, Object>> list(String userId, String kind) {
		return lists.computeIfAbsent(userId + "/" + kind, k -> new CopyOnWriteArrayList<>());
	}

	/** The records of one kind shared by all users. */
	public List<Map<String, Object>> shared(String kind) {
		return list("*", kind);
	}

	/** The first record whose key has the value (compared as text), or null. */
	public static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
		for (Map<String, Object> m : l)
			if (String.valueOf(m.get(key)).equals(String.valueOf(value)))
				return m;
		return null;
	}

	/** Removes the records whose key has the value; true if any was removed. */
	public static boolean remove(List<Map<String, Object>> l, String key, Object value) {
		return l.removeIf(m -> String.valueOf(m.get(key)).equals(String.valueOf(value)));
	}

	/** Makes, keeps and logs a new SMS code for the phone. */
	public String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[server] verify code for " + phone + ": " + code);
		return code;
	}

	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public Map<String, Object> user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	public Map<String, Object> userByPhone(String phone) {
		return users.values().stream().filter(u -> u.get("phone").equals(phone)).findFirst().orElse(null);
	}

	/** Adds a user; password is md5(plain) as the register screen sends it, kept as md5(md5(plain)+salt1) as login sends it. */
	public Map<String, Object> addUser(String phone, String nickname, String password) {
		String id = "U" + (10000000 + nextId()), salt = Long.toHexString(random.nextLong());
		Map<String, Object> u = map("userId", id, "phone", phone, "nickname", nickname, "salt1", salt,
				"password", Call.md5(password + salt), "sex", "", "birthday", "", "height", "", "weight", "", "diseasename", "0", "pimageurl", "");
		users.put(id, u);
		return u;
	}

	/** Keeps an uploaded file; returns its relative path. */
	public String putFile(Upload f) {
		String path = "upload/" + nextId() + "/" + f.filename().replaceAll("[^\\w.-]", "_");
		files.put(path, f);
		return path;
	}

	/** Adds an information item (type 0 article, 1 medication, 2 Q&A, 3/4 carousel). */
	public Map<String, Object> addArticle(int type, String title, String subTitle, String imageUrl, String contentUrl) {
		Map<String, Object> a = map("informationid", nextId(), "type", type, "informationTitle", title,
				"informationsubTitle", subTitle, "informationImageUrl", imageUrl, "informationcontentUrl", contentUrl,
				"informationdate", Call.now(), "readAmount", 0);
		shared("article").add(0, a);
		return a;
	}

	/** Adds a drug to the catalogue (medicinetype 0 acute / 1 control) under a subject. */
	public Map<String, Object> addDrug(int medicinetype, String subject, String name) {
		Map<String, Object> d = map("medicinecode", nextId(), "medicinetype", medicinetype, "medicinesubject", subject, "medicinename", name);
		shared("drug").add(d);
		return d;
	}

	/** Adds a doctor the patients can ask; title is the doctor's rank ("zhicheng"). */
	public Map<String, Object> addDoctor(String name, String title, String department, String hospital) {
		String code = "D" + (10000000 + nextId());
		Map<String, Object> d = map("id", nextId(), "usercode", code, "nickname", name, "name", name, "title", title,
				"department", department, "hospital", hospital, "introduction", "", "mobile", "", "sex", "", "pimageurl", "");
		shared("doctor").add(d);
		return d;
	}

	/** Links a doctor to the user's doctors. */
	public Map<String, Object> linkDoctor(String userId, Map<String, Object> doctor) {
		Map<String, Object> d = map("doctoruserid", doctor.get("usercode"), "doctorname", doctor.get("nickname"),
				"position", doctor.get("title"), "hospital", doctor.get("hospital"), "unit", doctor.get("hospital"),
				"department", doctor.get("department"), "expert", doctor.get("introduction"),
				"faceImageurl", doctor.get("pimageurl"), "connectstate", 0, "haveadvice", 0);
		list(userId, "mydoctor").add(d);
		return d;
	}

	/** Sends a notice to the user's messages. */
	public Map<String, Object> sendMessage(String userId, String title, String content) {
		long id = nextId();
		Map<String, Object> m = map("noticeid", id, "cmsid", id, "Title", title, "subTitle", content, "content", content,
				"contentUrl", "", "sendtime", Call.now(), "isread", 0, "sender", "");
		list(userId, "message").add(0, m);
		return m;
	}
}
