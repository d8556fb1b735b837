package com.selbelia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values kept in the application's default preference file.
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Written at once (commit), so the value is on disk when this returns.
	 */
	public static void setPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key was never written.
	 */
	public static String getStringPreference(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}
}
