/*
 * Tests the settings tab of OrderListActivity, with each test opening it through openSettingsTab.
 * The login test follows the full round trip: the name row starts LoginActivity, and the test
 * fills and submits the form and grants every permission it asks for. It then waits for the login
 * to finish and hands its result back to the list, which then shows the user. Other tests cover
 * logout, the hidden tap sequence that opens the log list, and the manual update check. The update
 * check is tested both when the backend offers a newer version and when the installed version
 * already matches it.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.LogFileListActivity;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.widget.AppUpdateDialog;
import com.selbelia.bcpoffline.widget.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings tab (tab 2 of the order list): user, logout, the version row and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static OrderListActivity openSettingsTab() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Selecting the settings radio button shows tab 2, which holds the views the tests read.
        activity.findViewById(R.id.rb_settings).performClick();
        return activity;
    }

    private static String userName(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString();
    }

    @Test
    public void tapOnTheNameLogsInAndShowsTheUser() {
        OrderListActivity activity = openSettingsTab();
        // With no user stored, the row shows the login prompt.
        assertEquals("点击登录", userName(activity));

        activity.findViewById(R.id.rl_user_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.myet_user)).setText("10001");
        ((MyEditText) login.findViewById(R.id.myet_pwd)).setContent("Bcp@2024a");
        login.findViewById(R.id.btn_login).performClick();
        // Submitting the login requests permissions; the test grants exactly those asked for, in
        // the same order, and answers each with PERMISSION_GRANTED so the login can go on.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        TestHost.waitFor(login::isFinishing);

        // The result is passed by hand from the finished login to the list, with the intent that
        // started the login.
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("10001", userName(activity));
        // someone is logged in: the name no longer opens the login
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.rl_user_name).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutForgetsTheUserAndClosesTheList() {
        // Stores a user before the activity is built, so the tab shows it from the start.
        BcpOfflineApplication.getInstance().saveUserId("10001");
        OrderListActivity activity = openSettingsTab();
        assertEquals("10001", userName(activity));

        activity.findViewById(R.id.rl_login_out).performClick();
        // Logging out leaves the current user as an empty string, not null, and closes the list.
        assertEquals("", BcpOfflineApplication.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeTapsOnTheVersionWithinOneSecondOpenTheLogs() throws InterruptedException {
        OrderListActivity activity = openSettingsTab();
        View version = activity.findViewById(R.id.rl_version);
        assertEquals("1.2.65", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // After the sleep below, this tap falls outside the one-second window, so the count
        // restarts with the next tap.
        version.performClick();
        // the manager reads the wall clock: a tap more than 1 s later starts the count again
        Thread.sleep(1100);
        version.performClick();
        // Two quick taps leave one to go, shown as a toast, and nothing is opened yet.
        version.performClick();
        assertEquals("再点1次打开日志界面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The third tap within the window opens the log list.
        version.performClick();
        assertEquals(LogFileListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateOffersTheNewerVersion() {
        OrderListActivity activity = openSettingsTab();
        activity.findViewById(R.id.rl_update).performClick();
        // the check on resume shows its own dialog, without a cancel button; this one has "取消"
        TestHost.waitFor(() -> updateDialogWithCancel() != null);
        Dialog dialog = updateDialogWithCancel();
        assertEquals("检查到最新版本2.1.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("1. 收货提交前检查送货单状态"));
        // the offer is not forced: back closes it, and so does its cancel button
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // A second check shows a new dialog, found the same way, and its cancel button also closes
        // it.
        activity.findViewById(R.id.rl_update).performClick();
        TestHost.waitFor(() -> updateDialogWithCancel() != null);
        Dialog again = updateDialogWithCancel();
        again.findViewById(R.id.tv_cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void checkUpdateSaysLatestWhenNoneIsNewer() throws Exception {
        // the app already carries the version on offer
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.1.0";
        // With matching versions the check shows a toast instead of a dialog.
        OrderListActivity activity = openSettingsTab();
        activity.findViewById(R.id.rl_update).performClick();
        TestHost.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Every update dialog in Robolectric's list must be closed, which covers the one shown on
        // resume as well.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof AppUpdateDialog) || !d.isShowing());
        }
    }

    private static Dialog updateDialogWithCancel() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Closed dialogs stay in Robolectric's list, so the isShowing test keeps a dismissed
            // one from matching.
            if (d instanceof AppUpdateDialog && d.isShowing()
                    && d.findViewById(R.id.tv_cancel).getVisibility() == View.VISIBLE) {
                return d;
            }
        }
        return null;
    }
}
