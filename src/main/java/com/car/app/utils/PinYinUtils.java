package com.car.app.utils;

import android.text.TextUtils;

import com.talvano.app.tool.PinYin;

/**
 * 拼音首字母，用作品牌和城市列表的分组键
 */
public class PinYinUtils {

	/**
	 * The upper-case first letter of the first character: "奥迪" gives "A", "MINI" gives "M".
	 * Anything that does not start with a letter or a Chinese character gives "#".
	 */
	public static String getFirstSpell(String str) {
		if (str == null || TextUtils.isEmpty(str.trim())) {
			return "#";
		}
		String pinyin = PinYin.getPinYin(str.trim().substring(0, 1));
		if (pinyin.length() > 0) {
			char first = pinyin.charAt(0);
			if (first >= 'a' && first <= 'z') {
				return String.valueOf(first).toUpperCase();
			}
		}
		return "#";
	}
}
