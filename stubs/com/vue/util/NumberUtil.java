/* Stand-in for the vendor's com.vue.util.NumberUtil: rounding and formatting of numbers. */
package com.vue.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtil {

	private NumberUtil() {
	}

	public static double roundTo(double value, int places, RoundingMode mode) {
		return new BigDecimal(Double.toString(value)).setScale(places, mode).doubleValue();
	}

	public static String formatDouble(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
	}
}
