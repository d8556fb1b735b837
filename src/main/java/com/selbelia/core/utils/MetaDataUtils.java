/*
 * Reads values from the application's manifest meta-data by key, returning a fixed fallback
 * instead of throwing when package info cannot be read or the app declares no meta-data.
 */
package com.selbelia.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

	public static String getMetaDataString(Context context, String key) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// A null metaData Bundle throws here and the catch returns "", but a key missing from
			// an existing Bundle returns null.
			return applicationInfo.metaData.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean getMetaDataBoolean(Context context, String key) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// A missing key also gives false, so it cannot be told apart from a failed lookup.
			return applicationInfo.metaData.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	public static int getMetaDataInt(Context context, String key) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives 0 from the Bundle, while -1 means the lookup itself failed.
			return applicationInfo.metaData.getInt(key);
		} catch (Exception e) {
			return -1;
		}
	}
}
