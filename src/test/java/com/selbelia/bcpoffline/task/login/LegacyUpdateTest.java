/*
 * Tests of the older update path. run() queues a task on the TaskEnginer singleton with a Results
 * listener and waits for onCompleted. versionIn reads version.txt out of the downloaded APK, which
 * is a zip file. The tests check the version answer, the downloaded file and its byte counters,
 * the error on a refused connection, and the install intent the download tasks start.
 * UpdateAppTask takes its Context from a static field, so each test sets UpdateAppTask.context
 * before creating one.
 */
package com.selbelia.bcpoffline.task.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.web.bcp.DownAppTask;
import com.selbelia.bcpoffline.web.bcp.MyAppVerTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The legacy update (sany_bcp_update): version check against AppVer.aspx and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class LegacyUpdateTest {
    private final BcpOfflineApplication app = BcpOfflineApplication.getInstance();

    /** Records a task's results as "code:value" and whether it completed. */
    private static class Results implements ITaskListener {
        /**
         * Each success becomes "taskCode:responseMessage" and each error "error taskCode", so one
         * list comparison checks both the path and the value.
         */
        final List<String> results = new ArrayList<>();
        boolean completed;

        @Override
        public void onProgress(int taskId, int code, int progress, Object value) {
        }

        @Override
        public void onCompleted(int taskId) {
            completed = true;
        }

        @Override
        public void onSuccess(int taskId, int taskCode, Object data) {
            // Assumes every task here reports a BcpResponse; any other type would throw a
            // ClassCastException.
            results.add(taskCode + ":" + ((BcpResponse) data).getResponseMessage());
        }

        @Override
        public void onError(int taskId, int taskCode, Object errObj) {
            results.add("error " + taskCode);
        }
    }

    private static Results run(com.selbelia.core.task.BaseTask task) {
        Results r = new Results();
        TaskEnginer.getInstance().addTask(task, r);
        // Waits for completion rather than success, so a task that reports an error also ends the
        // wait.
        TestHost.waitFor(() -> r.completed);
        return r;
    }

    /** The version the downloaded package names (the stand-in offers 2.1.0, code 210). */
    private static String versionIn(File apk) throws IOException {
        // try-with-resources closes the zip once the entry has been read.
        try (ZipFile zip = new ZipFile(apk)) {
            return new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void checkTaskFindsTheNewerVersionAndUpdateTaskFetchesTheApk() throws IOException {
        // The number passed in comes back as the task code, giving "7:210".
        Results check = run(new CheckVersionTask(7));
        assertEquals(List.of("7:210"), check.results);

        UpdateAppTask.context = app;
        UpdateAppTask update = new UpdateAppTask();
        Results download = run(update);
        // The download reports its result under TASK_CODE_MAX_LENGTH, with the downloaded file's
        // length as the value.
        assertEquals(List.of(UpdateAppTask.TASK_CODE_MAX_LENGTH + ":" + UpdateAppTask.file.length()), download.results);
        assertEquals(new File(app.getFilesDir(), "Sany_Bcp.apk"), UpdateAppTask.file);
        // The task's own byte counter has to match the size of the file it wrote.
        assertEquals(update.downloaded, UpdateAppTask.file.length());
        assertEquals("versionName=2.1.0\nversionCode=210\n", versionIn(UpdateAppTask.file));
    }

    @Test
    public void updateTaskReportsAnUnreachableServer() throws IOException {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // a local address goes around the proxy: the connection is refused
        app.saveUpdateAppServer("127.0.0.1:" + port);
        UpdateAppTask.context = app;
        // The failure is reported under the same task code that a successful download uses.
        assertEquals(List.of("error " + UpdateAppTask.TASK_CODE_MAX_LENGTH), run(new UpdateAppTask()).results);
    }

    @Test
    public void downloadTasksFetchTheApkAndOpenTheInstaller() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new MyAppVerTask(new ProgressDialog(activity), activity, "10.0.14.26", "80").execute();
        Intent install = waitForStartedActivity(activity);
        assertEquals("versionName=2.1.0\nversionCode=210\n", versionIn(MyAppVerTask.file));
        // The expected length equals the bytes actually downloaded, so the download completed.
        assertEquals(MyAppVerTask.length, MyAppVerTask.downloaded);
        assertInstalls(install);

        // Both downloads install from the same content URI, so the first file is deleted to make
        // the second check read only what DownAppTask wrote.
        MyAppVerTask.file.delete();
        new DownAppTask(new ProgressDialog(activity), activity, app.getUpdateAppServer()).execute();
        install = waitForStartedActivity(activity);
        assertEquals("versionName=2.1.0\nversionCode=210\n", versionIn(DownAppTask.file));
        assertInstalls(install);
    }

    private static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in a
        // one-element array, which the lambda can write to.
        TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertInstalls(Intent install) {
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK MIME type, with the file served through the app's content provider, not as a
        // file URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.selbelia.bcpoffline.provider/files/Sany_Bcp.apk"), install.getData());
    }
}
