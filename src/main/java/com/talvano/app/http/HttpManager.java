/*
 * Wraps the app's calls to its HTTP back end. Each request method sends one asynchronous request
 * through xUtils and reports the result to a HttpRequestListener. Most methods build a path under
 * the CarService.svc base by joining the endpoint name and the arguments with slashes; some also
 * build a JSON body or take caller-made RequestParams and send PUT or POST. Most replies take one
 * of three routes: a flat envelope whose Ret, Data and Msg are checked here, the same envelope
 * nested under an "<Endpoint>Result" key, or the raw body handed to the caller to parse. Apart
 * from its lazily created singleton the class holds no state, so calls can be made in any order
 * and may overlap.
 */
package com.talvano.app.http;

import android.net.Uri;
import android.text.TextUtils;

import com.talvano.app.tool.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

public class HttpManager {
	
	/**
	 * Base URL for the service endpoints. It ends with a slash, so each method appends its
	 * endpoint name directly. Being static final, the Constants.host call runs once, when the
	 * class is initialised.
	 */
	private static final String HTTP_HOST = "http://" + Constants.host("203.0.113.1") + ":18002/CarService.svc/";
	
	/**
	 * Created on the first getInstance call. The class has no other fields, so this single
	 * instance is only a shared entry point to the request methods.
	 */
	private static HttpManager mHttpManager = null;
	
	/**
	 * Synchronized so two threads calling at once cannot both see null and create separate
	 * instances. After the first call, every call returns the same object.
	 */
	public static synchronized HttpManager getInstance() {
		if(mHttpManager == null){
			mHttpManager = new HttpManager();
		}
		return mHttpManager;
	}
	
