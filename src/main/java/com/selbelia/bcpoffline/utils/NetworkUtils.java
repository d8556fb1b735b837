package com.selbelia.bcpoffline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbelia.bcpoffline.BcpOfflineApplication;

/**
 * 网络状态
 */
public class NetworkUtils {
    /**
     * GSM signal strength (ASU, 0-31) below which the signal counts as low; 99 means unknown.
     */
    private static final int LOW_STRENGTH_ASU = 5;
    private static final int UNKNOWN_ASU = 99;

    /**
     * Whether there is an active network connection.
     */
    public static boolean isNetAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) BcpOfflineApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Whether a GSM signal strength (SignalStrength.getGsmSignalStrength) is low or unknown.
     */
    public static boolean isLowStrength(int asu) {
        return asu == UNKNOWN_ASU || asu < LOW_STRENGTH_ASU;
    }
}
