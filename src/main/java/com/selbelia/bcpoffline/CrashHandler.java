package com.selbelia.bcpoffline;

import android.app.Application;

import com.selbelia.core.log.LogService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：把崩溃信息和堆栈写入日志(LogService 的各个输出，包括日志文件)，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * The log file is written by its own thread, and the default handler ends the process: this
     * wait lets the crash lines reach the file first.
     */
    private static final long LOG_WAIT_MS = 2000;

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler for every thread of the application, keeping the previous default.
     */
    public void init(Application application) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        LogService.e(TAG, "程序崩溃, 线程: " + thread.getName(), stackTrace.toString());
        try {
            Thread.sleep(LOG_WAIT_MS);
        } catch (InterruptedException e) {
            // 继续交给默认处理器
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
