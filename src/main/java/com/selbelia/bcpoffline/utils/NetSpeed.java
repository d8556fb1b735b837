package com.selbelia.bcpoffline.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Network speed of one app (uid), from the bytes it sent and received since the previous call.
 */
public class NetSpeed {
    private long lastTotalBytes = -1;
    private long lastTimeStamp = 0;

    public NetSpeed() {
    }

    /**
     * The speed since the previous call as text, e.g. "512 B/s", "12.5 KB/s"; the first call
     * gives "0 B/s".
     */
    public String getNetSpeed(int uid) {
        long totalBytes = getTotalBytes(uid);
        long now = SystemClock.elapsedRealtime();
        long bytesPerSecond = 0;
        if (lastTotalBytes >= 0 && now > lastTimeStamp && totalBytes >= lastTotalBytes) {
            bytesPerSecond = (totalBytes - lastTotalBytes) * 1000 / (now - lastTimeStamp);
        }
        lastTotalBytes = totalBytes;
        lastTimeStamp = now;
        return format(bytesPerSecond);
    }

    private long getTotalBytes(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }

    private String format(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2f MB/s", bytesPerSecond / (1024f * 1024f));
    }
}
