/*
 * Robolectric tests for login and for the authority table it fills. Tests drive LoginActivity
 * through TestHost.login, whose last argument says whether the permissions are granted. They then
 * poll with TestHost.waitFor until the screen finishes, a non-progress dialog appears or a given
 * toast shows. Outcomes are checked on the application's current and saved user fields, and on
 * SAVED_AUTHORITY_INFO read straight from the database. Different users and passwords lead to
 * different outcomes: a finished login, a prompt that opens ModifyPasswordActivity, or a refusal
 * that saves nothing.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.db.DBHelper;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.manager.AuthorityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static BcpOfflineApplication app() {
        return BcpOfflineApplication.getInstance();
    }

    private static SQLiteDatabase db() {
        // The database is reached through the SqliteDAL singleton's helper, so the test reads the
        // same database the application writes.
        return SqliteDAL.getInstance(app()).mDbHelper.getWritableDatabase();
    }

    /** The authority rows as "Werks/Lgort", in insertion order. */
    private static String authority() {
        // Ordering by _id gives insertion order, so the expected string also checks the order rows
        // were added in; an empty table yields "". For example, rows (2310, A001) and (K001, B001)
        // give "2310/A001,K001/B001".
        Cursor c = db().rawQuery("SELECT Werks, Lgort FROM " + DBHelper.SAVED_AUTHORITY_INFO.TABLE_NAME + " ORDER BY _id", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // The first row sees an empty builder and gets no comma, and every later row is
            // prefixed with one.
            sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0)).append('/').append(c.getString(1));
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void loginSavesUserFlagsAndReplacesAuthority() {
        // The saved user and password must come back prefilled in the form, as the next two
        // asserts check.
        app().saveUserId("admin");
        app().savePwd("Admin#2024");
        // A stale authority row is inserted before login; the final table lists only the two new
        // rows, so login must remove it.
        ContentValues stale = new ContentValues();
        stale.put(DBHelper.SAVED_AUTHORITY_INFO.Werks, "9999");
        stale.put(DBHelper.SAVED_AUTHORITY_INFO.Lgort, "Z999");
        db().insert(DBHelper.SAVED_AUTHORITY_INFO.TABLE_NAME, null, stale);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((EditText) activity.findViewById(R.id.myet_user)).getText().toString());
        assertEquals("Admin#2024", ((EditText) activity.findViewById(R.id.myet_pwd)).getText().toString());

        // true grants the permissions; login completes asynchronously, hence the wait for
        // finishing.
        TestHost.login(activity, "admin", "Admin#2024", true);
        TestHost.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("admin", app().getCurrentUser());
        assertEquals("Admin#2024", app().getCurrentPwd());
        assertEquals("admin", app().getSavedUserId());
        assertTrue(app().getIsAdmin());
        assertEquals("1", app().getCurrentIsLdap());
        assertEquals("2310/A001,K001/B001", authority());
    }

    @Test
    public void initialPasswordForcesModifyPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.login(activity, "10002", "Init1234", true);
        // ProgressDialog is itself an AlertDialog, so it is excluded to wait for the prompt rather
        // than the loading dialog.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals("10002", app().getCurrentUser());
        assertFalse(app().getIsAdmin());
        assertFalse(activity.isFinishing());
        // The button's work is posted, so the main looper is idled before the started activity is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.login(activity, "10001", "wrong-password", true);
        TestHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertNull(app().getCurrentUser());
        // After a refusal the saved user id and password are empty strings, while the current user
        // stays null.
        assertEquals("", app().getSavedUserId());
        assertEquals("", app().getPwd());
    }

    @Test
    public void loginWaitsForThePermissions() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // false withholds the permissions; the toast appears at once, so the test does not wait.
        TestHost.login(activity, "10001", "Bcp@2024a", false);

        assertEquals("请先允许权限", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(app().getCurrentUser());
    }

    @Test
    public void werksListIsReadAsArrayOrAsStringifiedArray() {
        AuthorityManager.clearAuthority(app());
        // WerksList may be a JSON array or a string that holds one; both forms add rows and return
        // true.
        assertTrue(AuthorityManager.addAuthority(app(), "{\"WerksList\":[{\"Werks\":\"2310\",\"Lgort\":\"A001\"}]}"));
        assertTrue(AuthorityManager.addAuthority(app(), "{\"WerksList\":\"[{\\\"Werks\\\":\\\"K001\\\",\\\"Lgort\\\":\\\"B001\\\"}]\"}"));
        assertEquals("2310/A001,K001/B001", authority());

        // A reply without WerksList returns false and leaves the existing rows, so addAuthority
        // does not clear the table on its own; clearAuthority does that.
        assertFalse(AuthorityManager.addAuthority(app(), "{\"ErrMsg\":\"\"}"));
        assertEquals("2310/A001,K001/B001", authority());
    }
}
