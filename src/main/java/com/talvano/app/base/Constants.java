/*
 * Collects the app's shared string constants: two server base URLs resolved once when the class
 * loads, keys whose value equals their own name, preference file and key names read by
 * SharePreManager, payment channel codes and withdrawal labels. Nothing is computed after class
 * loading, so every value stays fixed for the life of the process.
 */
package com.talvano.app.base;

public class Constants {

	/** 服务器主机：系统属性 server.host，未设置时为该地址原来的主机 **/
	public static String host(String named) {
		return System.getProperty("server.host", named);
	}

	/** 服务器地址 **/
	public static final String BASE_HTTP = "http://" + host("203.0.113.10") + ":18002";
	/** 联车服务器地址 **/
	public static final String CAR_BASE_HTTP = "http://" + host("203.0.113.10") + ":8000";

	public static final String intent_camera_id = "intent_camera_id";
	public static final String intent_camera_name = "intent_camera_name";
	public static final String intent_rtsp_path = "intent_rtsp_path";

	/** 车辆类别面包屑切换 **/
	public static final String CARMAINACTIVITY_TAB_SWITCH = "com.talvano.app.carmainactivity.tabswitch";
	/** 车辆上传成功 **/
	public static final String CARUPLOADACTIVITY_UPLOADCAR_FINISH = "com.talvano.app.carupload.finish";
	/** 车辆上传成功重置数据 **/
	public static final String CARUPLOADACTIVITY_UPLOADCAR_FINISHWITHRESET = "com.talvano.app.carupload.finishwithreset";

	public static final String intent_car_sale_month_text = "intent_car_sale_month_text";
	public static final String intent_title_text = "intent_title_text";
	public static final String intent_datatype_id = "intent_datatype_id";
	public static final String intent_device_num = "intent_device_num";

	public static final String intent_device_comid = "intent_device_comid";

	public static final String intent_device_macid = "intent_device_macid";
	public static final String intent_device_ChannelNUm = "intent_device_ChannelNUm";
	public static final String intent_detail_index = "intent_detail_index";

	/** 车辆图片上传地址 **/
	public static final String CAR_BASE_UPLOAD_URL = CAR_BASE_HTTP + "/public/uploads/img/";

	public static final String version_update_version = "version_update_version";
	public static final String version_update_path = "version_update_path";
	public static final String version_update_content = "version_update_content";
	
	/** 默认城市 **/
	public static final String DEFAULT_LOCATION = "成都";
	
	public static final String sp_share_lianche = "app_lianche_sp";
	public static final String sp_car_price = "sp_car_price";
	public static final String sp_presearch_keyword = "lc_presearch_keyword";
	
	/** 支付宝支付 **/
	public static final String CHANNEL_ALIPAY = "alipay";
	/** 微信支付 **/
	public static final String CHANNEL_WECHAT = "wx";
	/** 银联在线支付 **/
	public static final String CHANNEL_UPACP = "upacp_wap";
	
	/**
	 * File name that SharePreManager opens for the three login keys below.
	 */
	public static final String sp_share_xinxin = "app_xinxinwuliu_sp";
	public static final String sp_pre_save_flag = "pre_save_flag";
	public static final String sp_pre_username = "pre_username";
	public static final String sp_pre_password = "pre_password";
	
	public static final String WITHDRAW_ALIPAY = "支付宝";
	public static final String WITHDRAW_BANK = "银行卡";
}
