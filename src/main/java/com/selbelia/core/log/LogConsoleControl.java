/*
 * Writes log lines to Android's system log: buildMessage turns the message array into one string,
 * and print sends it to the Log call that matches the level.
 */
package com.selbelia.core.log;

import android.util.Log;

import java.util.Arrays;

/**
 * <b>@Title:</b> LogConsoleControl <br>
 * <b>@Description:</b>启用Android自带的Log打印日志<br>
 * 
 */

public class LogConsoleControl implements ILogControl
{
    @Override
    public void print(LogLevel level, String tag, String msg) {
        // Any level without a case here falls to default and is dropped.
        switch (level) {
            case V:
                Log.v(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public String buildMessage(LogLevel level, String tag, String... msg) {
        if (msg == null) {
            return "";
        }
        // Joins the parts in brackets, e.g. {"a","b"} gives "[a, b]"; a null array gives an empty
        // string instead.
        return Arrays.toString(msg);
    }
}
