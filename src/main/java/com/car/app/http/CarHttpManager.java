/*
 * Wraps the used-car back end's HTTP endpoints: each request method builds one request (a GET with
 * a query or path, a form POST, or a JSON body), sends it asynchronously through a new xUtils
 * HttpUtils client, and reports the outcome to a caller-supplied listener as a string. Requests go
 * to one of two hosts: Constants.CAR_BASE_HTTP (held in HTTP_HOST) for the /svr and
 * /public/uploads paths, and Constants.BASE_HTTP for the CarService.svc paths. The seven methods
 * that log in, register, reset a password or fetch a code read a JSON envelope with Ret, Data and
 * Msg and pass on Data or Msg; the rest pass the raw body on, so the caller parses it. Transport
 * failures and unreadable envelopes both reach onFail with the same fixed message. The shared
 * instance keeps no per-request state, so calls are independent and may overlap.
 */
package com.car.app.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
 * 二手车接口
 */

public class CarHttpManager {
	/**
	 * Lazily created shared instance; it only gives callers one access point, since every request
	 * builds its own client and callback.
	 */
	private static CarHttpManager mHttpManager = null;

	/**
	 * Synchronized so two threads asking at the same moment cannot each create an instance.
	 */
	public static synchronized CarHttpManager getInstance() {
		if (mHttpManager == null) {
			mHttpManager = new CarHttpManager();
		}
		return mHttpManager;
	}

	/**
	 * Host for the /svr endpoints and the /public/uploads JSON files; the CarService.svc calls use
	 * Constants.BASE_HTTP instead, so a method that changes host must change this prefix, not only
	 * its path.
	 */
	private static final String HTTP_HOST = Constants.CAR_BASE_HTTP;

