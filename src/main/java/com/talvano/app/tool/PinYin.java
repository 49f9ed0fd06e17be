package com.talvano.app.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 汉字转拼音（pinyin4j）。A name such as "宝马X5" becomes "baomax5": lower case, no tones, no
 * spaces; ü is written v, as it is typed.
 */
public class PinYin {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * Readings for the first character of city and brand names where pinyin4j lists another
	 * reading first (重庆, 长城/长安/长沙, 厦门).
	 */
	private static final Map<Character, String> FIRST_READINGS = new HashMap<Character, String>();
	static {
		FIRST_READINGS.put('重', "chong");
		FIRST_READINGS.put('长', "chang");
		FIRST_READINGS.put('厦', "xia");
	}

	private static HanyuPinyinOutputFormat mFormat;

	private static HanyuPinyinOutputFormat getFormat() {
		if (mFormat == null) {
			mFormat = new HanyuPinyinOutputFormat();
			mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		return mFormat;
	}

	/**
	 * 全拼。Characters that are not Chinese are kept in lower case; whitespace is dropped. Null
	 * gives "".
	 */
	public static String getPinYin(String src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if (Character.isWhitespace(c)) {
				continue;
			}
			String reading = null;
			if (i == 0 && FIRST_READINGS.containsKey(c)) {
				reading = FIRST_READINGS.get(c);
			} else if (CHINESE.matcher(String.valueOf(c)).matches()) {
				try {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, getFormat());
					if (readings != null && readings.length > 0) {
						reading = readings[0];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			sb.append(reading != null ? reading : String.valueOf(c).toLowerCase());
		}
		return sb.toString();
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isContainChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}
}
