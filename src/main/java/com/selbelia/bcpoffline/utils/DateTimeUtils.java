package com.selbelia.bcpoffline.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the order lists and file names. The begin times are epoch milliseconds at local
 * midnight, compared with create_time (also epoch milliseconds) in SQL.
 */
public class DateTimeUtils {

    /**
     * 今天0点
     */
    public static long getCurrentDayBeginTime() {
        return getDayBeginTime(Calendar.DAY_OF_MONTH, 0);
    }

    /**
     * 3天前的0点
     */
    public static long getThreeDayBeginTime() {
        return getDayBeginTime(Calendar.DAY_OF_MONTH, -3);
    }

    /**
     * 7天前的0点
     */
    public static long getSevenDayBeginTime() {
        return getDayBeginTime(Calendar.DAY_OF_MONTH, -7);
    }

    /**
     * 1个月前的同一天0点
     */
    public static long getOneMonthBeginTime() {
        return getDayBeginTime(Calendar.MONTH, -1);
    }

    /**
     * 3个月前的同一天0点
     */
    public static long getThreeMonthInMisecondes() {
        return getDayBeginTime(Calendar.MONTH, -3);
    }

    private static long getDayBeginTime(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    /**
     * Epoch milliseconds as text to "yyyy-MM-dd"; "" when the text is empty or not a number.
     */
    public static String getDateYYMMDD(String milliseconds) {
        if (TextUtils.isEmpty(milliseconds)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(milliseconds)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * A duration in milliseconds as "mm:ss", e.g. 75000 gives "01:15".
     */
    public static String millionsToTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * 当前时间，14位：yyyyMMddHHmmss
     */
    public static String getDate14() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
