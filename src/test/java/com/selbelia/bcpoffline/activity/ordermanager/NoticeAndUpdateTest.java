/*
 * Checks what OrderListActivity shows against the test backend when it starts: a notice dialog,
 * and, on a Wi-Fi connection, an update dialog. That dialog's download button fetches the new
 * package and launches its installer. Both tests poll the shown dialogs through TestHost.waitFor,
 * and notice() and updateDialog() pick the wanted dialog out of Robolectric's list of every dialog
 * shown. heldOpen confirms that the downloaded file was closed before the installer is asked to
 * read it.
 */
package com.selbelia.bcpoffline.activity.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.widget.AppUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** What the order list does on start and resume: the backend's notice and the app update. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndUpdateTest {

    @Test
    public void startShowsTheBackendsNotice() {
        Robolectric.buildActivity(OrderListActivity.class).setup();
        TestHost.waitFor(() -> notice() != null);
        assertEquals("本周六 22:00-24:00 系统维护，期间请使用离线收货。", shadowOf(notice()).getMessage().toString());
    }

    @Test
    public void updateOnResumeDownloadsAndInstallsTheNewVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The update is only offered once a connected Wi-Fi network is reported, so the active
        // network is set before the activity is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TestHost.waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("检查到最新版本2.1.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.tv_download).performClick();
        // The dialog closes once the download ends; the progress text left on it then reads 100
        // percent.
        TestHost.waitFor(() -> !dialog.isShowing());
        assertEquals("100% 正在下载...", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        File apk = new File(activity.getFilesDir(), "SanyBcpOff.apk");
        assertFalse(heldOpen(apk));
        // The file must open as a zip holding version.txt with the offered version name, which
        // shows the whole download landed and not just its first bytes.
        try (ZipFile zip = new ZipFile(apk)) {
            String version = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(version.contains("versionName=2.1.0"));
        }

        Intent install;
        // Other activities may have been started before the installer, so each is skipped until
        // the first one with ACTION_VIEW.
        do {
            install = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("content://com.selbelia.bcpoffline.provider/files/SanyBcpOff.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read grant, the package installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Whether a file descriptor of this process still refers to the file. */
    private static boolean heldOpen(File file) throws IOException {
        String path = file.getCanonicalPath();
        // Relies on Linux /proc: each entry is a symbolic link to what that descriptor has open,
        // compared with the canonical path so that relative or linked names still match.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (path.equals(Files.readSymbolicLink(fd.toPath()).toString())) {
                    return true;
                }
            } catch (IOException gone) {
                // closed while listed
            }
        }
        return false;
    }

    private static AlertDialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matched by title, since other alert dialogs may be shown at the same time;
            // String.valueOf turns a null title into text instead of failing.
            if (d instanceof AlertDialog && d.isShowing() && "系统公告".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs stay in Robolectric's list after they close, so only an AppUpdateDialog
            // still showing counts.
            if (d instanceof AppUpdateDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
