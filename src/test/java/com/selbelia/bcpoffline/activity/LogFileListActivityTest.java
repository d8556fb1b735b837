/*
 * Robolectric tests for sharing from the log list screen. Setup writes two small UTF-8 log files
 * into the application's log directory. Each test opens the screen, taps rows by file name through
 * select(), presses share, and pulls the shared content URI out of the chooser with sharedUri().
 * One selection shares that file directly. Two selections produce a zip in the same directory, and
 * zip4j checks that it is encrypted, will not extract without the password, and gives back both
 * files byte for byte with it.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.utils.PathUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log list (three taps on the version): one log is shared as it is, several in a zip with a password. */
@RunWith(RobolectricTestRunner.class)
public class LogFileListActivityTest {
    /**
     * This directory is resolved per test from PathUtils; the shared zip is looked up here by the
     * URI's last segment, so the screen must write it beside the logs.
     */
    private File logDir;

    @Before
    public void logs() throws Exception {
        logDir = new File(PathUtils.getLogPath(RuntimeEnvironment.getApplication()));
        // Files.write does not create parent directories, so this relies on the log directory
        // already existing.
        Files.write(new File(logDir, "2026-01-01.txt").toPath(), "first day".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logDir, "2026-01-02.txt").toPath(), "second day".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void oneSelectedLogIsSharedAsItIs() {
        LogFileListActivity activity = Robolectric.buildActivity(LogFileListActivity.class).setup().get();
        select(activity, "2026-01-02.txt");
        activity.findViewById(R.id.btn_share).performClick();
        // The single-file URI keeps the selected file's name unchanged under the provider's
        // external_files/log path.
        assertEquals("content://com.selbelia.bcpoffline.provider/external_files/log/2026-01-02.txt",
                sharedUri(shadowOf(activity).getNextStartedActivity()).toString());
    }

    @Test
    public void severalLogsAreSharedInAZipThatNeedsThePassword() throws Exception {
        LogFileListActivity activity = Robolectric.buildActivity(LogFileListActivity.class).setup().get();
        select(activity, "2026-01-01.txt");
        select(activity, "2026-01-02.txt");
        activity.findViewById(R.id.btn_share).performClick();
        // The zip is written asynchronously, so the test polls until the chooser has been started
        // and only then takes it.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = sharedUri(shadowOf(activity).getNextStartedActivity());
        // The zip name must be one or more digits followed by -logs.zip, in the same provider path
        // as the logs.
        assertTrue(uri.toString().matches("content://com\\.selbelia\\.bcpoffline\\.provider/external_files/log/\\d+-logs\\.zip"));

        File zip = new File(logDir, uri.getLastPathSegment());
        File out = Files.createTempDirectory("logs").toFile();
        // Without a password zip4j can still read the headers: isEncrypted is true, and extractAll
        // throws ZipException.
        try (ZipFile noPassword = new ZipFile(zip)) {
            assertTrue(noPassword.isEncrypted());
            assertThrows(ZipException.class, () -> noPassword.extractAll(out.getPath()));
        }
        // With the password, both entries extract under their original names into the temporary
        // directory.
        try (ZipFile withPassword = new ZipFile(zip, "123456".toCharArray())) {
            withPassword.extractAll(out.getPath());
        }
        assertArrayEquals("first day".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "2026-01-01.txt").toPath()));
        assertArrayEquals("second day".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "2026-01-02.txt").toPath()));
    }

    /** Taps the row of the log with this name. */
    private static void select(LogFileListActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_content);
        // Rows are matched by File.getName, so the adapter's items must be File objects; the first
        // match is clicked and the loop ends.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A name not listed fails the test, rather than silently clicking nothing.
        throw new AssertionError(name + " not listed");
    }

    /** The file handed to the share chooser (ACTION_SEND, EXTRA_STREAM). */
    private static Uri sharedUri(Intent chooser) {
        // The chooser's EXTRA_INTENT must be an ACTION_SEND whose EXTRA_STREAM is the shared URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }
}
