/*
 * Log sink that forwards LogService output to Bugly's crash-report log.
 */
package com.selbelia.bcpoffline;

import com.selbelia.core.log.ILogControl;
import com.selbelia.core.log.LogLevel;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Arrays;

public class BuglyLogConsole implements ILogControl {

    public BuglyLogConsole() {
        // Sets Bugly's log cache to 30 * 1024 = 30720.
        BuglyLog.setCache(30 * 1024);//设置最大写入大小
    }

    @Override
    public String buildMessage(LogLevel level, String tag, String... others) {
        // Null arguments give an empty message; otherwise {"a", "b"} becomes "[a, b]".
        if (others == null) {
            return "";
        }
        return Arrays.toString(others);
    }

    @Override
    public void print(LogLevel level, String tag, String msg) {

        // Levels without a case here are dropped.
        switch (level) {
            case D:
                BuglyLog.d(tag, msg);
                break;
            case W:
                BuglyLog.w(tag, msg);
                break;
            case E:
                BuglyLog.e(tag, msg);
                break;
            case V:
                BuglyLog.v(tag, msg);
                break;
            case I:
                BuglyLog.i(tag, msg);
                break;
        }
    }
}
