/*
 * Validates a bank card number by recomputing its Luhn check digit from the other digits.
 */
package com.talvano.app.tool;

public class VerifyUtils {

	/**
	 * 银行卡号校验（Luhn算法）：最后一位为校验位
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || cardId.trim().length() < 2 || !cardId.trim().matches("\\d+")) {
			return false;
		}
		String card = cardId.trim();
		char bit = getBankCardCheckCode(card.substring(0, card.length() - 1));
		return card.charAt(card.length() - 1) == bit;
	}

	/**
	 * 由不含校验位的卡号计算校验位
	 */
	private static char getBankCardCheckCode(String nonCheckCodeCardId) {
		int sum = 0;
		// Worked example: for 79927398713 the body 7992739871 gives, from the right,
		// 2+7+7+9+6+7+4+9+9+7 = 67, so the check digit is 10 - 7 = 3, which matches.
		for (int i = nonCheckCodeCardId.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = nonCheckCodeCardId.charAt(i) - '0';
			// 从右往左，偶数位（校验位之前的第1、3、5...位）乘2
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			sum += k;
		}
		return (sum % 10 == 0) ? '0' : (char) ((10 - sum % 10) + '0');
	}
}
