/*
 * The stand-in server's calls behind the insurance "mine" tab (CarService.svc/...): the balance
 * turned into a voucher, the voucher lists, withdrawal accounts and withdrawals, messages,
 * policies and their images, recommendations and the profile. They keep their data on the user
 * objects of BmService: Vouchers, Orders, CashWays, Cashes, Msgs, Balance and CashId.
 * Its seed file mine.json gives users (by phone) messages and paid orders, and adds users.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import static server.StandInServer.find;
import static server.StandInServer.list;
import static server.StandInServer.newId;
import static server.StandInServer.ret;
import static server.StandInServer.wrap;

public class BmMineService {

	/** The share of a recommended user's paid order that goes to the recommender. */
	static final BigDecimal REC_RATE = new BigDecimal("0.05");
	private static final long YEAR = 365L * 24 * 3600 * 1000;

	private final StandInServer mServer;

	BmMineService(StandInServer server) throws IOException {
		mServer = server;
		seed(JSON.parseObject(server.seed("mine.json")));
		server.mBmCalls.put("FeeToExt", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			if (user == null) {
				return expired();
			}
			BigDecimal balance = new BigDecimal(user.getString("Balance"));
			if (balance.signum() <= 0) {
				return ret(1, "余额不足，无法升值", "").toJSONString();
			}
			JSONObject v = voucher(user, balance.setScale(2, RoundingMode.HALF_UP).toPlainString(), "0");
			user.put("Balance", "0");
			return ret(0, "", v.getString("Id")).toJSONString();
		});
		server.mBmCalls.put("GetExt", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			if (user == null) {
				return expired();
			}
			String isCan = "can".equals(args[2]) ? "0" : "used".equals(args[2]) ? "1" : "invalid".equals(args[2]) ? "2" : null;
			JSONArray all = list(user, "Vouchers"), page = new JSONArray();
			int size = Integer.parseInt(args[4]), from = (Integer.parseInt(args[3]) - 1) * size, n = 0;
			for (Object o : all) {
				if (isCan == null || isCan.equals(((JSONObject) o).getString("IsCan"))) {
					if (n >= from && n < from + size) {
						page.add(o);
					}
					n++;
				}
			}
			return ret(0, String.valueOf(n), page).toJSONString();
		});
		server.mBmCalls.put("GetCashWays", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			return user == null ? expired() : ret(0, "", list(user, "CashWays")).toJSONString();
		});
		server.mBmCalls.put("InsertCashWays", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			JSONObject way = JSON.parseObject(body).getJSONObject("tc");
			JSONObject answer;
			if (user == null) {
				answer = ret(1, "登录已过期，请重新登录", "");
			} else {
				way.put("Id", newId());
				if (way.getIntValue("IsDefault") == 1) {
					for (Object o : list(user, "CashWays")) {
						((JSONObject) o).put("IsDefault", 0);
					}
				}
				list(user, "CashWays").add(way);
				answer = ret(0, "", way.getString("Id"));
			}
			return wrap("InsertCashWaysResult", answer);
		});
		server.mBmCalls.put("NewCash", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			JSONObject tc = JSON.parseObject(body).getJSONObject("tc");
			BigDecimal amount = new BigDecimal(tc.getString("CashNum"));
			JSONObject answer;
			if (user == null) {
				answer = ret(1, "登录已过期，请重新登录", "");
			} else if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(user.getString("Balance"))) > 0) {
				answer = ret(1, "提现金额超出余额", "");
			} else {
				user.put("Balance", new BigDecimal(user.getString("Balance")).subtract(amount).toPlainString());
				JSONObject cash = new JSONObject();
				cash.put("Id", newId());
				for (String key : new String[] { "CashNum", "CashType", "Cash1", "Cash2", "Cash3" }) {
					cash.put(key, tc.getString(key));
				}
				cash.put("CashAskDate", date(System.currentTimeMillis()));
				cash.put("CashState", 1);
				list(user, "Cashes").add(0, cash);
				user.put("CashId", cash.getString("Id"));
				answer = ret(0, "", "");
			}
			return wrap("NewCashResult", answer);
		});
		server.mBmCalls.put("GetCashOrder", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			JSONObject cash = user == null ? null : find(list(user, "Cashes"), args[2]);
			return cash == null ? ret(1, "无此提现", "").toJSONString() : ret(0, "", cash).toJSONString();
		});
		server.mBmCalls.put("GetCashList", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			if (user == null) {
				return expired();
			}
			JSONArray items = new JSONArray();
			for (Object o : list(user, "Cashes")) {
				JSONObject cash = (JSONObject) o, item = new JSONObject();
				item.put("Id", cash.getString("Id"));
				item.put("Cash", cash.getString("CashNum"));
				item.put("Cash1", cash.getString("Cash1"));
				item.put("Cash2", cash.getString("Cash2"));
				item.put("Cash3", cash.getString("Cash3"));
				item.put("CashDate", cash.getString("CashAskDate"));
				items.add(item);
			}
			return ret(0, "", items).toJSONString();
		});
		server.mBmCalls.put("GetMsgList", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			return user == null ? expired() : ret(0, "", list(user, "Msgs")).toJSONString();
		});
		server.mBmCalls.put("DelMsg", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			JSONObject msg = user == null ? null : find(list(user, "Msgs"), args[2]);
			if (msg == null) {
				return ret(1, "无此消息", "").toJSONString();
			}
			list(user, "Msgs").remove(msg);
			return ret(0, "", "").toJSONString();
		});
		server.mBmCalls.put("GetOrderList", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			return user == null ? expired() : ret(0, "", list(user, "Orders")).toJSONString();
		});
		server.mBmCalls.put("GetInsOrderImg", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			JSONObject order = user == null ? null : find(list(user, "Orders"), args[2]);
			if (order == null || !order.containsKey("OrderImg")) {
				return ret(1, "保单尚未出单", "").toJSONString();
			}
			return ret(0, "", order.getString("OrderImg")).toJSONString();
		});
		server.mBmCalls.put("GetRecList", (method, args, body) -> {
			JSONObject user = mServer.mBm.user(args);
			if (user == null) {
				return expired();
			}
			JSONArray items = new JSONArray();
			for (JSONObject rec : mServer.mBm.mUsers.values()) {
				if (!user.getString("CusPhone").equals(rec.getString("CusRecPhone"))) {
					continue;
				}
				for (Object o : list(rec, "Orders")) {
					JSONObject order = (JSONObject) o, item = new JSONObject();
					if (order.getString("OrderDoneTime").isEmpty()) {
						continue;
					}
					item.put("CusName", rec.containsKey("CusName") ? rec.getString("CusName") : rec.getString("CusPhone"));
					item.put("OrderDoneTime", order.getString("OrderDoneTime"));
					item.put("OrderForParent", new BigDecimal(order.getString("OrderFee")).multiply(REC_RATE)
							.setScale(2, RoundingMode.HALF_UP).toPlainString());
					items.add(item);
				}
			}
			return ret(0, "", items).toJSONString();
		});
		server.mBmCalls.put("FinishInfo", (method, args, body) -> {
			JSONObject cus = JSON.parseObject(body).getJSONObject("cus");
			JSONObject user = mServer.mBm.user(new String[] { cus.getString("Id"), args[0] });
			JSONObject answer = ret(1, "登录已过期，请重新登录", "");
			if (user != null) {
				for (String key : new String[] { "CusName", "CusSex", "CusCardid", "CusGetFeeCardName", "CusGetFeeCardNo",
						"CusEmail", "CusP", "CusC", "CusX", "CusD" }) {
					user.put(key, cus.getString(key));
				}
				answer = ret(0, "", "");
			}
			return wrap("FinishInfoResult", answer);
		});
	}

	/** Gives the users of the seed their messages and paid orders, and adds its new users. */
	private void seed(JSONObject seed) {
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			mServer.mBm.newUser(u.getString("CusPhone"), u.getString("CusPwd")).putAll(u);
		}
		for (Object o : seed.getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			message(mServer.mBm.mUsers.get(m.getString("phone")), m.getString("PushTitle"), m.getString("PushContent"));
		}
		for (Object o : seed.getJSONArray("orders")) {
			JSONObject d = (JSONObject) o;
			order(mServer.mBm.mUsers.get(d.getString("phone")), d.getString("OrderNo"), d.getString("OrderFee"),
					d.getString("OrderImg"));
		}
	}

	/** A new voucher of the user worth fee, IsCan "0" usable, "1" used, "2" expired; a year to run. */
	public static JSONObject voucher(JSONObject user, String fee, String isCan) {
		JSONObject v = new JSONObject();
		v.put("Id", newId());
		v.put("ExtKind", "升值代金券");
		v.put("ExtReson", "购买车险时抵扣保费");
		v.put("ExtFee", fee);
		v.put("ExtEndDate", date(System.currentTimeMillis() + YEAR));
		v.put("IsCan", isCan);
		list(user, "Vouchers").add(v);
		return v;
	}

	/** A message pushed to the user now. */
	public static JSONObject message(JSONObject user, String title, String content) {
		JSONObject m = new JSONObject();
		m.put("Id", newId());
		m.put("PushTitle", title);
		m.put("PushContent", content);
		m.put("PushDate", date(System.currentTimeMillis()));
		list(user, "Msgs").add(0, m);
		return m;
	}

	/**
	 * An order of the user, as the back office makes them: paid now with its policy image (served as
	 * image/<image>.png, from a seed file), or unpaid when image is null.
	 */
	public static JSONObject order(JSONObject user, String orderNo, String fee, String image) {
		JSONObject order = new JSONObject();
		order.put("Id", newId());
		order.put("OrderNo", orderNo);
		order.put("OrderFee", fee);
		order.put("OrderPrea", image == null ? "3" : "5");
		order.put("OrderStatus", "0");
		order.put("OrderDoneTime", image == null ? "" : date(System.currentTimeMillis()));
		if (image != null) {
			order.put("OrderImg", image);
		}
		list(user, "Orders").add(order);
		return order;
	}

	/** A date as the back end writes it: "/Date(ms+0800)/". */
	static String date(long ms) {
		return "/Date(" + ms + "+0800)/";
	}

	private static String expired() {
		return ret(1, "登录已过期，请重新登录", "").toJSONString();
	}
}
