package com.selbelia.core.log;

import android.util.Log;

/**
 * <b>@Title:</b> LogLevel <br>
 * <b>@Description:</b>日志级别，取值与android.util.Log的优先级一致，V最低，E最高<br>
 */
public enum LogLevel
{
    V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    /**
     * LogService drops a message whose value is below minLogLevel's.
     */
    public int getValue() {
        return value;
    }
}
