/*
 * Static entry point that fans each log call out to every registered ILogControl. The level
 * helpers all go through log, which drops the call when no control is registered or the level is
 * below minLogLevel. Each control then builds its own text before printing it. The control list
 * and minimum level are static state shared by the whole process.
 */
package com.selbelia.core.log;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>@Title:</b> LogService <br>
 * <b>@Description:</b>日志管理服务<br>
 * 
 */

public class LogService
{
    private static List<ILogControl> logControls = new ArrayList<ILogControl>();
    /**
     * allow log level
     */
    public static LogLevel minLogLevel = LogLevel.V;
    public final static char LEVEL_VERBOSE = 'v';
    public final static char LEVEL_DEBUG = 'd';
    public final static char LEVEL_INFO = 'i';
    public final static char LEVEL_WARN = 'w';
    public final static char LEVEL_ERROR = 'e';

    /**
     * add log control into service
     * @param logControl
     */
    public static void addLogControl(ILogControl logControl) {
        // Duplicates are judged by equals, so adding the same control twice keeps one entry and
        // prints once.
        if (!logControls.contains(logControl)) {
            logControls.add(logControl);
        }
    }

    /**
     * remove log control from service
     * @param logControl
     */
    public static void removeLogControl(ILogControl logControl) {
        if (logControls.contains(logControl)) {
            logControls.remove(logControl);
        }
    }

    private static void log(LogLevel level, String tag, String... msg) {
        if (logControls.size() == 0) {
            return;
        }
        // A null minLogLevel turns filtering off; otherwise a call passes only when its level
        // value is at least the minimum's.
        if (LogService.minLogLevel != null && LogService.minLogLevel.getValue() > level.getValue()) {
            return;
        }
        for (ILogControl logControl : logControls) {
            logControl.print(level, tag, logControl.buildMessage(level, tag, msg));
        }
    }

    public static void d(String tag, String... msg) {
        LogService.log(LogLevel.D, tag, msg);
    }

    public static void v(String tag, String... msg) {
        LogService.log(LogLevel.V, tag, msg);
    }

    public static void i(String tag, String... msg) {
        LogService.log(LogLevel.I, tag, msg);
    }

    public static void w(String tag, String... msg) {
        LogService.log(LogLevel.W, tag, msg);
    }

    public static void e(String tag, String... msg) {
        LogService.log(LogLevel.E, tag, msg);
    }

    public static void e(String tag, Exception ex) {
        // Only the exception's message is logged, as a single-element array; the stack trace is
        // not passed on.
        LogService.log(LogLevel.E, tag, ex.getMessage());
    }
}
