/*
 * Compares dotted version strings segment by segment as integers, so "1.10" is newer than "1.9"
 * and "1.0" equals "1", a missing segment counting as 0.
 */
package com.talvano.app.tool;

public class Util {

	/**
	 * 版本号比较，按点分段逐段比较数字
	 * @return 小于0：cur 比 srv 旧；0：相同；大于0：cur 更新
	 */
	public static int compareVersion(String cur, String srv) {
		String[] a = cur.trim().split("\\.");
		String[] b = srv.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
