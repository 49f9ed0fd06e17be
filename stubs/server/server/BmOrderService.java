/*
 * The stand-in server's insurance buying calls (CarService.svc/...): the gift voucher for
 * completing the documents, photo upload, the documents on the profile, the companies and their
 * coverage, orders (chosen coverage, or by phone), the quote wait with its countdown, urging and
 * complaints, re-uploaded documents, the quote's fees with the user's vouchers, and the Ping++
 * charge of pingxxcharge.aspx (served outside CarService.svc, see StandInServer.serveBm).
 *
 * Orders live in the user's "Orders", vouchers in the user's "Vouchers" (see BmService). The
 * stand-in quotes an order itself when its countdown ends: first it checks the document photos
 * (too small to read: sent back, OrderPrea "1"), then it prices the chosen coverage with
 * seed/insurance_prices.json (OrderPrea "3"):
 *   原价 OrderOrgFee = the sum of Prices[InsId], each raised by NoDeductibleRate with 不计免赔;
 *   市场价 OrderComFee = 原价 x CompanyRates[ComId];  优惠价 OrderFee = 市场价 x OurRate.
 * An order by phone has no coverage to price: it waits for the hotline (never quoted here), so
 * its countdown runs out and the user may urge, urge again and complain.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static server.StandInServer.find;
import static server.StandInServer.list;
import static server.StandInServer.newId;
import static server.StandInServer.ret;
import static server.StandInServer.wrap;

public class BmOrderService {

	/** Seconds an order waits for its quote, counted again after each urge; tests shorten it. */
	public int mCountdown = 600;
	/** Document photos narrower or lower than this (pixels) can't be read: sent back. */
	static final int MIN_DOC_SIDE = 100;
	static final String EXPIRED = "登录已过期，请重新登录";

	private final StandInServer mServer;
	private final BmService mBm;
	private final JSONArray mCompanies;
	private final JSONObject mPrices;
	private final JSONObject mGifts;
	private final AtomicInteger mNextOrder = new AtomicInteger(1000);

	BmOrderService(StandInServer server) throws IOException {
		mServer = server;
		mBm = server.mBm;
		mCompanies = JSON.parseArray(server.seed("companies.json"));
		mPrices = JSON.parseObject(server.seed("insurance_prices.json"));
		mGifts = JSON.parseObject(server.seed("give_ext.json"));
		final JSONArray types = JSON.parseArray(server.seed("insurance_types.json"));
		for (Object o : mCompanies) {
			String id = ((JSONObject) o).getString("Id");
			File logo = new File(server.mSeedDir, "logos/" + id + ".png");
			if (logo.isFile()) {
				server.mImages.put(id, Files.readAllBytes(logo.toPath()));
			}
		}

		server.mBmCalls.put("GetGiveExt", (method, args, body) -> {
			JSONObject user = mBm.user(args);
			JSONObject gift = args.length > 2 ? mGifts.getJSONObject(args[2]) : null;
			if (user == null || gift == null) {
				return ret(1, user == null ? EXPIRED : "没有这种赠送代金券", "").toJSONString();
			}
			JSONObject voucher = null;
			for (Object o : list(user, "Vouchers")) {
				if (gift.getString("ExtName").equals(((JSONObject) o).getString("ExtRemark"))) {
					voucher = (JSONObject) o;
				}
			}
			if (voucher == null) {
				voucher = new JSONObject(true);
				voucher.put("Id", newId());
				voucher.put("ExtKind", gift.getString("ExtKind"));
				voucher.put("ExtReson", gift.getString("UseRule"));
				voucher.put("ExtFee", gift.getString("Fee"));
				long end = System.currentTimeMillis() + gift.getLongValue("Days") * 86400000L;
				voucher.put("ExtEndDate", "/Date(" + end + "+0800)/");
				voucher.put("IsCan", "0");
				voucher.put("ExtRemark", gift.getString("ExtName"));
				list(user, "Vouchers").add(voucher);
			}
			JSONObject d = new JSONObject(true);
			d.put("ExtName", voucher.getString("ExtRemark"));
			d.put("UseRule", voucher.getString("ExtReson"));
			d.put("Fee", voucher.getString("ExtFee"));
			return ret(0, "", d).toJSONString();
		});
		server.mBmCalls.put("UploadImage", (method, args, body) -> {
			String pic = JSON.parseObject(body).getString("pic");
			byte[] bytes = pic == null ? null : Base64.getMimeDecoder().decode(pic);
			JSONObject answer;
			if (mBm.user(args) == null) {
				answer = ret(1, EXPIRED, "");
			} else if (picture(bytes) == null) {
				answer = ret(1, "图片格式不正确", "");
			} else {
				String id = newId();
				mServer.mImages.put(id, bytes);
				answer = ret(0, "", id);
			}
			return wrap("UploadImageResult", answer);
		});
		server.mBmCalls.put("FinishImgs", (method, args, body) -> {
			JSONObject cus = JSON.parseObject(body).getJSONObject("cus");
			JSONObject user = mBm.user(new String[] { cus.getString("Id"), args[0] });
			JSONObject answer;
			if (user == null) {
				answer = ret(1, EXPIRED, "");
			} else if (!stored(cus.getString("CusCardidImg1"), cus.getString("CusDivingImg1"))) {
				answer = ret(1, "请先上传证件照片", "");
			} else {
				user.put("CusCardidImg1", cus.getString("CusCardidImg1"));
				user.put("CusDivingImg1", cus.getString("CusDivingImg1"));
				answer = ret(0, "", "资料完善成功");
			}
			return wrap("FinishImgsResult", answer);
		});
		server.mBmCalls.put("GetCompanyAll", (method, args, body) ->
				(mBm.user(args) == null ? ret(1, EXPIRED, "") : ret(0, "", mCompanies)).toJSONString());
		server.mBmCalls.put("GetInsuranceType", (method, args, body) ->
				(mBm.user(args) == null ? ret(1, EXPIRED, "") : ret(0, "", types)).toJSONString());
		server.mBmCalls.put("InsOrderInsert", (method, args, body) ->
				wrap("InsOrderInsertResult", newOrder(args, JSON.parseObject(body), true)));
		server.mBmCalls.put("InsOrderBackerHelpInsert", (method, args, body) ->
				wrap("InsOrderBackerHelpInsertResult", newOrder(args, JSON.parseObject(body), false)));
		server.mBmCalls.put("GetRemainTime", (method, args, body) -> {
			JSONObject user = mBm.user(args);
			JSONObject order = order(user, args.length > 2 ? args[2] : null);
			if (order == null) {
				return noOrder(user);
			}
			long leave = Math.floorDiv(order.getLongValue("LeaveEnd") - System.currentTimeMillis(), 1000L);
			if (leave <= 0 && "0".equals(order.getString("OrderPrea")) && !order.getJSONArray("insdetail").isEmpty()) {
				quote(user, order);
			}
			JSONObject d = new JSONObject(true);
			d.put("com_detail", comDetail(order));
			d.put("OrderAlterMsg", order.getString("OrderAlterMsg"));
			d.put("OrderStatus", order.getString("OrderStatus"));
			d.put("OrderLeave", (int) leave);
			d.put("OrderPrea", order.getString("OrderPrea"));
			// an order by phone has no company yet: its ComName goes out as null
			return JSON.toJSONString(ret(0, "", d), SerializerFeature.WriteMapNullValue);
		});
		// urge, urge again, complain: each moves OrderStatus on and counts down again
		String[][] urges = { { "InsOrderFirst", "1", "已为您催单，请耐心等待报价" },
				{ "InsOrderSecond", "2", "已再次为您催单，仍未报价可以投诉" },
				{ "InsOrderAlter", "3", "投诉已受理，客服将电话联系您" } };
		for (final String[] urge : urges) {
			server.mBmCalls.put(urge[0], (method, args, body) -> {
				JSONObject user = mBm.user(args);
				JSONObject order = order(user, args.length > 2 ? args[2] : null);
				if (order == null) {
					return noOrder(user);
				}
				order.put("OrderStatus", urge[1]);
				order.put("OrderAlterMsg", urge[2]);
				countDown(order);
				JSONObject d = new JSONObject();
				d.put("OrderMsg", urge[2]);
				return ret(0, "", d).toJSONString();
			});
		}
		server.mBmCalls.put("UpdateImgs", (method, args, body) -> {
			JSONObject user = mBm.user(args);
			JSONObject order = order(user, args.length > 4 ? args[2] : null);
			if (order == null) {
				return noOrder(user);
			}
			if (!"1".equals(order.getString("OrderPrea"))) {
				return ret(1, "该订单无需重新上传证件", "").toJSONString();
			}
			if (!stored(args[3], args[4])) {
				return ret(1, "请先上传证件照片", "").toJSONString();
			}
			order.put("OrderCardidImg1", args[3]);
			order.put("OrderDivingImg1", args[4]);
			order.put("OrderAlterMsg", "证件已更新，请等待报价");
			countDown(order);
			prea(user, order, "0");
			return ret(0, "", "").toJSONString();
		});
		server.mBmCalls.put("GotoPay", (method, args, body) -> {
			JSONObject user = mBm.user(args);
			JSONObject order = order(user, args.length > 2 ? args[2] : null);
			if (order == null) {
				return noOrder(user);
			}
			if (order.getString("OrderFee").isEmpty()) {
				return ret(1, "订单尚未报价", "").toJSONString();
			}
			JSONObject d = new JSONObject(true);
			for (String key : new String[] { "Id", "OrderNo", "OrderOrgFee", "OrderComFee", "OrderFee", "OrderPrea" }) {
				d.put(key, order.getString(key));
			}
			BigDecimal[] vouchers = vouchers(user, order);
			d.put("OrderVoucherFee", money(vouchers[0]));
			d.put("OrderVoucherFee1", money(vouchers[1]));
			d.put("OrderVoucherFee2", money(vouchers[2]));
			d.put("com_detail", comDetail(order));
			return ret(0, "", d).toJSONString();
		});
		// the query string of pingxxcharge.aspx comes as the body
		server.mBmCalls.put("pingxxcharge.aspx", (method, args, query) -> {
			Map<String, String> q = new HashMap<String, String>();
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			JSONObject user = mBm.user(new String[] { q.get("uid"), q.get("token") });
			JSONObject order = order(user, q.get("orderid"));
			if (order == null) {
				return noOrder(user);
			}
			if (order.getString("OrderFee").isEmpty()) {
				return ret(1, "订单尚未报价", "").toJSONString();
			}
			BigDecimal amount = new BigDecimal(order.getString("OrderFee"));
			if ("1".equals(q.get("useext"))) {
				amount = amount.subtract(vouchers(user, order)[0]);
			}
			JSONObject charge = new JSONObject(true);
			charge.put("id", "ch_" + newId());
			charge.put("object", "charge");
			charge.put("livemode", false);
			charge.put("paid", false);
			charge.put("channel", q.get("channel"));
			charge.put("order_no", order.getString("OrderNo"));
			charge.put("amount", amount.movePointRight(2).intValue());
			charge.put("currency", "cny");
			charge.put("subject", "保盟车险");
			// Data "" tells the app the order is paid already
			return ret(0, "", order.getString("OrderDoneTime").isEmpty() ? charge.toJSONString() : "").toJSONString();
		});
	}

	/** A new order from InsOrderInsert (with its chosen coverage) or InsOrderBackerHelpInsert. */
	private JSONObject newOrder(String[] args, JSONObject request, boolean chosen) {
		JSONObject user = mBm.user(args);
		JSONObject main = request.getJSONObject("insmain");
		JSONArray detail = chosen ? request.getJSONArray("insdetail") : new JSONArray();
		if (user == null) {
			return ret(1, EXPIRED, "");
		}
		if (!stored(main.getString("OrderCardidImg1"), main.getString("OrderDivingImg1"))) {
			return ret(1, "请先上传证件照片", "");
		}
		if (detail == null || (chosen && detail.isEmpty())) {
			return ret(1, "请选择险种", "");
		}
		for (Object o : detail) {
			JSONObject d = (JSONObject) o;
			if (company(d.getString("ComId")) == null || !mPrices.getJSONObject("Prices").containsKey(d.getString("InsId"))) {
				return ret(1, "保险公司或险种不存在", "");
			}
		}
		String id = String.valueOf(mNextOrder.incrementAndGet());
		JSONObject order = new JSONObject(true);
		order.put("Id", id);
		order.put("OrderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		order.put("ComId", chosen ? detail.getJSONObject(0).getString("ComId") : "");
		order.put("OrderCardidImg1", main.getString("OrderCardidImg1"));
		order.put("OrderDivingImg1", main.getString("OrderDivingImg1"));
		order.put("insdetail", detail);
		order.put("OrderStatus", "0");
		order.put("OrderAlterMsg", "");
		for (String fee : new String[] { "OrderOrgFee", "OrderComFee", "OrderFee", "OrderDoneTime" }) {
			order.put(fee, "");
		}
		countDown(order);
		list(user, "Orders").add(order);
		user.put("OrderId", id);
		prea(user, order, "0");
		if (chosen) {
			return ret(0, "", id);
		}
		JSONObject d = new JSONObject();
		d.put("Id", id);
		return ret(0, "", d);
	}

	/** The countdown has ended: send unreadable documents back, else price the coverage. */
	private void quote(JSONObject user, JSONObject order) {
		if (!readable(order.getString("OrderCardidImg1")) || !readable(order.getString("OrderDivingImg1"))) {
			order.put("OrderAlterMsg", "证件照片不清晰，请重新上传");
			prea(user, order, "1");
			return;
		}
		BigDecimal org = BigDecimal.ZERO;
		for (Object o : order.getJSONArray("insdetail")) {
			JSONObject d = (JSONObject) o;
			BigDecimal price = mPrices.getJSONObject("Prices").getBigDecimal(d.getString("InsId"));
			if ("1".equals(d.getString("InsSpecial"))) {
				price = price.multiply(BigDecimal.ONE.add(mPrices.getBigDecimal("NoDeductibleRate")));
			}
			org = org.add(price);
		}
		BigDecimal com = org.multiply(mPrices.getJSONObject("CompanyRates").getBigDecimal(order.getString("ComId")));
		order.put("OrderOrgFee", money(org));
		order.put("OrderComFee", money(com));
		order.put("OrderFee", money(new BigDecimal(money(com)).multiply(mPrices.getBigDecimal("OurRate"))));
		order.put("OrderAlterMsg", "报价已完成，请确认支付");
		prea(user, order, "3");
	}

	/** The user's usable vouchers for this order: {applied, gift sum, other sum}. */
	private BigDecimal[] vouchers(JSONObject user, JSONObject order) {
		BigDecimal gift = BigDecimal.ZERO;
		BigDecimal other = BigDecimal.ZERO;
		for (Object o : list(user, "Vouchers")) {
			JSONObject v = (JSONObject) o;
			String end = v.getString("ExtEndDate");
			if ("0".equals(v.getString("IsCan"))
					&& Long.parseLong(end.substring(end.indexOf('(') + 1, end.indexOf('+'))) > System.currentTimeMillis()) {
				boolean isGift = false;
				for (Object g : mGifts.values()) {
					isGift |= ((JSONObject) g).getString("ExtKind").equals(v.getString("ExtKind"));
				}
				if (isGift) {
					gift = gift.add(v.getBigDecimal("ExtFee"));
				} else {
					other = other.add(v.getBigDecimal("ExtFee"));
				}
			}
		}
		return new BigDecimal[] { gift.add(other).min(new BigDecimal(order.getString("OrderFee"))), gift, other };
	}

	/** The order's company as the wait and pay screens read it (ComName null for an order by phone). */
	private JSONArray comDetail(JSONObject order) {
		JSONObject company = company(order.getString("ComId"));
		JSONObject c = new JSONObject(true);
		c.put("Id", order.getString("ComId"));
		c.put("ComName", company == null ? null : company.getString("ComName"));
		c.put("CommRemark", company == null ? "电话投保：客服将致电为您选择保险公司和险种" : company.getString("CommRemark"));
		JSONArray a = new JSONArray();
		a.add(c);
		return a;
	}

	private JSONObject company(String id) {
		return find(mCompanies, id);
	}

	/** The user with this id (the app's uid), or null. */
	public JSONObject user(String id) {
		for (JSONObject user : mBm.mUsers.values()) {
			if (user.getString("Id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** The user's order with this id, or null. */
	public JSONObject order(JSONObject user, String id) {
		return user == null ? null : find(list(user, "Orders"), id);
	}

	/** The answer when the order asked for is not there: the login has expired, or it is not the user's. */
	private static String noOrder(JSONObject user) {
		return ret(1, user == null ? EXPIRED : "订单不存在", "").toJSONString();
	}

	/** The order's countdown starts (again). */
	private void countDown(JSONObject order) {
		order.put("LeaveEnd", System.currentTimeMillis() + mCountdown * 1000L);
	}

	/** Sets the order's state; the user's open order keeps it too, as Login answers it. */
	private static void prea(JSONObject user, JSONObject order, String prea) {
		order.put("OrderPrea", prea);
		if (order.getString("Id").equals(user.getString("OrderId"))) {
			user.put("OrderPrea", prea);
		}
	}

	/** Whether these are all ids of uploaded images. */
	private boolean stored(String... imageIds) {
		for (String id : imageIds) {
			if (id == null || !mServer.mImages.containsKey(id)) {
				return false;
			}
		}
		return true;
	}

	private boolean readable(String imageId) {
		BufferedImage image = stored(imageId) ? picture(mServer.mImages.get(imageId)) : null;
		return image != null && image.getWidth() >= MIN_DOC_SIDE && image.getHeight() >= MIN_DOC_SIDE;
	}

	private static BufferedImage picture(byte[] bytes) {
		try {
			return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
