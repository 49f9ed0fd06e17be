/*
 * The stand-in server's calls for the used-car sellers: their accounts (svr/userlogin, userreg,
 * userpwdreset, checked against the SMS codes of BmService), their cars by month (usermonth,
 * usercarmonth, usercarlist, editprice) and the three-step upload: a dealer's phones and cars
 * (getphones, getshoplist, askdropcar), photos (:18002 uploadimage58lc), year styles and lights,
 * new and edited cars (addcar, carfullinfo, editcar). The cars are CarService's; an uploaded one
 * waits as carstatus 2 until the back office reviews it (4) or marks it sold (8).
 * Seed files: car_sellers.json (lcuserstatus "0" approved), car_styles.json (year styles by series
 * id), car_lights.json (lights by style id).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StandInServer.ret;
import static server.StandInServer.wrap;

public class CarSellerService {

	/** Car states as usermonth counts them: pending, reviewed, sold. */
	private static final List<String> STATES = Arrays.asList("2", "4", "8");
	/** Upload form fields a car keeps as sent; the app leaves out empty ones, kept as "". */
	private static final String[] FORM = { "carno", "configid", "lightset", "licdate", "runlen", "cardesc", "pic1",
			"pic2", "pic3", "pic4", "pic5", "pic6", "pics", "mkid", "carc", "wantsale", "fullsale", "salephone",
			"isother", "salearea", "saleno" };

	private final StandInServer mServer;
	/** Sellers by phone: id, phone, pwd, lcuserstatus, msg (the note shown while not approved). */
	private final Map<String, JSONObject> mSellers = new ConcurrentHashMap<String, JSONObject>();
	/** Year styles by series id: [{year, maxlen, spec: [{id (the configid), name}]}]. */
	private final JSONObject mStyles;
	/** The lights a style (configid) can have: [{id, name}]. */
	private final JSONObject mLights;
	private final AtomicInteger mPhotos = new AtomicInteger();

	CarSellerService(StandInServer server) throws IOException {
		mServer = server;
		for (Object o : JSON.parseArray(server.seed("car_sellers.json"))) {
			mSellers.put(((JSONObject) o).getString("phone"), (JSONObject) o);
		}
		mStyles = JSON.parseObject(server.seed("car_styles.json"));
		mLights = JSON.parseObject(server.seed("car_lights.json"));

		server.mCarCalls.put("svr/userlogin", p -> {
			JSONObject seller = mSellers.get(p.get("phone"));
			if (seller == null || !seller.getString("pwd").equals(p.get("pwd"))) {
				return ret(1, "手机号或密码错误", "").toJSONString();
			}
			return ret(0, "", row(seller, "id", "msg", "lcuserstatus")).toJSONString();
		});
		server.mCarCalls.put("svr/userreg", p -> {
			if (!codeSent(p)) {
				return ret(1, "验证码错误", "").toJSONString();
			}
			if (mSellers.containsKey(p.get("phone"))) {
				return ret(1, "该手机号已注册", "").toJSONString();
			}
			JSONObject seller = new JSONObject(true);
			seller.put("id", "s" + (mSellers.size() + 1));
			seller.put("phone", p.get("phone"));
			seller.put("pwd", p.get("pwd"));
			seller.put("lcuserstatus", "1");
			seller.put("msg", "账号审核中");
			mSellers.put(p.get("phone"), seller);
			mServer.mBm.mCodes.remove(p.get("flag"));
			return ret(0, "", "").toJSONString();
		});
		server.mCarCalls.put("svr/userpwdreset", p -> {
			JSONObject seller = mSellers.get(p.get("phone"));
			if (!codeSent(p)) {
				return ret(1, "验证码错误", "").toJSONString();
			}
			if (seller == null) {
				return ret(1, "该手机号未注册", "").toJSONString();
			}
			seller.put("pwd", p.get("pwd"));
			mServer.mBm.mCodes.remove(p.get("flag"));
			return ret(0, "", "").toJSONString();
		});

		// each month's pending, reviewed and sold cars of the seller, the latest month first
		server.mCarCalls.put("svr/usermonth", p -> {
			Map<String, int[]> months = new TreeMap<String, int[]>(Collections.reverseOrder());
			for (JSONObject car : cars(p.get("id"))) {
				int state = STATES.indexOf(car.getString("carstatus"));
				if (state >= 0) {
					months.computeIfAbsent(car.getString("ym"), ym -> new int[3])[state]++;
				}
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, int[]> m : months.entrySet()) {
				JSONObject month = new JSONObject(true);
				month.put("ym", m.getKey());
				month.put("sendnum", String.valueOf(m.getValue()[0]));
				month.put("checknum", String.valueOf(m.getValue()[1]));
				month.put("salenum", String.valueOf(m.getValue()[2]));
				data.add(month);
			}
			return ret(0, "", data).toJSONString();
		});
		server.mCarCalls.put("svr/usercarmonth", p -> {
			List<JSONObject> cars = new ArrayList<JSONObject>();
			for (JSONObject car : cars(p.get("id"))) {
				if (Objects.equals(car.getString("ym"), p.get("month")) && Objects.equals(car.getString("carstatus"), p.get("type"))) {
					cars.add(car);
				}
			}
			return page(cars, p, "id", "na", "cp", "senddate", "mkname", "salearea", "saleno", "imgs", "deletetime");
		});
		server.mCarCalls.put("svr/usercarlist", p -> page(cars(p.get("id")), p, "cf", "cn", "cp", "ct", "cw", "ds", "id",
				"imgs", "na", "newprice"));
		server.mCarCalls.put("svr/editprice", p -> {
			JSONObject car = mServer.mCar.car(p.get("carid"));
			if (car == null || !Objects.equals(car.getString("userid"), p.get("userid")) || !"4".equals(car.getString("carstatus"))) {
				return ret(1, "只能修改自己已审核车辆的价格", "").toJSONString();
			}
			BigDecimal price = BigDecimal.ZERO;
			try {
				price = new BigDecimal(p.get("price"));
			} catch (Exception e) {
			}
			if (price.signum() <= 0) {
				return ret(1, "价格不符合规范", "").toJSONString();
			}
			car.put("cp", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
			return ret(0, "", "").toJSONString();
		});

		server.mCarCalls.put("svr/getphones", p -> {
			Set<String> phones = new LinkedHashSet<String>();
			for (JSONObject car : dealerCars(p)) {
				if (car.getString("salephone") != null && car.getString("salephone").length() > 0) {
					phones.add(car.getString("salephone"));
				}
			}
			JSONArray data = new JSONArray();
			for (String phone : phones) {
				data.add(Collections.singletonMap("phone", phone));
			}
			return ret(0, "", data).toJSONString();
		});
		server.mCarCalls.put("svr/getshoplist", p -> {
			JSONArray data = new JSONArray();
			for (JSONObject car : dealerCars(p)) {
				if (!"8".equals(car.getString("carstatus"))) {
					data.add(row(car, "id", "br", "se", "carno"));
				}
			}
			return ret(0, "", data).toJSONString();
		});
		server.mCarCalls.put("svr/askdropcar", p -> {
			JSONObject car = mServer.mCar.car(p.get("carid"));
			if (car == null || "8".equals(car.getString("carstatus"))) {
				return ret(1, "该车辆不在售", "").toJSONString();
			}
			if (car.containsKey("askdrop")) {
				return ret(1, "已申请下架，请等待处理", "").toJSONString();
			}
			car.put("askdrop", p.get("userid"));
			return ret(0, "", "").toJSONString();
		});

		server.mBmCalls.put("uploadimage58lc", (method, args, body) -> {
			byte[] photo = Base64.getMimeDecoder().decode(JSON.parseObject(body).getString("pic"));
			JSONObject answer = ret(1, "图片为空", "");
			if (photo.length > 0) {
				String name = args[0].toLowerCase() + "p" + mPhotos.incrementAndGet();
				mServer.mImages.put(name, photo);
				mServer.mImages.put(name + "_cn", photo);
				answer = ret(0, "", name);
			}
			return wrap("UploadImage58LCResult", answer);
		});
		server.mCarCalls.put("public/uploads/js/seriessubkind{id}.json", p -> (mStyles.containsKey(p.get("id"))
				? ret(0, "", mStyles.getJSONArray(p.get("id"))) : ret(1, "暂无该车系的年款", new JSONArray())).toJSONString());
		server.mCarCalls.put("svr/getlights", p -> (mLights.containsKey(p.get("configid"))
				? ret(0, "", mLights.getJSONArray(p.get("configid"))) : ret(1, "暂无该车型的灯光", new JSONArray())).toJSONString());

		server.mCarCalls.put("svr/addcar", p -> {
			JSONObject car = new JSONObject(true);
			if (!fill(car, p)) {
				return ret(1, "请选择年款车型", "").toJSONString();
			}
			Date now = new Date();
			car.put("id", newId());
			car.put("userid", p.get("userid"));
			car.put("carstatus", "2");
			car.put("ym", new SimpleDateFormat("yyyyMM").format(now));
			car.put("senddate", new SimpleDateFormat("yyyy-MM-dd").format(now));
			car.put("deletetime", "");
			mServer.mCar.addCar(car);
			return ret(0, "", "").toJSONString();
		});
		server.mCarCalls.put("svr/carfullinfo", p -> {
			JSONObject car = mServer.mCar.car(p.get("carid"));
			if (car == null) {
				return ret(1, "车辆不存在", "").toJSONString();
			}
			JSONObject data = row(car, "isother", "carno", "configid", "carkind", "brandid", "seriesid", "lightset",
					"licdate", "runlen", "wantsale", "fullsale", "cardesc", "carc", "mkid", "mkname", "salearea", "saleno",
					"salephone");
			data.put("carid", car.getString("id"));
			data.put("brand", car.getString("br"));
			data.put("series", car.getString("se"));
			data.put("price", car.getString("cp"));
			data.put("imgs", car.containsKey("pic1") ? pictures(car, true) : car.getString("imgs"));
			return ret(0, "", data).toJSONString();
		});
		server.mCarCalls.put("svr/editcar", p -> {
			JSONObject car = mServer.mCar.car(p.get("carid"));
			if (car == null || !Objects.equals(car.getString("userid"), p.get("userid")) || !"2".equals(car.getString("carstatus"))) {
				return ret(1, "只能修改自己待审核的车辆", "").toJSONString();
			}
			return (fill(car, p) ? ret(0, "", "") : ret(1, "请选择年款车型", "")).toJSONString();
		});
	}

	/** Whether the form's code (flag is its code id, phonecode the code) was texted to its phone. */
	private boolean codeSent(Map<String, String> p) {
		String[] sent = mServer.mBm.mCodes.get(String.valueOf(p.get("flag")));
		return sent != null && sent[0].equals(p.get("phone")) && sent[1].equals(p.get("phonecode"));
	}

	/** The seller's cars, the newest first. */
	private List<JSONObject> cars(String userid) {
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (JSONObject car : mServer.mCar.mCars) {
			if (Objects.equals(car.getString("userid"), userid)) {
				cars.add(0, car);
			}
		}
		return cars;
	}

	/**
	 * The cars at the dealer the call names: isother and salearea (the dealer's name when isother
	 * is "1"), and mkid, saleno and city when sent.
	 */
	private List<JSONObject> dealerCars(Map<String, String> p) {
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (JSONObject car : mServer.mCar.mCars) {
			boolean same = Objects.equals(p.get("isother"), car.getString("isother"))
					&& Objects.equals(p.get("salearea"), car.getString("salearea"));
			for (String key : new String[] { "mkid", "saleno", "city" }) {
				same &= !p.containsKey(key) || p.get(key).equals(car.getString(key.equals("city") ? "pl" : key));
			}
			if (same) {
				cars.add(car);
			}
		}
		return cars;
	}

	/** Page pa (of ma cars) of the cars as rows of these keys; Msg is the whole count. */
	private static String page(List<JSONObject> cars, Map<String, String> p, String... keys) {
		int size = Integer.parseInt(p.get("ma")), from = Integer.parseInt(p.get("pa")) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(cars.size(), from + size); i++) {
			data.add(row(cars.get(i), keys));
		}
		return ret(0, String.valueOf(cars.size()), data).toJSONString();
	}

	/** The car's (or seller's) values of these keys, "" when it has none; newprice is newcarprice. */
	private static JSONObject row(JSONObject from, String... keys) {
		JSONObject row = new JSONObject(true);
		for (String key : keys) {
			String value = from.getString(key.equals("newprice") ? "newcarprice" : key);
			row.put(key, value == null ? "" : value);
		}
		return row;
	}

	/**
	 * Sets the car's fields from the upload form, with what the server derives from them: brand,
	 * series and name from the style (configid), price, flags, city, market name and pictures.
	 * False when the style is unknown.
	 */
	private boolean fill(JSONObject car, Map<String, String> p) {
		String configid = p.get("configid"), seriesid = null, kind = null;
		for (String series : mStyles.keySet()) {
			for (Object y : mStyles.getJSONArray(series)) {
				for (Object s : ((JSONObject) y).getJSONArray("spec")) {
					if (((JSONObject) s).getString("id").equals(configid)) {
						seriesid = series;
						kind = ((JSONObject) y).getString("year") + "款 " + ((JSONObject) s).getString("name");
					}
				}
			}
		}
		if (seriesid == null) {
			return false;
		}
		for (String key : FORM) {
			car.put(key, p.containsKey(key) ? p.get(key) : "");
		}
		for (Object b : mServer.mCar.mBrands) {
			for (Object s : ((JSONObject) b).getJSONArray("series")) {
				if (((JSONObject) s).getString("sid").equals(seriesid)) {
					car.put("br", ((JSONObject) b).getString("n"));
					car.put("brandid", ((JSONObject) b).getString("id"));
					car.put("se", ((JSONObject) s).getString("sn"));
				}
			}
		}
		car.put("seriesid", seriesid);
		car.put("carkind", kind);
		car.put("na", car.getString("br") + car.getString("se") + " " + kind);
		car.put("cp", p.get("price"));
		car.put("newcarprice", "");
		car.put("ds", car.getString("licdate").length() >= 7 ? car.getString("licdate").substring(0, 7) : "");
		car.put("licmonth", car.getString("ds").isEmpty() ? "" : car.getString("ds") + "-01 00:00:00");
		car.put("cfid", car.getString("configid"));
		car.put("cw", car.getString("wantsale"));
		car.put("cf", car.getString("fullsale"));
		car.put("cn", "0");
		car.put("ct", "0");
		car.put("pl", car.getString("carc"));
		car.put("mkname", "");
		for (Object c : mServer.mCar.mMarkets) {
			for (Object m : ((JSONObject) c).getJSONArray("mks")) {
				if (((JSONObject) m).getString("mkid").equals(p.get("mkid"))) {
					car.put("mkname", ((JSONObject) m).getString("mkname"));
				}
			}
		}
		car.put("imgs", pictures(car, false));
		return true;
	}

	/** The car's picture names: pic1 to pic6 (an empty one kept as "" when keepEmpty), then pics. */
	private static String pictures(JSONObject car, boolean keepEmpty) {
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 7; i++) {
			String name = car.getString(i < 7 ? "pic" + i : "pics");
			if (keepEmpty && i < 7 || name.length() > 0) {
				names.add(name);
			}
		}
		return String.join(",", names);
	}

	private synchronized String newId() {
		String id;
		for (int n = mServer.mCar.mCars.size() + 1;; n++) {
			id = String.format("C%03d", n);
			if (mServer.mCar.car(id) == null) {
				return id;
			}
		}
	}
}
