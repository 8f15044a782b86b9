package com.elvoria.control.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static string checks and lenient number parsing. Parsing never throws: text that is null,
 * empty or not a number gives 0.
 */
public final class StringUtil {

	/** null or "". */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** null, "" or only whitespace. */
	public static boolean isBlank(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/** "12" gives 12, "12.7" gives 12, anything else 0. */
	public static int toInt(String str) {
		return (int) parseLong(str);
	}

	public static int toInteger(String str) {
		return toInt(str);
	}

	public static int parseInt(String str) {
		return toInt(str);
	}

	public static long parseLong(String str) {
		if (isBlank(str))
			return 0;
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return (long) toDouble(str);
		}
	}

	public static Long toLong(String str) {
		return Long.valueOf(parseLong(str));
	}

	public static double toDouble(String str) {
		if (isBlank(str))
			return 0;
		try {
			double d = Double.parseDouble(str.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float toFloat(String str) {
		return (float) toDouble(str);
	}

	/** Reads the leading number of a text such as "1.5" or "3km"; 0 when there is none. */
	public static double parseNumber(String str) {
		if (isBlank(str))
			return 0;
		String s = str.trim();
		int end = 0;
		while (end < s.length() && ("0123456789.-".indexOf(s.charAt(end)) >= 0))
			end++;
		return toDouble(s.substring(0, end));
	}

	/** A counter one higher: "4" gives "5"; empty or bad text gives "1". */
	public static String increment(String count) {
		return String.valueOf(parseLong(count) + 1);
	}

	public static String urlEncode(String str) {
		if (str == null)
			return "";
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
