/*
 * The stand-in server's insurance calls (CarService.svc/...): users with phone, password and
 * token, SMS codes (printed on the console), log-in, register, password reset, the account
 * overview and the version check. Answers use the {"Ret","Msg","Data"} envelope the app reads.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.StandInServer.newId;
import static server.StandInServer.ret;
import static server.StandInServer.wrap;

public class BmService {

	private final StandInServer mServer;
	private final Random mRandom = new Random();

	/** Users by phone. */
	final Map<String, JSONObject> mUsers = new ConcurrentHashMap<String, JSONObject>();
	/** Sent SMS codes by code id: {phone, code}. */
	final Map<String, String[]> mCodes = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> mLastCodes = new ConcurrentHashMap<String, String>();

	BmService(StandInServer server) throws IOException {
		mServer = server;
		for (Object o : JSON.parseArray(server.seed("users.json"))) {
			newUser((JSONObject) o);
		}
		server.mBmCalls.put("sendphonecode", (method, args, body) -> {
			String phone = args[0];
			if (!phone.matches("1\\d{10}")) {
				return ret(1, "手机号码格式不正确", "").toJSONString();
			}
			String codeId = String.valueOf(100000 + mRandom.nextInt(900000));
			String code = String.format("%04d", mRandom.nextInt(10000));
			mCodes.put(codeId, new String[] { phone, code });
			mLastCodes.put(phone, code);
			System.out.println("stand-in SMS to " + phone + ": 验证码 " + code);
			return ret(0, "", codeId).toJSONString();
		});
		server.mBmCalls.put("regist", (method, args, body) -> {
			JSONObject cus = JSON.parseObject(body).getJSONObject("cus");
			String phone = cus.getString("CusPhone");
			JSONObject answer;
			if (!codeMatches(args[0], args[1], phone)) {
				answer = ret(1, "验证码错误", "");
			} else if (mUsers.containsKey(phone)) {
				answer = ret(1, "该手机号已注册", "");
			} else {
				JSONObject user = new JSONObject();
				user.put("CusPhone", phone);
				user.put("CusPwd", cus.getString("CusPwd"));
				user.put("CusEmail", cus.getString("CusEmail"));
				user.put("CusRecPhone", cus.getString("CusRecPhone"));
				newUser(user);
				mCodes.remove(args[0]);
				answer = ret(0, "注册成功", loginData(user));
			}
			return wrap("RegistResult", answer);
		});
		server.mBmCalls.put("resetpwd", (method, args, body) -> {
			JSONObject user = mUsers.get(args[0]);
			if (!codeMatches(args[1], args[2], args[0])) {
				return ret(1, "验证码错误", "").toJSONString();
			}
			if (user == null) {
				return ret(1, "该手机号未注册", "").toJSONString();
			}
			user.put("CusPwd", args[3]);
			mCodes.remove(args[1]);
			return ret(0, "密码修改成功", "").toJSONString();
		});
		server.mBmCalls.put("Login", (method, args, body) -> {
			JSONObject user = mUsers.get(args[0]);
			if (user == null || args.length < 2 || !user.getString("CusPwd").equals(args[1])) {
				return ret(1, "手机号或密码错误", "").toJSONString();
			}
			user.put("CusToken", newId());
			return ret(0, "", loginData(user)).toJSONString();
		});
		server.mBmCalls.put("GetSelfCenter", (method, args, body) -> {
			JSONObject user = user(args);
			if (user == null) {
				return ret(1, "登录已过期，请重新登录", "").toJSONString();
			}
			JSONObject d = new JSONObject();
			d.put("id", user.getString("Id"));
			for (String key : new String[] { "CusName", "CusPhone", "CusSex", "CusCardid", "CusEmail", "CusP", "CusC",
					"CusX", "CusD", "CusQQ" }) {
				d.put(key.toLowerCase(), user.getString(key));
			}
			d.put("vipid", user.getString("VipId"));
			d.put("Balance", user.getString("Balance"));
			d.put("CashId", user.containsKey("CashId") ? user.getString("CashId") : "无提现进度");
			int[] counts = new int[4];
			JSONArray vouchers = user.getJSONArray("Vouchers");
			for (int i = 0; vouchers != null && i < vouchers.size(); i++) {
				counts[0]++;
				counts[1 + vouchers.getJSONObject(i).getIntValue("IsCan")]++;
			}
			d.put("countall", String.valueOf(counts[0]));
			d.put("countcan", String.valueOf(counts[1]));
			d.put("countused", String.valueOf(counts[2]));
			d.put("countvalid", String.valueOf(counts[3]));
			return ret(0, "", d).toJSONString();
		});
		server.mBmCalls.put("GetVersion", (method, args, body) -> {
			JSONObject version = JSON.parseObject(server.seed("version.json"));
			version.put("NewVersionLink", server.bmBase() + version.getString("NewVersionLink"));
			return ret(0, "", version).toJSONString();
		});
	}

	/** The last code the SMS gateway (the console) sent to this phone, or null. */
	public String lastCode(String phone) {
		return mLastCodes.get(phone);
	}

	/** A new user with this phone and password, as registering makes one; returns it. */
	public JSONObject newUser(String phone, String password) {
		JSONObject user = new JSONObject();
		user.put("CusPhone", phone);
		user.put("CusPwd", password);
		newUser(user);
		return user;
	}

	private void newUser(JSONObject user) {
		user.put("Id", UUID.randomUUID().toString());
		user.put("CusToken", newId());
		if (!user.containsKey("Balance")) {
			user.put("Balance", "0");
		}
		mUsers.put(user.getString("CusPhone"), user);
	}

	/** The user a {uid}/{token} pair names, or null when the token is not the user's. */
	JSONObject user(String[] args) {
		for (JSONObject user : mUsers.values()) {
			if (args.length >= 2 && user.getString("Id").equals(args[0]) && user.getString("CusToken").equals(args[1])) {
				return user;
			}
		}
		return null;
	}

	private boolean codeMatches(String codeId, String code, String phone) {
		String[] sent = mCodes.get(codeId);
		return sent != null && sent[0].equals(phone) && sent[1].equals(code);
	}

	/** What Login (and a new registration) answers about the user. */
	private JSONObject loginData(JSONObject user) {
		JSONObject d = new JSONObject();
		d.put("Id", user.getString("Id"));
		d.put("CusToken", user.getString("CusToken"));
		for (String key : new String[] { "CusCardidImg1", "CusCardidImg2", "CusDirverImg1", "CusDirverImg2",
				"CusDivingImg1", "CusDivingImg2", "OrderId", "OrderPrea" }) {
			d.put(key, user.containsKey(key) ? user.getString(key) : "");
		}
		return d;
	}
}
