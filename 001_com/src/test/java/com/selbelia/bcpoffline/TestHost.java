package com.selbelia.bcpoffline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part for the tests. As surefire's listener it starts the backend stand-in before any
 * test (so before the application is created) and points the proxy setting at it; the folder it
 * stores received files in is the system property backend.store.
 */
public class TestHost extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        File store = Files.createTempDirectory("backend").toFile();
        System.setProperty("backend.store", store.getPath());
        Backend.start(store);
    }

    /** Runs the main looper until the condition holds: background tasks post their results to it. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
