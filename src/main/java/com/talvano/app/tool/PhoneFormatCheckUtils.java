package com.talvano.app.tool;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for an 11-digit mainland mobile number such as "13812345678"; null, spaces or a
	 * leading +86 fail.
	 */
	public static boolean isChinaPhoneLegal(String str) {
		return str != null && CHINA_PHONE.matcher(str).matches();
	}
}
