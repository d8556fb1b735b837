package com.selbelia.bcpoffline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text for photo names.
 */
public class TimeUtil {

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * The current time for a photo file name: "yyyyMMddHHmmss", no separators.
     */
    public static String getImageTimeStr() {
        return DateTimeUtils.getDate14();
    }
}
