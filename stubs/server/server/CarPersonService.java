/*
 * The stand-in server's used-car calls for the buyer (:8000): a car's detail file
 * (public/uploads/car/<id>.json) made from its cars, configurations by style id from the seed file
 * car_configs.json (svr/getconfig), collect / price-drop reminder / booking (svr/persondo),
 * bargains (svr/cutprice), the buyer's lists by kind (svr/personlist), undo (svr/personundo) and
 * the subscriptions (svr/personbooklist, from CarService.mBooks). The buyer is named by cusid,
 * the Id that Login answers; each car keeps its buyers' records under "persons":
 * {detailid, no (order), cusid, type c/r/b/p, price (r: the car's price when asked; p: the offer),
 * status (b: 1 when booked; the back office sets 2 with bedate and beplace, or 3-7)}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StandInServer.ret;

public class CarPersonService {

	private final StandInServer mServer;
	private final JSONObject mConfigs;
	private final AtomicInteger mNo = new AtomicInteger();

	CarPersonService(StandInServer server) throws IOException {
		mServer = server;
		mConfigs = JSON.parseObject(server.seed("car_configs.json"));
		server.mCarCalls.put("public/uploads/car/{id}.json", this::detail);
		server.mCarCalls.put("svr/getconfig", p -> {
			JSONArray groups = mConfigs.getJSONArray(String.valueOf(p.get("cfid")));
			return (groups == null ? ret(1, "没有该车型的配置", null) : ret(0, "", groups)).toJSONString();
		});
		server.mCarCalls.put("svr/persondo", this::personDo);
		server.mCarCalls.put("svr/cutprice", this::cutPrice);
		server.mCarCalls.put("svr/personlist", this::personList);
		server.mCarCalls.put("svr/personundo", this::personUndo);
		server.mCarCalls.put("svr/personbooklist", this::bookList);
	}

	private String detail(Map<String, String> p) {
		JSONObject car = mServer.mCar.car(p.get("id"));
		if (car == null) {
			return ret(1, "车源不存在", null).toJSONString();
		}
		JSONObject d = new JSONObject(true);
		for (String key : new String[] { "id", "imgs", "na", "cp", "newcarprice", "cw", "cf", "ct", "cn", "loanf", "loany",
				"runlen", "licmonth", "licdate", "licplace", "emkind", "gearbox", "emissions", "light", "mansay", "cfid",
				"carno", "checkdate", "ds" }) {
			d.put(key, car.getString(key));
		}
		return ret(0, "", d).toJSONString();
	}

	/** Collect (c), price-drop reminder (r, keeping the price then) or booking (b, status 1), once per car. */
	private synchronized String personDo(Map<String, String> p) {
		JSONObject car = mServer.mCar.car(String.valueOf(p.get("carid")));
		String type = p.get("type");
		if (!buyer(p.get("cusid"))) {
			return ret(1, "请先登录", "").toJSONString();
		}
		if (car == null) {
			return ret(1, "车源不存在", "").toJSONString();
		}
		if (record(car, p.get("cusid"), type) == null) {
			JSONObject r = newRecord(car, p.get("cusid"), type);
			if (type.equals("r")) {
				r.put("price", car.getDoubleValue("cp"));
			} else if (type.equals("b")) {
				r.put("status", "1");
			}
		}
		return ret(0, "", "").toJSONString();
	}

	/** An offer, or a raised one, below the car's price. */
	private synchronized String cutPrice(Map<String, String> p) {
		JSONObject car = mServer.mCar.car(String.valueOf(p.get("carid")));
		if (!buyer(p.get("cusid"))) {
			return ret(1, "请先登录", "").toJSONString();
		}
		if (car == null) {
			return ret(1, "车源不存在", "").toJSONString();
		}
		double offer;
		try {
			offer = Double.parseDouble(p.get("price"));
		} catch (RuntimeException e) {
			return ret(1, "报价不符合规范", "").toJSONString();
		}
		if (offer <= 0) {
			return ret(1, "报价不符合规范", "").toJSONString();
		}
		if (offer >= car.getDoubleValue("cp")) {
			return ret(1, "报价不能高于车价", "").toJSONString();
		}
		JSONObject r = record(car, p.get("cusid"), "p");
		(r != null ? r : newRecord(car, p.get("cusid"), "p")).put("price", p.get("price"));
		return ret(0, "", "").toJSONString();
	}

	/** The buyer's records of one kind (or), newest first, page pa of ma; Msg is the total. Price drops only once the price fell. */
	private synchronized String personList(Map<String, String> p) {
		String cusid = p.get("cusid");
		String type = p.get("or");
		if (!buyer(cusid)) {
			return ret("1", "请先登录", "").toJSONString();
		}
		List<JSONObject[]> mine = new ArrayList<JSONObject[]>();
		for (JSONObject car : mServer.mCar.mCars) {
			for (Object o : persons(car)) {
				JSONObject r = (JSONObject) o;
				if (r.getString("cusid").equals(cusid) && r.getString("type").equals(type)
						&& !("r".equals(type) && car.getDoubleValue("cp") >= r.getDoubleValue("price"))) {
					mine.add(new JSONObject[] { car, r });
				}
			}
		}
		mine.sort((a, b) -> b[1].getIntValue("no") - a[1].getIntValue("no"));
		int ma = Integer.parseInt(p.get("ma"));
		int from = Math.min(mine.size(), Integer.parseInt(p.get("pa")) * ma);
		JSONArray rows = new JSONArray();
		for (JSONObject[] carAndRecord : mine.subList(from, Math.min(mine.size(), from + ma))) {
			rows.add(row(carAndRecord[0], carAndRecord[1]));
		}
		return ret("0", mine.size(), rows).toJSONString();
	}

	/** Deletes a collection (type c) or a subscription (type s) of the buyer by its detailid. */
	private synchronized String personUndo(Map<String, String> p) {
		String cusid = p.get("cusid");
		String id = String.valueOf(p.get("id"));
		boolean done = false;
		if (!buyer(cusid)) {
			return ret("1", "", "请先登录").toJSONString();
		} else if ("c".equals(p.get("type"))) {
			for (JSONObject car : mServer.mCar.mCars) {
				JSONObject r = record(car, cusid, "c");
				done |= r != null && r.getString("detailid").equals(id) && persons(car).remove(r);
			}
		} else if ("s".equals(p.get("type"))) {
			done = mServer.mCar.mBooks.removeIf(b -> id.equals(b.getString("detailid")) && cusid.equals(b.getString("cusid")));
		}
		return (done ? ret("0", "", "删除成功") : ret("1", "", "记录不存在")).toJSONString();
	}

	/** The buyer's subscriptions as svr/personbook stored them. */
	private String bookList(Map<String, String> p) {
		if (!buyer(p.get("cusid"))) {
			return ret(1, "请先登录", null).toJSONString();
		}
		JSONArray books = new JSONArray();
		for (JSONObject b : mServer.mCar.mBooks) {
			if (b.getString("cusid").equals(p.get("cusid"))) {
				JSONObject d = new JSONObject(true);
				d.put("pl", b.getString("citys"));
				d.put("pricemm", b.getString("pricemm"));
				d.put("con", b.getString("con"));
				d.put("detailid", b.getString("detailid"));
				books.add(d);
			}
		}
		return ret(0, "", books).toJSONString();
	}

	/** Whether cusid is a user's Id, as Login answers it. */
	private boolean buyer(String cusid) {
		for (JSONObject user : mServer.mBm.mUsers.values()) {
			if (user.getString("Id").equals(cusid)) {
				return true;
			}
		}
		return false;
	}

	/** The buyers' records on a car, made on first use. */
	private static JSONArray persons(JSONObject car) {
		if (!car.containsKey("persons")) {
			car.put("persons", new JSONArray());
		}
		return car.getJSONArray("persons");
	}

	private static JSONObject record(JSONObject car, String cusid, String type) {
		for (Object o : persons(car)) {
			JSONObject r = (JSONObject) o;
			if (r.getString("cusid").equals(cusid) && r.getString("type").equals(type)) {
				return r;
			}
		}
		return null;
	}

	private JSONObject newRecord(JSONObject car, String cusid, String type) {
		JSONObject r = new JSONObject(true);
		int no = mNo.incrementAndGet();
		r.put("detailid", "D" + no);
		r.put("no", no);
		r.put("cusid", cusid);
		r.put("type", type);
		persons(car).add(r);
		return r;
	}

	/** A list row: the car's fields the lists read, with the record's own by kind. */
	private static JSONObject row(JSONObject car, JSONObject r) {
		JSONObject d = new JSONObject(true);
		for (String key : new String[] { "id", "na", "ds", "cp", "cw", "cn", "cf", "ct", "imgs" }) {
			d.put(key, car.getString(key));
		}
		switch (r.getString("type")) {
		case "c":
			d.put("detailid", r.getString("detailid"));
			break;
		case "r":
			d.put("cltdate", r.getDoubleValue("price"));
			d.put("newprice", car.getDoubleValue("cp"));
			break;
		case "b":
			d.put("status", r.getString("status"));
			d.put("bedate", r.getString("bedate"));
			d.put("beplace", r.getString("beplace"));
			break;
		case "p":
			double sum = 0;
			int num = 0;
			for (Object o : persons(car)) {
				if (((JSONObject) o).getString("type").equals("p")) {
					sum += ((JSONObject) o).getDoubleValue("price");
					num++;
				}
			}
			d.put("cutprice", r.getString("price"));
			d.put("cutnum", String.valueOf(num));
			d.put("cutavgprice", String.format("%.2f", sum / num));
			d.put("carstatus", car.getString("carstatus"));
			break;
		}
		return d;
	}
}