	/**
	 * 擒客登陆
	 *
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void loginSale(String username, String password, final HttpRequestListener listener) {
		// The client is created per call with a 15000 ms timeout, so the cache setting below
		// affects only this request and leaves other calls alone.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// The values are percent-encoded, so a password with "&", "#", "%" or "+" reaches the
		// server whole; the same holds for the buyer's log-in and reset below.
		String requestUrl = HTTP_HOST + "/svr/userlogin?phone=" + Uri.encode(username)
				+ "&pwd=" + Uri.encode(password);
		// send returns at once; the result arrives later through one of the two callbacks below,
		// so the caller must not expect it on return.
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The library's error text goes only to the log; the listener always gets
						// the same generic message, so callers cannot tell a timeout from an HTTP
						// error.
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							// The body must be a JSON object; a plain-text or HTML error page
							// throws here and ends in the catch below.
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							// Ret is read as a string, trimmed and upper-cased before the compare,
							// so " 0 " and a numeric 0 both count as success, while "00" or "1" go
							// to the Msg branch.
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								// Only the Data field's string form goes to the listener, not the
								// whole envelope.
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							// Reached when Ret, Data or Msg is missing or the body is not JSON; a
							// missing Msg on a rejected login therefore shows as the network
							// message, not as a server reason.
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 登陆
	 *
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void login(String username, String password, final CarHttpRequestListener listener) {
		// Logs in against the CarService.svc host with both credentials as path segments rather
		// than query parameters.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// Uri.encode also escapes "/", so a password such as "a/b" is sent as "a%2Fb" and stays
		// one segment instead of adding a path level.
		String requestUrl = Constants.BASE_HTTP + "/CarService.svc/Login/" + Uri.encode(username)
				+ "/" + Uri.encode(password);
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							// Same envelope rule as the other log-in: the trimmed, upper-cased Ret
							// must equal "0" before Data is handed on.
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 获取手机验证码
	 *
	 * @param phoneNum
	 * @param listener
	 */
	public void getPhoneMsg(String phoneNum, final CarHttpRequestListener listener) {
		// Requests a text-message code for the given number; the Data returned on success is
		// passed to the listener as is.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// The number is appended raw as the last path segment, so it must contain only characters
		// that are legal in a path.
		String requestUrl = Constants.BASE_HTTP + "/CarService.svc/sendphonecode/" + phoneNum;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								// Callers use this Data string as the result; a Ret other than "0"
								// goes to onFail with the server's Msg.
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 忘记密码
	 *
	 * @param phoneNum
	 * @param codeId
	 * @param codeMsg
	 * @param password
	 * @param listener
	 */
	public void forgetPassword(String phoneNum, String codeId, String codeMsg, String password, final HttpRequestListener listener) {
		// Resets a password on the CarService.svc host; all four values travel in the URL path,
		// not in a body.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// Segment order is phone, code id, code, new password, and the server reads them by
		// position, so swapping arguments sends a different request; only the password is encoded.
		String requestUrl = Constants.BASE_HTTP + "/CarService.svc/resetpwd/" + phoneNum
				+ "/" + codeId
				+ "/" + codeMsg
				+ "/" + Uri.encode(password);
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								// As with log-in, only the Data part of the envelope is passed on
								// when the trimmed Ret equals "0".
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 擒客忘记密码
	 *
	 * @param phoneNum
	 * @param codeId
	 * @param codeMsg
	 * @param password
	 * @param listener
	 */
	public void saleForgetPassword(String phoneNum, String codeId, String codeMsg, String password, final HttpRequestListener listener) {
		// Resets the password on the HTTP_HOST side; unlike forgetPassword the values go as form
		// fields in a POST body.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		String requestUrl = Constants.CAR_BASE_HTTP + "/svr/userpwdreset";
		// The code id is sent under the field name "flag" and the typed code under "phonecode";
		// these names are what the endpoint reads.
		params.addBodyParameter("flag", codeId);
		params.addBodyParameter("phonecode", codeMsg);
		params.addBodyParameter("phone", phoneNum);
		params.addBodyParameter("pwd", password);
		// A POST with form parameters; the cache setting above has no effect on how the fields are
		// sent.
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 注册
	 *
	 * @param phoneNum
	 * @param codeID
	 * @param msgCode
	 * @param password
	 * @param listener
	 */
	public void register(String phoneNum, String codeID, String msgCode
			, String password, final CarHttpRequestListener listener) {
		// No cache expiry is set here; the request is a PUT, which the client does not serve from
		// a cached GET result.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		// The code id and the typed code are path segments, while the phone and password go in the
		// JSON body built below.
		String requestUrl = Constants.BASE_HTTP + "/CarService.svc/regist/"
				+ codeID + "/" + msgCode;
		// The body is the nested object {"cus":{"CusPhone":...,"CusPwd":...}}; the server expects
		// the inner object under the key "cus".
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();
		try {
			obj.put("CusPhone", phoneNum);
			obj.put("CusPwd", password);
			objAll.put("cus", obj);
			// The JSON is encoded as UTF-8 and the content type is set to JSON, so the server does
			// not read the body as form fields.
			params.setBodyEntity(new StringEntity(objAll.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			// If building the body throws, the error is only printed and the PUT is still sent
			// without a JSON body.
			e.printStackTrace();
		}

		// Registration is the only PUT in this class; the other writes are POSTs.
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// This endpoint wraps the usual envelope inside RegistResult; that
							// field is read as a string and parsed again, so Ret, Data and Msg are
							// looked up one level down.
							JSONObject registObject = new JSONObject(object.getString("RegistResult"));
							// A response without RegistResult throws here and reaches the catch,
							// so the listener gets the generic network message.
							String mRet = registObject.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = registObject.getString("Data");
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(registObject.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}


	/**
	 * 擒客注册
	 *
	 * @param phoneNum
	 * @param codeID
	 * @param msgCode
	 * @param password
	 * @param listener
	 */
	public void saleRegister(String phoneNum, String codeID, String msgCode
			, String password, final CarHttpRequestListener listener) {
		// Registers on the HTTP_HOST side with form fields, using the same field names as
		// saleForgetPassword.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestUrl = Constants.CAR_BASE_HTTP + "/svr/userreg";
		// "flag" carries the code id and "phonecode" the typed code, matching the password-reset
		// form above.
		params.addBodyParameter("flag", codeID);
		params.addBodyParameter("phonecode", msgCode);
		params.addBodyParameter("phone", phoneNum);
		params.addBodyParameter("pwd", password);

		// Form POST; on success only Data is handed on, as in the other account calls.
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								//返回成功
								String mData = object.getString("Data");
								listener.onSuccess(mData);
							} else {
								//返回错误信息
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 获取个人车源列表
	 *
	 * @param currentPage
	 * @param maxItem
	 * @param type
	 * @param cusId
	 * @param listener
	 */
	public void getPersonlist(int currentPage
			, int maxItem, String type, String cusId, final CarHttpRequestListener listener) {
		// Fetches one page of the user's car list; the cache is disabled so a repeat call after a
		// change gets fresh data.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		RequestParams params = new RequestParams();
		// Page 2 of 10 items for user "15" sorted by "1" gives HTTP_HOST +
		// "/svr/personlist?pa=2&ma=10&cusid=15&or=1"; values are concatenated without encoding.
		String requestUrl = HTTP_HOST + "/svr/personlist?pa=" + currentPage + "&ma=" + maxItem + "&cusid=" + cusId + "&or=" + type;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String mRet = object.getString("Ret");
							if (TextUtils.equals(mRet.trim().toUpperCase(), "0")) {
								// Unlike the log-in calls, a Ret of "0" passes the whole body, not
								// just Data, so the caller parses the list from the full envelope.
								listener.onSuccess(responseInfo.result);
							} else {
								// A nonzero Ret sends the server's Msg to onFail; a missing Msg
								// ends in the catch instead.
								listener.onFail(object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("网络异常!");
						}
					}
				});
	}

	/**
	 * 车主获取自己详情, 全部
	 *
	 * @param cusId
	 * @param currentPage
	 * @param maxItem
	 * @param listener
	 */
	public void getSaleCarAllDetail(String cusId
			, int currentPage, int maxItem, final CarHttpRequestListener listener) {
		// Lists all of the user's cars page by page; the id, page and page size go in the query.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		String requestUrl = HTTP_HOST + "/svr/usercarlist?id=" + cusId + "&pa=" + currentPage + "&ma=" + maxItem;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						// No envelope check here: any HTTP success, even a server-side error body,
						// reaches onSuccess, and the caller must read Ret itself.
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车主获取自己详情, 某月
	 *
	 * @param cusId
	 * @param currentPage
	 * @param maxItem
	 * @param date
	 * @param type
	 * @param listener
	 */
	public void getSaleCarMonthDetail(String cusId
			, int currentPage, int maxItem, String date, String type
			, final CarHttpRequestListener listener) {
		// Same list as above but limited to one month and one type.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// For user "7", page 1, 20 items, month "2" and type "0" the query reads
		// "?id=7&pa=1&ma=20&month=2&type=0"; the month is passed in whatever format the caller
		// holds.
		String requestUrl = HTTP_HOST + "/svr/usercarmonth?id=" + cusId + "&pa=" + currentPage + "&ma=" + maxItem + "&month=" + date + "&type=" + type;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车主获取自己详情, 月份列表
	 *
	 * @param cusId
	 * @param listener
	 */
	public void getSaleCarMonth(String cusId, final CarHttpRequestListener listener) {
		// Fetches the months the month-filtered list above can be asked for, as raw text.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// Only the user id is sent; the reply goes to the listener unparsed.
		String requestUrl = HTTP_HOST + "/svr/usermonth?id=" + cusId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 查找符合条件的车源
	 *
	 * @param filter 车源筛选字符串
	 * @param listener
	 */
	public void getFilterCars(String filter, final CarHttpRequestListener listener) {
		// The caller supplies the whole query string already built, for example "city=x&price=y",
		// and it is appended after "?".
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// The filter may contain characters that are illegal in a URL, such as spaces or Chinese
		// text, which is why the URL is rebuilt below.
		String requestUrl = HTTP_HOST + "/svr/list?" + filter;
		try {
			URL url = new URL(requestUrl);
			// Splitting the URL and rebuilding it with the multi-argument URI constructor
			// percent-encodes characters that are illegal in the path and query, while "&" and "="
			// are kept as separators.
			URI uri = new URI(url.getProtocol(), url.getHost()+":"+url.getPort(), url.getPath(), url.getQuery(), null);
			requestUrl = uri.toString();
		} catch (URISyntaxException e) {
			// If parsing fails, requestUrl keeps its unencoded value and the request is still sent
			// with it.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取热门车型
	 *
	 * @param listener
	 */
	public void getHotKeyword(final CarHttpRequestListener listener) {
		// Reads a static JSON file under /public/uploads rather than an /svr endpoint; the cache
		// is disabled so changes to the file are picked up.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// The path is fixed and takes no parameters; the file's content goes to the listener as
		// raw text.
		String requestUrl = HTTP_HOST + "/public/uploads/js/hotseries.json";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取车子详情
	 *
	 * @param carId    车编号
	 * @param listener
	 */
	public void getCarDetails(String carId, final CarHttpRequestListener listener) {
		// Reads a per-car static JSON file; a car with no file typically returns an HTTP error and
		// so ends in onFailure.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);

		// Car id "123" maps to HTTP_HOST + "/public/uploads/car/123.json"; the id is inserted
		// unencoded.
		String requestUrl = HTTP_HOST + "/public/uploads/car/" + carId + ".json";

		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 用户砍价
	 *
	 * @param cusid
	 * @param price
	 * @param carid
	 * @param listener
	 */
	public void cutPrice(String cusid, String price, String carid, final CarHttpRequestListener listener) {
		// Sends the user's bargain offer as a form POST; the reply is passed on unparsed.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/cutprice";
		// The three field names cusid, price and carid are what the endpoint reads; price is sent
		// as the caller's string, not as a number.
		params.addBodyParameter("cusid", cusid);
		params.addBodyParameter("price", price);
		params.addBodyParameter("carid", carid);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 修改价格
	 *
	 * @param cusid    用户id
	 * @param price    价格
	 * @param carid    车的id
	 * @param listener
	 */
	public void editPrice(String cusid, String price, String carid, final CarHttpRequestListener listener) {
		// Changes a car's listed price; the reply goes to the listener as raw text.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/editprice";
		// The user id is sent under "userid" here, while cutPrice sends the same value as "cusid";
		// each endpoint expects its own name.
		params.addBodyParameter("userid", cusid);
		params.addBodyParameter("price", price);
		params.addBodyParameter("carid", carid);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 用户对车源的操作
	 *
	 * @param carid    车编号
	 * @param cusid    用户id
	 * @param type     操作类型
	 * @param listener
	 */
	public void personDo(String carid, String cusid, String type, final CarHttpRequestListener listener) {
		// Records an action by the user on a car, with the action kind in "type"; personUndo below
		// reverses it.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/persondo";
		// All three fields are always added, even when empty, so the server receives them in every
		// request.
		params.addBodyParameter("carid", carid);
		params.addBodyParameter("cusid", cusid);
		params.addBodyParameter("type", type);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 订阅车源
	 *
	 * @param cusid     用户ID
	 * @param citys     城市列表
	 * @param pricemm   价格上下限，可为空
	 * @param con       约束条件，可为空
	 * @param listener
	 */
	public void subscribeCars(String cusid, String citys, String pricemm, String con, final CarHttpRequestListener listener) {
		// Saves a car subscription; the user id and city list are always sent.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/personbook";
		params.addBodyParameter("cusid", cusid);
		params.addBodyParameter("citys", citys);
		// The price range and extra conditions are left out when null or empty, so the server sees
		// them as absent rather than as empty strings.
		if (!TextUtils.isEmpty(pricemm)) {
			params.addBodyParameter("pricemm", pricemm);
		}
		if (!TextUtils.isEmpty(con)) {
			params.addBodyParameter("con", con);
		}
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取车子款型
	 *
	 * @param id       车系ID
	 * @param listener
	 */
	public void getSeriesStyles(String id, final CarHttpRequestListener listener) {
		// Loads the style list for a car series from a static JSON file.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The id is glued straight onto the file name with no separator: series id "45" gives
		// ".../js/seriessubkind45.json".
		String requestUrl = HTTP_HOST + "/public/uploads/js/seriessubkind" + id + ".json";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 上传车型, 空值的参数不提交（salephone 除外）
	 *
	 * @param carno    车牌号
	 * @param userid   用户id
	 * @param configid 车型订制号
	 * @param lightset 车灯编号
	 * @param price    价格
	 * @param licdate  上牌日期
	 * @param runlen   行驶里程
	 * @param cardesc  描述
	 * @param pic1     图片
	 * @param pic2
	 * @param pic3
	 * @param pic4
	 * @param pic5
	 * @param pic6
	 * @param pics     图片地址
	 * @param savetype
	 * @param mkid     品牌编号
	 * @param carc
	 * @param wantsale
	 * @param fullsale
	 * @param salephone
	 * @param isother
	 * @param salearea
	 * @param saleno
	 * @param listener
	 */
	public void uploadCar(String carno, String userid, String configid, String lightset, String price, String licdate, String runlen, String cardesc, String pic1, String pic2, String pic3, String pic4, String pic5, String pic6, String pics, String savetype, String mkid, String carc, String wantsale, String fullsale, String salephone, String isother, String salearea, String saleno, final CarHttpRequestListener listener) {
		// Adds a car listing through a form POST; each field is added only when it holds text, so
		// the server receives only what the caller filled in.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/addcar";
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the field out of the
		// request.
		if (!TextUtils.isEmpty(carno)) {
			params.addBodyParameter("carno", carno);
		}
		if (!TextUtils.isEmpty(userid)) {
			params.addBodyParameter("userid", userid);
		}
		if (!TextUtils.isEmpty(configid)) {
			params.addBodyParameter("configid", configid);
		}
		if (!TextUtils.isEmpty(lightset)) {
			params.addBodyParameter("lightset", lightset);
		}
		if (!TextUtils.isEmpty(price)) {
			params.addBodyParameter("price", price);
		}
		if (!TextUtils.isEmpty(licdate)) {
			params.addBodyParameter("licdate", licdate);
		}
		if (!TextUtils.isEmpty(runlen)) {
			params.addBodyParameter("runlen", runlen);
		}
		if (!TextUtils.isEmpty(cardesc)) {
			params.addBodyParameter("cardesc", cardesc);
		}
		if (!TextUtils.isEmpty(pic1)) {
			params.addBodyParameter("pic1", pic1);
		}
		if (!TextUtils.isEmpty(pic2)) {
			params.addBodyParameter("pic2", pic2);
		}
		if (!TextUtils.isEmpty(pic3)) {
			params.addBodyParameter("pic3", pic3);
		}
		if (!TextUtils.isEmpty(pic4)) {
			params.addBodyParameter("pic4", pic4);
		}
		if (!TextUtils.isEmpty(pic5)) {
			params.addBodyParameter("pic5", pic5);
		}
		if (!TextUtils.isEmpty(pic6)) {
			params.addBodyParameter("pic6", pic6);
		}
		if (!TextUtils.isEmpty(pics)) {
			params.addBodyParameter("pics", pics);
		}
		if (!TextUtils.isEmpty(savetype)) {
			params.addBodyParameter("savetype", savetype);
		}
		if (!TextUtils.isEmpty(mkid)) {
			params.addBodyParameter("mkid", mkid);
		}
		if (!TextUtils.isEmpty(carc)) {
			params.addBodyParameter("carc", carc);
		}
		if (!TextUtils.isEmpty(wantsale)) {
			params.addBodyParameter("wantsale", wantsale);
		}
		if (!TextUtils.isEmpty(fullsale)) {
			params.addBodyParameter("fullsale", fullsale);
		}
		// salephone is the one field added without the emptiness check, so it is always present in
		// the body.
		params.addBodyParameter("salephone", salephone);
		if (!TextUtils.isEmpty(isother)) {
			params.addBodyParameter("isother", isother);
		}
		if (!TextUtils.isEmpty(salearea)) {
			params.addBodyParameter("salearea", salearea);
		}
		if (!TextUtils.isEmpty(saleno)) {
			params.addBodyParameter("saleno", saleno);
		}
		// The built parameters are written to the Android log before sending.
		Log.i("CarHttpManager", "params " + params.toString());
		// The reply passes to onSuccess unparsed, so the caller must check whether the server
		// accepted the car.
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 修改车写详细
	 *
	 * @param carid    车辆编号
	 * @param carno    车牌号
	 * @param userid   用户id
	 * @param configid 车型订制号
	 * @param lightset 车灯编号
	 * @param price    价格
	 * @param licdate  上牌日期
	 * @param runlen   行驶里程
	 * @param cardesc  描述
	 * @param pic1     图片
	 * @param pic2
	 * @param pic3
	 * @param pic4
	 * @param pic5
	 * @param pic6
	 * @param pics     图片地址
	 * @param savetype
	 * @param mkid     品牌编号
	 * @param carc
	 * @param wantsale
	 * @param fullsale
	 * @param salephone
	 * @param isother
	 * @param salearea
	 * @param saleno
	 * @param listener
	 */
	public void modifyCar(String carid, String carno, String userid, String configid, String lightset, String price, String licdate, String runlen, String cardesc, String pic1, String pic2, String pic3, String pic4, String pic5, String pic6, String pics, String savetype, String mkid, String carc, String wantsale, String fullsale, String salephone, String isother, String salearea, String saleno, final CarHttpRequestListener listener) {
		// Updates an existing listing; it takes the same fields as uploadCar plus the car id
		// first.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/editcar";
		// The car id is skipped when empty like every other field here, so the request then
		// carries no "carid".
		if (!TextUtils.isEmpty(carid)) {
			params.addBodyParameter("carid", carid);
		}
		if (!TextUtils.isEmpty(carno)) {
			params.addBodyParameter("carno", carno);
		}
		if (!TextUtils.isEmpty(userid)) {
			params.addBodyParameter("userid", userid);
		}
		if (!TextUtils.isEmpty(configid)) {
			params.addBodyParameter("configid", configid);
		}
		if (!TextUtils.isEmpty(lightset)) {
			params.addBodyParameter("lightset", lightset);
		}
		if (!TextUtils.isEmpty(price)) {
			params.addBodyParameter("price", price);
		}
		if (!TextUtils.isEmpty(licdate)) {
			params.addBodyParameter("licdate", licdate);
		}
		if (!TextUtils.isEmpty(runlen)) {
			params.addBodyParameter("runlen", runlen);
		}
		if (!TextUtils.isEmpty(cardesc)) {
			params.addBodyParameter("cardesc", cardesc);
		}
		if (!TextUtils.isEmpty(pic1)) {
			params.addBodyParameter("pic1", pic1);
		}
		if (!TextUtils.isEmpty(pic2)) {
			params.addBodyParameter("pic2", pic2);
		}
		if (!TextUtils.isEmpty(pic3)) {
			params.addBodyParameter("pic3", pic3);
		}
		if (!TextUtils.isEmpty(pic4)) {
			params.addBodyParameter("pic4", pic4);
		}
		if (!TextUtils.isEmpty(pic5)) {
			params.addBodyParameter("pic5", pic5);
		}
		if (!TextUtils.isEmpty(pic6)) {
			params.addBodyParameter("pic6", pic6);
		}
		if (!TextUtils.isEmpty(pics)) {
			params.addBodyParameter("pics", pics);
		}
		if (!TextUtils.isEmpty(savetype)) {
			params.addBodyParameter("savetype", savetype);
		}
		if (!TextUtils.isEmpty(mkid)) {
			params.addBodyParameter("mkid", mkid);
		}
		if (!TextUtils.isEmpty(carc)) {
			params.addBodyParameter("carc", carc);
		}

		if (!TextUtils.isEmpty(wantsale)) {
			params.addBodyParameter("wantsale", wantsale);
		}
		if (!TextUtils.isEmpty(fullsale)) {
			params.addBodyParameter("fullsale", fullsale);
		}
		// Unlike uploadCar, salephone is checked here too, so an empty value leaves it out of the
		// update.
		if (!TextUtils.isEmpty(salephone)) {
			params.addBodyParameter("salephone", salephone);
		}
		if (!TextUtils.isEmpty(isother)) {
			params.addBodyParameter("isother", isother);
		}
		if (!TextUtils.isEmpty(salearea)) {
			params.addBodyParameter("salearea", salearea);
		}
		if (!TextUtils.isEmpty(saleno)) {
			params.addBodyParameter("saleno", saleno);
		}
		// The built parameters are logged before the request is sent.
		Log.i("CarHttpManager", "params " + params.toString());
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车商上传图片
	 *
	 * @param id       车辆编号
	 * @param pic      车辆图片
	 * @param listener
	 */
	public void uploadImg(String id, String pic, final CarHttpRequestListener listener) {
		// Sends one picture for a car to the CarService.svc host as a JSON body, with the car id
		// in the path.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		// The id is the last path segment and is appended without encoding.
		String requestParam = Constants.BASE_HTTP + "/CarService.svc/uploadimage58lc/" + id;

		// The body is {"pic": pic}, sent as UTF-8 JSON; pic is sent as the caller gives it.
		JSONObject obj = new JSONObject();
		try {
			obj.put("pic", pic);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			// If building the body throws, the error is only printed and the POST still goes out
			// without that body.
			e.printStackTrace();
		}

		// The reply is passed on as raw text without an envelope check.
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取订阅信息
	 *
	 * @param cusid    用户id
	 * @param listener
	 */
	public void getSubscribeList(String cusid, final CarHttpRequestListener listener) {
		// Fetches the user's saved subscriptions, the ones subscribeCars creates.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The user id is the only query parameter and is concatenated unencoded.
		String requestUrl = HTTP_HOST + "/svr/personbooklist?cusid=" + cusid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 添加手机号
	 *
	 * @param phone    手机号
	 * @param listener
	 */
	public void addPhone(String phone, final CarHttpRequestListener listener) {
		// Posts one phone number; the cache setting here does not change the POST body.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/addphone";
		// The number is sent as the single form field "phone".
		params.addBodyParameter("phone", phone);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 撤销用户对车源的操作
	 *
	 * @param cusid    用户id
	 * @param id       编号
	 * @param type     操作类型
	 * @param listener
	 */
	public void personUndo(String cusid, String id, String type, final CarHttpRequestListener listener) {
		// Reverses an action recorded by personDo.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/personundo";
		params.addBodyParameter("cusid", cusid);
		// Here the target is sent as "id", not "carid" as in personDo, together with the user id
		// and the action type.
		params.addBodyParameter("id", id);
		params.addBodyParameter("type", type);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取车子配置信息
	 *
	 * @param value    车型订制id
	 * @param listener
	 */
	public void getCarConfiguration(String value, final CarHttpRequestListener listener) {
		// Fetches the configuration for one model-configuration id.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The id goes in the "cfid" query parameter, unencoded; the reply is passed on as raw
		// text.
		String requestUrl = HTTP_HOST + "/svr/getconfig?cfid=" + value;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取车商列表, mkid 与 saleno 都不为空时才提交这两项
	 *
	 * @param city     城市
	 * @param isother
	 * @param mkid     厂商编号
	 * @param salearea
	 * @param saleno
	 * @param listener
	 */
	public void getCarSaleList(String city, String isother, String mkid, String salearea, String saleno, final CarHttpRequestListener listener) {
		// Lists dealers for a city; city, isother and salearea are always in the query even when
		// empty.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		String requestUrl = HTTP_HOST + "/svr/getshoplist?city=" + city + "&isother=" + isother + "&salearea=" + salearea;
		// mkid and saleno are added only as a pair: with mkid "3" and saleno "" neither is sent,
		// and with both set the URL ends "&mkid=3&saleno=...".
		if (!TextUtils.isEmpty(mkid) && !TextUtils.isEmpty(saleno)) {
			requestUrl = requestUrl + "&mkid=" + mkid + "&saleno=" + saleno;
		}
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车主下线需求
	 *
	 * @param userid   用户id
	 * @param carid    车辆编号
	 * @param listener
	 */
	public void askDrapCar(String userid, String carid, final CarHttpRequestListener listener) {
		// Sends the owner's request to take a car offline as a form POST with the user and car
		// ids.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		String requestParam = HTTP_HOST + "/svr/askdropcar";
		// Field names are userid and carid; the reply is passed to the listener unparsed.
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("carid", carid);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车辆详情
	 *
	 * @param carid
	 * @param listener
	 */
	public void getCarfullinfo(String carid, final CarHttpRequestListener listener) {
		// Fetches the full record for one car from /svr, unlike getCarDetails, which reads a
		// static file.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The car id is the only query value and is appended unencoded.
		String requestUrl = HTTP_HOST + "/svr/carfullinfo?carid=" + carid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 车灯数据
	 *
	 * @param configid
	 * @param listener
	 */
	public void getCarlights(String configid, final CarHttpRequestListener listener) {
		// Fetches the lights data for a configuration id; the result fills the lightset value sent
		// by uploadCar and modifyCar.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The configuration id goes in the "configid" query parameter.
		String requestUrl = HTTP_HOST + "/svr/getlights?configid=" + configid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * 获取车商电话, mkid 与 saleno 都不为空时才提交这两项
	 *
	 * @param isother
	 * @param mkid     厂商编号
	 * @param salearea
	 * @param saleno
	 * @param listener
	 */
	public void getCarSalePhone(String isother, String mkid, String salearea, String saleno, final CarHttpRequestListener listener) {
		// Fetches dealer phone numbers with the same filters as getCarSaleList, minus the city.
		HttpUtils http = new HttpUtils(15000);
		//防止进过上一次缓存
		http.configCurrentHttpCacheExpiry(0);
		// The query string starts "?&isother=", so the first pair comes after an empty entry;
		// isother and salearea are always present.
		String requestUrl = HTTP_HOST + "/svr/getphones?&isother=" + isother + "&salearea=" + salearea;
		// As in getCarSaleList, mkid and saleno are sent only when both hold text.
		if (!TextUtils.isEmpty(mkid) && !TextUtils.isEmpty(saleno)) {
			requestUrl = requestUrl + "&mkid=" + mkid + "&saleno=" + saleno;
		}
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}


	/**
	 * http协议的post请求
	 *
	 * @param param1   参数1
	 * @param listener 结果回调
	 */
	public void postModel(String param1, final CarHttpRequestListener listener) {
		// A generic form POST that sends one value to the host root path.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		// No endpoint path is added, so the request goes to HTTP_HOST itself.
		String requestParam = HTTP_HOST;
		// The value travels as the form field "param1"; the reply is passed on without an envelope
		// check.
		params.addBodyParameter("param1", param1);
		http.send(HttpRequest.HttpMethod.POST, requestParam, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.v("error ====" + msg);
						listener.onFail("网络异常!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.v(responseInfo.result);
						listener.onSuccess(responseInfo.result);
					}
				});
	}
}
