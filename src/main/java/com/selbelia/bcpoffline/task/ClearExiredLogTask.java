/*
 * Deletes files from the log directory whose names contain none of the last eight calendar dates.
 * getAvaliableFileName formats today and the seven days before it as yyyy-MM-dd. onTask lists the
 * directory, collects every file whose name contains none of those strings, and deletes them. It
 * always returns TASK_COMPLETED and sends no callback.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClearExiredLogTask extends WmsBaseTask {

    /**
     * SimpleDateFormat is not thread-safe, and this instance is static and shared by all instances
     * of the task.
     */
    private static SimpleDateFormat SIMPLE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd");

    private static long Now = 0;
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. This fits in an int, so the product
     * is exact before it is widened to long.
     */
    private static long one_day = 24 * 3600 * 1000;
    private static long two_day = 2 * one_day;
    private static long three_day = 3 * one_day;
    private static long four_day = 4 * one_day;
    private static long five_day = 5 * one_day;
    private static long six_day = 6 * one_day;
    private static long seven_day = 7 * one_day;

    /**
     * The offsets 0 to 7 days are subtracted from one timestamp to produce the eight dates that
     * are kept.
     */
    private static List<Long> DATES = new ArrayList<>();

    static {
        DATES.add(Now);
        DATES.add(one_day);
        DATES.add(two_day);
        DATES.add(three_day);
        DATES.add(four_day);
        DATES.add(five_day);
        DATES.add(six_day);
        DATES.add(seven_day);
    }

    @Override
    public int onTask() {
        // 根据今天及前7天的时间取得8个文件名字
        List<String> avaliableFileName = getAvaliableFileName();

        // listFiles returns null when the path is not a directory or cannot be read, which the
        // check below treats like an empty folder.
        File[] files = new File(PathUtils.getLogPath(BcpOfflineApplication.getInstance())).listFiles();
        if (files == null ||  files.length == 0) {
            LogService.i(TAG, "No log file be found.");
            return TASK_COMPLETED;
        }

        // 获取已过期的所有日志
        List<File> deleteFiles = new ArrayList<>();

        for (File file : files) {
            boolean isInDate = false;
            for (String aFileName : avaliableFileName) {
                // The date can appear anywhere in the name. A file named only with a millisecond
                // timestamp, like the zip files CompressLogFileTask writes here, holds no date
                // string and is deleted.
                if(file.getName().contains(aFileName)) {
                    isInDate = true;
                    break;
                }
            }
            if(isInDate == false) {
                deleteFiles.add(file);
                continue;
            }
        }


        if(ListUtils.isEmpty(deleteFiles)) {
            LogService.i(TAG, "delete with no exired log file.");
            return TASK_COMPLETED;
        }

        for (File deleteFile : deleteFiles) {
            deleteFile.delete();
        }

        return TASK_COMPLETED;
    }

    private List<String> getAvaliableFileName() {
        long currentTime = System.currentTimeMillis();
        List<String> formatDates = new ArrayList<>();
        for (Long date : DATES) {
            // All eight strings come from the same current time, so they are eight consecutive
            // days in the device's default time zone, starting with today.
            formatDates.add(SIMPLE_FORMAT.format(new Date(currentTime - date)));
        }
        return formatDates;
    }

}
