/*
 * The stand-in server's calls behind the used-car buyer's home, list, search and pickers (:8000):
 * svr/list (filtered, sorted and paged from CarService's cars; only reviewed cars, carstatus "4",
 * are for sale), the hot words, brand and series files and the city/market list made from
 * CarService's brands and markets, svr/addphone (call-back numbers, kept in sPhones),
 * svr/personbook (subscriptions, kept in CarService.mBooks) and the index.php pages (seed files
 * page_<a>.html). The "con" filter matches a car's con (德系, 国产, ...) or its made (国产, 合资, 进口).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StandInServer.ret;

public class CarListService {

	/** Call-back numbers left on the home screen (svr/addphone). */
	public static final List<String> sPhones = new CopyOnWriteArrayList<String>();
	private final AtomicInteger mBookIds = new AtomicInteger();
	private final CarService mCar;

	CarListService(final StandInServer server) {
		mCar = server.mCar;
		server.mCarCalls.put("svr/list", p -> list(p));
		server.mCarCalls.put("public/uploads/js/hotseries.json", p -> hotWords());
		server.mCarCalls.put("public/uploads/js/brandwithkey.json", p -> brands());
		server.mCarCalls.put("public/uploads/js/brandsubseries{id}.json", p -> {
			JSONObject brand = brand(p.get("id"));
			JSONArray series = new JSONArray();
			if (brand != null) {
				for (Object o : brand.getJSONArray("series")) {
					series.add(pick((JSONObject) o, "sn", "sid"));
				}
			}
			return ret(brand == null ? 1 : 0, "", series).toJSONString();
		});
		server.mCarCalls.put("svr/searcharea", p -> markets());
		server.mCarCalls.put("svr/addphone", p -> {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("1[3-9]\\d{9}")) {
				return ret(1, "", "手机号错误").toJSONString();
			}
			sPhones.add(phone);
			return ret(0, "", "提交成功，我们会尽快给您回电").toJSONString();
		});
		server.mCarCalls.put("svr/personbook", p -> {
			if (empty(p.get("cusid")) || empty(p.get("citys"))) {
				return ret(1, "缺少用户或城市", "").toJSONString();
			}
			JSONObject book = new JSONObject(true);
			book.put("detailid", String.valueOf(mBookIds.incrementAndGet()));
			for (String key : new String[] { "cusid", "citys", "pricemm", "con" }) {
				book.put(key, p.getOrDefault(key, ""));
			}
			mCar.mBooks.add(book);
			return ret(0, "", book.getString("detailid")).toJSONString();
		});
		server.mCarCalls.put("index.php", p -> {
			String page = p.getOrDefault("a", "");
			try {
				return server.seed("page_" + (page.matches("\\w+") ? page : "") + ".html");
			} catch (IOException e) {
				return "<html><body>页面不存在</body></html>";
			}
		});
	}

	/** svr/list: pa page (from 0), ma page size, or sort, ci 1 = pl holds cities, 0 = markets. */
	private String list(Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject car : mCar.mCars) {
			if ("4".equals(car.getString("carstatus")) && matches(car, p)) {
				found.add(car);
			}
		}
		Comparator<JSONObject> order = order(p.getOrDefault("or", "d"));
		if (order != null) {
			Collections.sort(found, order);
		}
		int page = Integer.parseInt(p.getOrDefault("pa", "0")), size = Integer.parseInt(p.getOrDefault("ma", "10"));
		JSONArray data = new JSONArray();
		for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
			JSONObject row = new JSONObject(true);
			for (String key : new String[] { "id", "imgs", "na", "ds", "cp", "cw", "cf", "ct", "cn" }) {
				row.put(key, s(found.get(i), key));
			}
			row.put("newprice", s(found.get(i), "newcarprice"));
			data.add(row);
		}
		return ret(0, String.valueOf(found.size()), data).toJSONString();
	}

	/** Each key's values are alternatives (a,b); all keys sent must hold. */
	private boolean matches(JSONObject car, Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (empty(e.getValue())) {
				continue;
			}
			boolean any = false;
			for (String v : e.getValue().split(",")) {
				any |= matches(car, e.getKey(), v, "0".equals(p.get("ci")));
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private boolean matches(JSONObject car, String key, String v, boolean markets) {
		switch (key) {
		case "pl":
			return v.equals(s(car, markets ? "mkname" : "pl"));
		case "pr":
			return inRange(v, car.getDoubleValue("cp"));
		case "ag":
			return inRange(v, age(car));
		case "lo":
			return inRange(v, car.getDoubleValue("runlen"));
		case "di":
			return inRange(v, car.getDoubleValue("emissions"));
		case "mo":
		case "br":
		case "se":
		case "co":
		case "oi":
			return v.equals(s(car, key));
		case "en":
			return s(car, "gearbox").startsWith(v);
		case "con":
			return v.equals(s(car, "con")) || v.equals(s(car, "made"));
		case "ke":
			return s(car, "na").contains(v) || (s(car, "br") + s(car, "se")).contains(v);
		case "ta":
			return "练手车".equals(v) ? car.getDoubleValue("cp") < 5
					: "1".equals(s(car, "准新车".equals(v) ? "cn" : "寄售".equals(v) ? "cf" : "急售".equals(v) ? "cw" : "ct"));
		default:
			return true; // pa, ma, or, ci
		}
	}

	/** "<3", ">20", "3-5" or "2.0-8.0". */
	private static boolean inRange(String range, double x) {
		if (range.startsWith("<")) {
			return x < Double.parseDouble(range.substring(1));
		}
		if (range.startsWith(">")) {
			return x > Double.parseDouble(range.substring(1));
		}
		String[] ends = range.split("-");
		return x >= Double.parseDouble(ends[0]) && x <= Double.parseDouble(ends[1]);
	}

	/** Years since the first registration (ds yyyy-MM, else licdate yyyy-MM-dd). */
	private static double age(JSONObject car) {
		String date = s(car, "ds").length() >= 7 ? s(car, "ds") : s(car, "licdate");
		if (date.length() < 7) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		return (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
				- Integer.parseInt(date.substring(0, 4)) * 12 - Integer.parseInt(date.substring(5, 7))) / 12.0;
	}

	/** The sort popup's orders; d (默认排序) keeps the cars as they were put on sale. */
	private static Comparator<JSONObject> order(String or) {
		switch (or) {
		case "n": // 最新上架
			return (a, b) -> s(b, "senddate").compareTo(s(a, "senddate"));
		case "pa": // 价格最低
			return (a, b) -> Double.compare(a.getDoubleValue("cp"), b.getDoubleValue("cp"));
		case "pd": // 价格最高
			return (a, b) -> Double.compare(b.getDoubleValue("cp"), a.getDoubleValue("cp"));
		case "a": // 车龄最短
			return (a, b) -> s(b, "ds").compareTo(s(a, "ds"));
		case "l": // 里程最少
			return (a, b) -> Double.compare(a.getDoubleValue("runlen"), b.getDoubleValue("runlen"));
		default:
			return null;
		}
	}

	/** Cars on sale for a field value, e.g. ("mkid", "101"). */
	private int count(String field, String value) {
		int n = 0;
		for (JSONObject car : mCar.mCars) {
			if ("4".equals(car.getString("carstatus")) && value.equals(s(car, field))) {
				n++;
			}
		}
		return n;
	}

	/** Series, then brands, each with the most cars on sale first. */
	private String hotWords() {
		List<String[]> series = new ArrayList<String[]>(), brands = new ArrayList<String[]>();
		for (int i = 0; i < mCar.mBrands.size(); i++) {
			JSONObject brand = mCar.mBrands.getJSONObject(i);
			brands.add(new String[] { brand.getString("n"), "br" });
			for (Object o : brand.getJSONArray("series")) {
				series.add(new String[] { ((JSONObject) o).getString("sn"), "se" });
			}
		}
		series.sort((a, b) -> count(b[1], b[0]) - count(a[1], a[0]));
		brands.sort((a, b) -> count(b[1], b[0]) - count(a[1], a[0]));
		series.addAll(brands);
		JSONArray data = new JSONArray();
		for (String[] word : series) {
			JSONObject n = new JSONObject();
			n.put("n", word[0]);
			data.add(n);
		}
		return ret(0, "", data).toJSONString();
	}

	/** Group 0 the hot brands, then one group per letter. */
	private String brands() {
		JSONArray hot = new JSONArray();
		Map<String, JSONArray> byLetter = new TreeMap<String, JSONArray>();
		for (int i = 0; i < mCar.mBrands.size(); i++) {
			JSONObject brand = mCar.mBrands.getJSONObject(i);
			if (brand.getBooleanValue("hot")) {
				hot.add(pick(brand, "n", "id"));
			}
			byLetter.computeIfAbsent(brand.getString("k"), k -> new JSONArray()).add(pick(brand, "n", "id"));
		}
		JSONArray data = new JSONArray();
		data.add(group("热门品牌", hot));
		for (Map.Entry<String, JSONArray> e : byLetter.entrySet()) {
			data.add(group(e.getKey(), e.getValue()));
		}
		return ret(0, "", data).toJSONString();
	}

	private static JSONObject group(String k, JSONArray bs) {
		JSONObject group = new JSONObject(true);
		group.put("k", k);
		group.put("bs", bs);
		return group;
	}

	private JSONObject brand(String id) {
		for (int i = 0; i < mCar.mBrands.size(); i++) {
			if (mCar.mBrands.getJSONObject(i).getString("id").equals(id)) {
				return mCar.mBrands.getJSONObject(i);
			}
		}
		return null;
	}

	/** Cities with their markets; num = cars on sale there. */
	private String markets() {
		JSONArray data = new JSONArray();
		for (int i = 0; i < mCar.mMarkets.size(); i++) {
			JSONObject city = mCar.mMarkets.getJSONObject(i);
			JSONArray mks = new JSONArray();
			for (Object o : city.getJSONArray("mks")) {
				JSONObject market = pick((JSONObject) o, "mkname", "mkid", "mkareas");
				market.put("num", count("mkid", market.getString("mkid")));
				mks.add(market);
			}
			JSONObject row = new JSONObject(true);
			row.put("mkc", city.getString("mkc"));
			row.put("num", count("pl", city.getString("mkc")));
			row.put("mks", mks);
			data.add(row);
		}
		return ret(0, "", data).toJSONString();
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject to = new JSONObject(true);
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	/** A car's field, "" when the car has none (cars a seller added may lack some). */
	private static String s(JSONObject car, String key) {
		String v = car.getString(key);
		return v == null ? "" : v;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
