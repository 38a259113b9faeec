package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Call.found;
import static server.Call.need;
import static server.Call.ok;

/** Home: information items (articles, medication, Q&A, carousels), read counts, favourites, weather. */
public class HomeApi {
	private static final String[] SKY = {"晴", "多云", "少云", "晴间多云", "阴", "阵雨", "小雨", "中雨", "雷阵雨", "雾", "霾"};

	public static void register(Backend b) {
		Store s = b.store;
		b.route("/clientapi/information/list.page", c -> {
			List<Map<String, Object>> l = new ArrayList<>(), mine = c.user() == null ? List.of() : c.mine("collect");
			for (Map<String, Object> a : s.shared("article"))
				if (String.valueOf(a.get("type")).equals(c.param("type", "0"))) {
					Map<String, Object> m = new LinkedHashMap<>(a);
					m.put("isCollection", Store.find(mine, "cmsid", a.get("informationid")) != null);
					l.add(m);
				}
			return ok(c.page(l));
		});
		b.route("/clientapi/information/readAmount.page", c -> {
			Map<String, Object> a = found(s.shared("article"), "informationid", c.param("informationid"), "文章不存在");
			a.put("readAmount", (int) a.get("readAmount") + 1);
			return ok();
		});
		b.route("/clientapi/home/addmyfavorite.page", c -> {
			Map<String, Object> a = found(s.shared("article"), "informationid", c.param("cmsid"), "文章不存在");
			List<Map<String, Object>> mine = c.mine("collect");
			need(Store.find(mine, "cmsid", a.get("informationid")) == null, 1, "您已收藏过");
			mine.add(0, Store.map("cmsid", a.get("informationid"), "informationid", a.get("informationid"), "msgid", "",
					"Title", a.get("informationTitle"), "subTitle", a.get("informationsubTitle"), "contentUrl",
					a.get("informationcontentUrl"), "ImageUrl", a.get("informationImageUrl"), "iscms", c.num("iscms", 0),
					"date", a.get("informationdate"), "readAmount", String.valueOf(a.get("readAmount"))));
			return Call.fail(0, "收藏成功");
		});
		b.route("/clientapi/home/tianqi.page", c -> weather(c.param("cityname", "")));
	}

	/** Six days of weather for the city, the same for one city and day. */
	public static Map<String, Object> weather(String city) {
		need(city.matches("CN\\d+"), 1, "城市不存在");
		long day = LocalDate.now().toEpochDay();
		List<String> sky = new ArrayList<>(), max = new ArrayList<>(), min = new ArrayList<>(), pm = new ArrayList<>();
		int now = 0;
		for (int i = 0; i < 6; i++) {
			Random r = new Random(city.hashCode() * 31L + day + i);
			int hi = 2 + r.nextInt(30), lo = hi - 3 - r.nextInt(9);
			sky.add(SKY[r.nextInt(SKY.length)]);
			max.add("" + hi);
			min.add("" + lo);
			pm.add("" + (10 + r.nextInt(sky.get(i).equals("霾") ? 300 : 120)));
			now = i == 0 ? lo + r.nextInt(hi - lo + 1) : now;
		}
		int pm0 = Integer.parseInt(pm.get(0));
		boolean bad = pm0 > 150 || sky.get(0).contains("雨") || sky.get(0).equals("霾");
		return ok(Store.map("time", LocalDate.now().toString(), "temperature", now + "℃", "weather_conditions", sky.get(0),
				"wind_power", (1 + Math.floorMod(city.hashCode() + day, 6)) + "级", "pm_index", pm.get(0),
				"breathe_index", String.valueOf(Math.min(300, pm0 + (now < 5 ? 40 : 0))),
				"dress_conditions", now < 10 ? "天气寒冷，建议着棉衣、羽绒服" : now < 20 ? "天气偏凉，建议着夹克、毛衣" : "天气温暖，建议着短袖、薄外套",
				"Sport_conditions", bad ? "不宜户外运动，建议室内活动" : "适宜户外运动", "furture_breathe_index", String.join(",", pm),
				"furture_weather_conditions", String.join(",", sky), "furture_maxtemperature", String.join(",", max),
				"furture_mintemperature", String.join(",", min)));
	}
}
