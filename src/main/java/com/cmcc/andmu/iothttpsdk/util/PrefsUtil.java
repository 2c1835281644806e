/*
 * Reads and writes strings in the app-private preferences file cmiot_sdk, reached through the
 * Context of CmIot.mCmIot, which must be set before any call.
 */
package com.cmcc.andmu.iothttpsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.andmu.iothttpsdk.CmIot;

/**
 * 缓存用户信息，保存在应用的SharedPreferences中
 */
public class PrefsUtil {

	private static SharedPreferences getPrefs() {
		return CmIot.mCmIot.getContext().getSharedPreferences("cmiot_sdk", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key gives the empty string, not null.
		return getPrefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).apply();
	}
}