	/**
	 * Sends GET Login/<user>/<password>. When the flat envelope's Ret is 0, its Data field goes as
	 * a string to onSuccess; otherwise the server's Msg goes to onFail. The method returns at once
	 * and the listener fires later.
	 */
	public void login(String username, String password, final HttpRequestListener listener){
		// A new client per call with a 15000 ms timeout, so a setting made for one request never
		// carries over to another.
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		// Expiry 0 stops xUtils from answering a repeated GET of the same URL from its response
		// cache, so each login reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		
		// Each path part is percent-encoded, so a password with "#", "/", "%" or "?" reaches the
		// server whole.
		String requestUrl = HTTP_HOST + "Login" + "/" + Uri.encode(username) + "/" + Uri.encode(password);
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures reported by xUtils end here. Their message is only logged,
				// and the listener gets a fixed text.
				UtilLog.v("error ====" + msg);
				listener.onFail("网络异常!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.v(responseInfo.result);
				try {
					// Throws JSONException if the body is not a JSON object, and the catch below
					// turns that into the same onFail text as a network error.
					JSONObject object = new JSONObject(responseInfo.result);
					// getString turns a numeric Ret into text, so both 0 and "0" can pass the
					// check below. A missing Ret key throws instead.
					String requestStats = object.getString("Ret");
					// Trimming lets " 0 " match, and upper-casing cannot change a digit. Any other
					// value, such as "1" or "-1", is handled as a failure reported by the server.
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						// Data is handed over as a string even when it is a JSON object or array,
						// so the listener has to parse it again.
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						// Msg must be present on this path. If it is absent, getString throws and
						// the listener gets the generic failure text instead of the server's
						// message.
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
	 * Sends GET sendphonecode/<phoneNum> with the same envelope handling as login. The number is
	 * appended without encoding, so it goes into the path exactly as passed.
	 */
	public void getPhoneMsg(String phoneNum, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "sendphonecode/" + phoneNum;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends GET resetpwd/<phone>/<codeId>/<codeMsg>/<password> and checks the flat envelope as
	 * login does. The server tells the values apart only by their position, so swapping two
	 * arguments sends wrong values without any local error.
	 */
	public void forgetPassword(String phoneNum, String codeId, String codeMsg, String password, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		// Only the password is percent-encoded here; the phone, code id and code text go in as
		// given. For example, a password "a/b" becomes "a%2Fb" and stays a single segment.
		String requestUrl = HTTP_HOST + "resetpwd/" + phoneNum + "/" + codeId + "/" + codeMsg + "/" + Uri.encode(password);
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends GET GetCompanyAll/<userId>/<token>. The user id and token lead the path, as in the
	 * other calls that take them, and Data reaches onSuccess as a string.
	 */
	public void getCompanyList(String mUserId, String mToken, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetCompanyAll" + "/" + mUserId + "/" + mToken;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * type is appended as a third segment after the two credentials. For example, user "5", token
	 * "abc" and type "2" give .../GetGiveExt/5/abc/2. The reply is handled as in login.
	 */
	public void getGetGiveExt(String mUserId, String mToken, String type, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetGiveExt" + "/" + mUserId + "/" + mToken + "/" + type;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends GET GetInsuranceType/<userId>/<token>. On Ret 0 the Data field is passed on unparsed;
	 * otherwise Msg goes to onFail.
	 */
	public void getInsuranceType(String mUserId, String mToken, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetInsuranceType" + "/" + mUserId + "/" + mToken;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Calls the GetRemainTime endpoint for one order, with orderId as the last path segment. The
	 * flat envelope is checked as in login.
	 */
	public void getRemindTimer(String mUserId, String mToken, String orderId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetRemainTime" + "/" + mUserId + "/" + mToken + "/" + orderId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends a PUT whose body the caller has already put into params. Unlike the GET methods, no
	 * cache expiry is set, and the reply is unwrapped from InsOrderBackerHelpInsertResult before
	 * Ret is checked.
	 */
	public void getInsOrderBackerHelpInsert(String mUserId, String mToken, RequestParams params, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);

		String requestUrl = HTTP_HOST + "InsOrderBackerHelpInsert" + "/" + mUserId + "/" + mToken;
		// params is passed to xUtils unchanged, so its entity, form fields and content type are
		// exactly what the caller set.
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
					// The envelope sits under InsOrderBackerHelpInsertResult. getString returns
					// that value as text whether the server sent a JSON string or a nested object,
					// and new JSONObject parses it again, so both forms work.
					JSONObject resultObject = new JSONObject(object.getString("InsOrderBackerHelpInsertResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	/**
	 * pic1 and pic2 become the fifth and sixth path segments, so they travel in the URL rather
	 * than in a body. A slash inside either would split it into extra segments.
	 */
	public void getUpdateImgs(String mUserId, String mToken, String mOrderId, String pic1, String pic2, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "UpdateImgs" + "/" + mUserId + "/" + mToken + 
				"/" + mOrderId + "/" + pic1 + "/" + pic2;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends GET InsOrderFirst/<userId>/<token>/<orderId> with the flat-envelope checks from login.
	 */
	public void getInsOrderFirst(String mUserId, String mToken, String orderId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "InsOrderFirst" + "/" + mUserId + "/" + mToken + "/" + orderId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Uses the same path shape and reply handling as getInsOrderFirst, against the InsOrderSecond
	 * endpoint.
	 */
	public void getInsOrderSecond(String mUserId, String mToken, String orderId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "InsOrderSecond" + "/" + mUserId + "/" + mToken + "/" + orderId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Uses the same path shape and reply handling as getInsOrderFirst, against the InsOrderAlter
	 * endpoint.
	 */
	public void getInsOrderAlter(String mUserId, String mToken, String orderId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "InsOrderAlter" + "/" + mUserId + "/" + mToken + "/" + orderId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends PUT regist/<codeID>/<msgCode> with the JSON body {"cus": {...}}, so the code pair
	 * travels in the path while phone and password travel in the body. The reply is unwrapped from
	 * RegistResult before Ret is checked.
	 */
	public void register(String phoneNum, String codeID, String msgCode, String password, String email, String tPhone, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestUrl = HTTP_HOST + "regist" + "/" + codeID + "/" + msgCode;
		
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();

		try {
			obj.put("CusPhone", phoneNum);
			obj.put("CusPwd", password);
			// TextUtils.isEmpty is true for both null and "", so a missing email leaves CusEmail
			// out of the body instead of sending an empty value. tPhone below follows the same
			// rule for CusRecPhone.
			if(!TextUtils.isEmpty(email)){
				obj.put("CusEmail", email);
			}
			if(!TextUtils.isEmpty(tPhone)){
				obj.put("CusRecPhone", tPhone);
			}
			objAll.put("cus", obj);

			// With both optional fields empty, the body is {"cus":{"CusPhone":"p","CusPwd":"w"}},
			// keys in insertion order. UTF-8 keeps any non-ASCII values intact.
			StringEntity entity = new StringEntity(objAll.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
					// RegistResult may arrive as a JSON string or as an object. Reading it with
					// getString and parsing it again handles both.
					JSONObject resultObject = new JSONObject(object.getString("RegistResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	/**
	 * Sends PUT InsOrderInsert/<mId>/<mToken> with the caller's params as the body. The caller
	 * owns those params, including their content type, and the reply is unwrapped from
	 * InsOrderInsertResult.
	 */
	public void createBaoDan(String mId, String mToken, RequestParams params, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		String requestUrl = HTTP_HOST + "InsOrderInsert" + "/" + mId + "/" + mToken;
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
					// Same two-step unwrap as in register: getString on the wrapper, then a fresh
					// JSONObject from that text.
					JSONObject resultObject = new JSONObject(object.getString("InsOrderInsertResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	/**
	 * Sends PUT FinishInfo/<token>; this path has no user id segment. It unwraps FinishInfoResult.
	 * completePersonalInfor uses the same path but builds its own body and passes the raw reply
	 * on.
	 */
	public void updateInfo(String mToken, RequestParams params, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		String requestUrl = HTTP_HOST + "FinishInfo" + "/" + mToken;
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
					// A missing FinishInfoResult key throws here, and the catch reports the
					// generic failure text.
					JSONObject resultObject = new JSONObject(object.getString("FinishInfoResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	/**
	 * Sends PUT FinishImgs/<token>, token only, with caller-built params. It unwraps
	 * FinishImgsResult and checks Ret as register does.
	 */
	public void updateImg(String mToken, RequestParams params, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		String requestUrl = HTTP_HOST + "FinishImgs" + "/" + mToken;
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
					JSONObject resultObject = new JSONObject(object.getString("FinishImgsResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	
	/**
	 * Sends a POST, while the other methods that send a JSON body use PUT. The body is {"pic":
	 * nPicStr}, with the string sent as given, and the reply is unwrapped from UploadImageResult.
	 */
	public void uploadImage(String mId, String mToken, String nPicStr, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestParam = HTTP_HOST + "UploadImage" + "/" + mId + "/" + mToken;
		
		JSONObject obj = new JSONObject();

		try {
			// org.json's put removes the key when the value is null, so a null nPicStr sends the
			// body {}.
			obj.put("pic", nPicStr);

			StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.POST, requestParam, params, new RequestCallBack<String>() {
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
					// Same two-step unwrap as in register, using the UploadImageResult key.
					JSONObject resultObject = new JSONObject(object.getString("UploadImageResult"));
					String requestStats = resultObject.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = resultObject.getString("Data");
						listener.onSuccess(dataStr);
					}else{
						listener.onFail(resultObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("网络异常!");
				}
			}
        });
	}
	
	/**
	 * Sends a GET to pingxxcharge.aspx on port 18002 but outside the CarService.svc path, with the
	 * five values as query parameters. The reply body goes unparsed to onSuccess, so any error the
	 * server writes into it reaches the caller as a success.
	 */
	public void startPayApply(String uid, String token, String orderid, String channel, int useext, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		
		String chargeUrl = "http://" + Constants.host("203.0.113.1") + ":18002/pingxxcharge.aspx?";
		String uidString = "uid=" + uid;
		String tokenString = "token=" + token;
		String orderidString = "orderid=" + orderid;
		String channelString = "channel=" + channel;
		String useextString = "useext=" + useext;
		// For example, uid "7", token "t", orderid "9", channel "c" and useext 1 give
		// ...pingxxcharge.aspx?uid=7&token=t&orderid=9&channel=c&useext=1. The values are not
		// URL-encoded, and the int useext is written in decimal.
		chargeUrl += (uidString + "&" + tokenString + "&" + orderidString + "&" + channelString 
				+ "&" + useextString);
		
		// configCurrentHttpCacheExpiry(0) is not called here, so this GET uses the default cache
		// setting of HttpUtils.
		http.send(HttpRequest.HttpMethod.GET, chargeUrl, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.v("error ====" + msg);
				listener.onFail("网络异常!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.v(responseInfo.result);
				// No Ret check is made, so any body xUtils reports as a success reaches onSuccess.
				listener.onSuccess(responseInfo.result);
			}
		});
	}
	
	
	/**
	 * Sends GET GetSelfCenter/<uid>/<token> with the flat-envelope checks from login. Only the
	 * Data field reaches onSuccess.
	 */
	public void getPersonalInfor(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetSelfCenter" + "/" + uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
					String requestStats = object.getString("Ret");
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						String dataStr = object.getString("Data");
						listener.onSuccess(dataStr);
					}else{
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
	 * Sends GET GetExt/<uid>/<token>/<Gettype>/<Page>/<Pagesize>, with the paging values placed in
	 * the path as given. For example, page "1" and size "20" end the URL with /1/20.
	 */
	public void getDjqList(String uid, String token, String Gettype, String Page, String Pagesize, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetExt" + "/" + 
				uid + "/" + token + "/" + Gettype + "/" + 
				Page + "/" + Pagesize;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.v("error ====" + msg);
				listener.onFail("网络异常!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.v(responseInfo.result);
				// The whole body, envelope included, goes to the listener, so the caller checks
				// Ret itself.
				listener.onSuccess(responseInfo.result);
			}
        });
	}
	
	/**
	 * Sends GET GotoPay/<uid>/<token>/<orderid>. No envelope is parsed here, so the caller
	 * receives the full reply text.
	 */
	public void getOrderFeedBack(String uid, String token, String orderid, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GotoPay" + "/" + uid + "/" + 
				token + "/" + orderid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET FeeToExt/<uid>/<token>. Only transport failures reach onFail; a refusal from the
	 * server arrives through onSuccess inside the raw body.
	 */
	public void AppreciateMyFee(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "FeeToExt" + "/" + 
				uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends PUT InsertCashWays/<uid>/<token> with the body {"tc": {...}}, and the raw reply goes
	 * to onSuccess. The body's CusId is filled from uid.
	 */
	public void addWithDrawMethod(String uid, String token, String CashOutType, String CashNO, String CashName, String Cashinfo, 
			String CashRemark, String CusId, int IsDefault, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestParam = HTTP_HOST + "InsertCashWays" + "/" + uid 
				+ "/" + token;
		
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();

		try {
			obj.put("CusId", uid);
			obj.put("CashOutType", CashOutType);
			obj.put("CashNO", CashNO);
			obj.put("CashName", CashName);
			obj.put("Cashinfo", Cashinfo);
			obj.put("CashRemark", CashRemark);
			// IsDefault is an int, so it is written as a JSON number, for example 1 rather than
			// "1".
			obj.put("IsDefault", IsDefault);
			// All fields sit under the single key tc, the same wrapper that applyWithDraw uses.
			objAll.put("tc", obj);

			StringEntity entity = new StringEntity(objAll.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.PUT, requestParam, params, new RequestCallBack<String>() {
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
	 * Sends GET GetCashWays/<uid>/<token> and passes the raw reply to onSuccess.
	 */
	public void queryWithDrasMethod(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetCashWays" + "/" + 
				uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * The delete is sent as a GET, DelCashWays/<uid>/<token>/<ways>. Cache expiry 0 matters here:
	 * a cached reply would let a repeated call return without reaching the server.
	 */
	public void deleteWithDrasMethod(String uid, String token, String ways, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "DelCashWays" + "/" + 
				uid + "/" + token + "/" + ways;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends PUT NewCash/<uid>/<token> with CashNum, CashType, Cash1 to Cash3 and the remark under
	 * tc. The raw reply goes to onSuccess.
	 */
	public void applyWithDraw(String uid, String token, String CashNum, String CashType, String Cash1, 
			String Cash2, String Cash3, String CusGetFeeCardReamrk, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestParam = HTTP_HOST + "NewCash" + "/" + uid 
				+ "/" + token;
		
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();

		try {
			obj.put("CusId", uid);
			obj.put("CashNum", CashNum);
			obj.put("CashType", CashType);
			obj.put("Cash1", Cash1);
			obj.put("Cash2", Cash2);
			obj.put("Cash3", Cash3);
			obj.put("CusGetFeeCardReamrk", CusGetFeeCardReamrk);
			objAll.put("tc", obj);

			// The same UTF-8 JSON entity pattern as register; if building it fails, the catch only
			// logs and the PUT still goes out.
			StringEntity entity = new StringEntity(objAll.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.PUT, requestParam, params, new RequestCallBack<String>() {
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
	 * Sends GET GetCashOrder/<uid>/<token>/<cashid> for the record named by cashid. The raw reply
	 * is passed on.
	 */
	public void queryWithDrasInfor(String uid, String token, String cashid, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetCashOrder" + "/" + 
				uid + "/" + token + "/"+ cashid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetCashList/<uid>/<token>, with caching off so each call returns the server's
	 * current list. The body goes to onSuccess unparsed.
	 */
	public void queryWithDrasHistory(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetCashList" + "/" + 
				uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetMsgList/<uid>/<token>, and the raw body goes to onSuccess for the caller to
	 * parse.
	 */
	public void queryMsgList(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetMsgList" + "/" + uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Another delete sent as a GET: DelMsg/<uid>/<token>/<msgid>, with caching off so each call
	 * reaches the server.
	 */
	public void deleteMsg(String uid, String token, String msgid, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "DelMsg" + "/" + 
				uid + "/" + token + "/" + msgid;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetOrderList/<uid>/<token>. The raw reply is passed on, and only transport
	 * failures reach onFail.
	 */
	public void getOrderList(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetOrderList" + "/" + uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetRecList/<uid>/<token> and passes the raw reply to onSuccess.
	 */
	public void getRecommandList(String uid, String token, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetRecList" + "/" + uid + "/" + token;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetInsOrderImg/<uid>/<token>/<OrdereId> and passes the raw reply on.
	 */
	public void getOrderImgs(String uid, String token, String OrdereId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetInsOrderImg" + "/" + uid + "/" + token + "/" + OrdereId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends GET GetInsOrder/<uid>/<token>/<OrdereId>. With caching off, repeated calls keep
	 * returning the server's current answer rather than a cached one.
	 */
	public void getOrderStatus(String uid, String token, String OrdereId, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = HTTP_HOST + "GetInsOrder" + "/" + uid + "/" + token + "/" + OrdereId;
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Sends PUT FinishInfo/<custoken>, the same endpoint as updateInfo. Here the body {"cus":
	 * {...}} is built from the eleven field arguments, and the raw reply goes to onSuccess.
	 */
	public void completePersonalInfor(String custoken, String Id, String CusName, String CusSex, 
			String CusCardid, String CusGetFeeCardName, String CusGetFeeCardNo, String CusEmail, 
			 String CusP, String CusC, String CusX, String CusD, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestUrl = HTTP_HOST + "FinishInfo" + "/" + custoken;
		
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();

		try {
			// Unlike register, every field is put without a check. A null argument drops its key,
			// because org.json's put removes the mapping for a null value.
			obj.put("Id", Id);
			obj.put("CusName", CusName);
			obj.put("CusSex", CusSex);
			obj.put("CusCardid", CusCardid);
			obj.put("CusGetFeeCardName", CusGetFeeCardName);
			obj.put("CusGetFeeCardNo", CusGetFeeCardNo);
			obj.put("CusEmail", CusEmail);
			obj.put("CusP", CusP);
			obj.put("CusC", CusC);
			obj.put("CusX", CusX);
			obj.put("CusD", CusD);
			objAll.put("cus", obj);

			StringEntity entity = new StringEntity(objAll.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.PUT, requestUrl, params, new RequestCallBack<String>() {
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
	 * Sends a fixed {"cus": {...}} body with literal values to a fixed regist URL. That URL is
	 * built from its own Constants.host argument rather than from HTTP_HOST, and no data from the
	 * caller is used.
	 */
	public void putTest(final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestParam = "http://" + Constants.host("203.0.113.2") + ":18002/CarService.svc/regist/123123";
		
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();

		try {
			obj.put("CusName", "aaaaaa");
			obj.put("CusPhone", "1111111");
			obj.put("CusPwd", "22222");

			objAll.put("cus", obj);

			StringEntity entity = new StringEntity(objAll.toString(), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.send(HttpRequest.HttpMethod.PUT, requestParam, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.v("error ====" + msg);
				listener.onFail("网络异常!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.v(responseInfo.result);
				listener.onFail("网络异常!");
			}
        });
	}
	
	/**
	 * Sends a GET for test.json on port 8000 rather than the service on 18002. The empty
	 * RequestParams adds nothing to the request, and cache expiry is left at its default.
	 */
	public void getJsonTest(final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		
		String requestParam = "http://" + Constants.host("203.0.113.1") + ":8000/test.json";

		http.send(HttpRequest.HttpMethod.GET, requestParam, params, new RequestCallBack<String>() {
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
	 * Sends GET svr/searcharea on port 8000 without any credentials, and the raw body goes to
	 * onSuccess.
	 */
	public void getMarketLists(final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = "http://" + Constants.host("203.0.113.1") + ":8000/svr/searcharea";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	 * Fetches the static brandwithkey.json from port 8000. Caching is off, so each call downloads
	 * the file again.
	 */
	public void getBrandLists(final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		String requestUrl = "http://" + Constants.host("203.0.113.1") + ":8000/public/uploads/js/brandwithkey.json";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
	
	public void getBrandSubLists(String id, final HttpRequestListener listener){
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(0);
		
		// id is spliced into the file name. For example, id "12" requests
		// .../brandsubseries12.json, so each id maps to its own static file.
		String requestUrl = "http://" + Constants.host("203.0.113.1") + ":8000/public/uploads/js/brandsubseries" + id + ".json";
		http.send(HttpRequest.HttpMethod.GET, requestUrl, null, new RequestCallBack<String>() {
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
