/*
 * Robolectric tests of the started application: its singleton, start-up settings and shared
 * decoder; how log lines are split between the day's log file and the collector file that the
 * backend started by TestHost writes under backend.store; and how an uncaught exception is logged
 * and then passed to the handler that was in place before CrashHandler.init. Log and crash output
 * is written asynchronously, so checks of the files poll through TestHost.waitFor.
 */
package com.selbelia.bcpoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.core.log.LogService;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** J1, the start, with its log outputs (file, log collector) and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class BcpOfflineApplicationTest {
    private final BcpOfflineApplication app = (BcpOfflineApplication) RuntimeEnvironment.getApplication();
    /**
     * The name uses today's date, so a run that crosses midnight would look in the wrong file.
     */
    private final File logFile = new File(PathUtils.getLogPath(app), new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
    private final File collected = new File(System.getProperty("backend.store"), "loghttp.log");

    /**
     * A missing file reads as "", which lets waitFor keep polling until the file is created; other
     * read errors fail the test.
     */
    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void startSetsUpTheAppAndLogsToFileAndCollector() {
        assertSame(app, BcpOfflineApplication.getInstance());
        // getRandomUser is a millisecond timestamp taken at start, so it must be under five
        // minutes old.
        assertTrue(System.currentTimeMillis() - Long.parseLong(app.getRandomUser()) < 5 * 60 * 1000);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertNotNull(BcpOfflineApplication.getFitBarDecoder());

        // every line goes to the day's file; the collector gets all but V lines, in order
        String id = UUID.randomUUID().toString();
        LogService.v("StartTest", "verbose " + id);
        LogService.w("StartTest", "warn " + id);
        // Both outputs are written in the background; waiting for the later W line also covers the
        // V line logged before it.
        TestHost.waitFor(() -> read(logFile).contains("warn " + id) && read(collected).contains("warn " + id));
        String file = read(logFile);
        assertTrue(file.contains("I    BcpOfflineApplication    [appVersion: 1.2.65]"));
        assertTrue(file.contains("V    StartTest    [verbose " + id + "]"));
        assertTrue(file.contains("W    StartTest    [warn " + id + "]"));
        String sent = read(collected);
        assertTrue(sent.contains("appVersion: 1.2.65"));
        // Collector lines carry a user and the device id, here null and the random-user value,
        // between the tag and the message.
        assertTrue(sent.contains("W    StartTest     user: null deviceId: " + app.getRandomUser() + "    [warn " + id + "]"));
        // Only the collector filters by level, so V lines reach the file but not the collector.
        assertFalse(sent.contains("verbose " + id));
    }

    @Test
    public void crashIsWrittenToTheLogFileAndHandedOn() throws Exception {
        // the started app's own chain (Bugly, then CrashHandler)
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("first crash");
        }, "crash-1");
        crashing.start();
        crashing.join();
        // The log line includes the thread name and the exception text, so each crash can be
        // matched separately.
        TestHost.waitFor(() -> read(logFile).contains("E    CrashHandler    [程序崩溃, 线程: crash-1, java.lang.IllegalStateException: first crash"));

        // the handler found at init gets the exception afterwards
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Set before init, so init records this lambda as the handler to call after logging.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        CrashHandler.getInstance().init(app);
        Thread second = new Thread(() -> {
            throw new IllegalArgumentException("second crash");
        }, "crash-2");
        second.start();
        second.join();
        // The uncaught handler runs on the dying thread before it ends, so join is enough here,
        // while the log file still needs polling.
        assertEquals("second crash", handedOn.get().getMessage());
        TestHost.waitFor(() -> read(logFile).contains("线程: crash-2, java.lang.IllegalArgumentException: second crash"));
    }
}
