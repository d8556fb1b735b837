package com.selbelia.core.log;

/**
 * <b>@Title:</b> ILogControl <br>
 * <b>@Description:</b>日志控制接口<br>
 * 
 */
public interface ILogControl
{
    /**
     * LogService passes in the text that this same control returned from buildMessage.
     */
    void print(LogLevel level, String tag, String msg);

    /**
     * 构建日志输出消息内容
     * @param level
     * @param tag
     * @param msg
     * @return
     */
    String buildMessage(LogLevel level, String tag, String... msg);
}
