/*
 * Checks an ID card number in order (length, digits, birth date, then the 18-digit check
 * character) and returns the first failure's message, or "" when all pass.
 */
package com.talvano.app.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Validator {

	/** 18位身份证前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验码：加权和模11后对应的字符 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 身份证号码验证（15位或18位）
	 * @return 有效时返回""，否则返回错误提示
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null) {
			return "身份证号码长度应该为15位或18位。";
		}
		String id = IDStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}

		// 数字检查：15位全为数字，18位除最后一位外为数字
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}

		// 出生日期：15位为yyMMdd（19xx年），18位为yyyyMMdd
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		// A 15-digit number carries yyMMdd at positions 6 to 11, so "110105491231002" gives
		// "19491231". Non-lenient parsing plus the round trip below reject dates such as 19900230,
		// which a lenient parse would roll into March.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (!format.format(date).equals(birthday)) {
			return "身份证生日无效。";
		}
		int year = Integer.parseInt(birthday.substring(0, 4));
		if (year < 1900 || date.after(new Date())) {
			return "身份证生日不在有效范围。";
		}

		// 18位校验码（ISO 7064 MOD 11-2）
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum of the first 17 digits, mod 11, indexes CHECK_CODES; a remainder of
			// 2 requires a final 'X'.
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证校验码无效";
			}
		}
		return "";
	}
}
