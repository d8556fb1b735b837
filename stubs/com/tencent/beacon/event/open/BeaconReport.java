// Stands in for Tencent Beacon's BeaconReport (com.tencent.beacon.event.open): the reporting service
// is its maker's, so start only records the app key and the config.
package com.tencent.beacon.event.open;

import android.content.Context;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private String mAppKey;
    private BeaconConfig mConfig;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        mAppKey = appKey;
        mConfig = config;
    }
}
