/*
 * Null-safe string checks: null counts as empty and never matches a regex.
 */
package com.cmcc.andmu.iothttpsdk.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean matches(String input, String regex) {
		return input != null && input.matches(regex);
	}
}
