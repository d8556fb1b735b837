/*
 * Robolectric tests for changing the password. modify() saves a user and a stored password in the
 * application, builds the screen, fills the old, new and repeated-new fields, and taps modify. The
 * cases are: no saved user sends the screen to login; a wrong old password is refused locally; a
 * new password that fails IsValidUserComplexPassword is refused with the rule toast; a message in
 * the reply is a refusal; and a success saves the new password. After a success the login screen
 * prefills the new password and logs in with it once its permission request is answered by hand.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    private static BcpOfflineApplication app() {
        return BcpOfflineApplication.getInstance();
    }

    /** Opens the screen for a user logged in with the given password, fills it and taps modify. */
    private static ModifyPasswordActivity modify(String user, String stored, String old, String newPwd) {
        // The screen compares the typed old password with this stored one before any request, as
        // oldPasswordMustMatchTheStoredOne shows.
        app().saveUserId(user);
        app().savePwd(stored);
        // The activity is built after the application values are set, because setup reads them;
        // with no saved user it finishes at once.
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.edt_new_password)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.edt_new_password_again)).setText(newPwd);
        activity.findViewById(R.id.btn_modify_password).performClick();
        return activity;
    }

    @Test
    public void modifiedPasswordWorksForLogin() {
        ModifyPasswordActivity activity = modify("10001", "Bcp@2024a", "Bcp@2024a", "Bcp#2025new");
        // The wait targets the result dialog and skips the ProgressDialog, which is also an
        // AlertDialog.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before finishing and the
        // result are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Bcp#2025new", app().getPwd());

        // the login screen comes prefilled with the new password and the server takes it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Bcp#2025new", ((EditText) login.findViewById(R.id.myet_pwd)).getText().toString());
        // Login asks for permissions, and Robolectric only records the request. The test grants
        // them in the shadow application and calls onRequestPermissionsResult itself.
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED is given for each requested permission, in the same order as the
        // request.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        TestHost.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void nobodyLoggedInOpensLogin() {
        // Robolectric resets preferences between tests, so no user is saved and the screen
        // finishes, starting login.
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldPasswordMustMatchTheStoredOne() {
        ModifyPasswordActivity activity = modify("admin", "Admin#2024", "Admin#2023", "Admin#2025");
        // The refusal is local, so the toast is already there right after the click.
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverMessageMeansRefused() {
        // the stored password is stale: the server answers MESSAGE "原密码错误" with an empty ErrMsg
        ModifyPasswordActivity activity = modify("admin", "Admin#2023", "Admin#2023", "Admin#2025");
        TestHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After a refusal the stored password keeps its old value.
        assertEquals("Admin#2023", app().getPwd());
    }

    @Test
    public void newPasswordNeeds8To20CharsOfThreeKinds() {
        app().saveUserId("admin");
        app().savePwd("Admin#2024");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The cases bound the rule: 8 to 20 characters, with at least three of digits, lowercase
        // letters, uppercase letters and the specials _, - and #.
        assertTrue(activity.IsValidUserComplexPassword("Abcdefg1"));          // upper, lower, digit
        assertTrue(activity.IsValidUserComplexPassword("abc-def_12"));        // lower, special, digit
        assertTrue(activity.IsValidUserComplexPassword("ABC#DEFGHx"));        // upper, special, lower
        assertTrue(activity.IsValidUserComplexPassword("Abcdefghij#123456789")); // 20 chars
        // The lengths 7 and 21 fail while 20 passes, so both length limits are inclusive.
        assertFalse(activity.IsValidUserComplexPassword("Ab1#xyz"));          // 7 chars
        assertFalse(activity.IsValidUserComplexPassword("Abcdefghij#1234567890")); // 21 chars
        assertFalse(activity.IsValidUserComplexPassword("abcdefgh12"));       // two kinds
        assertFalse(activity.IsValidUserComplexPassword("12345678#-_"));      // two kinds
        assertFalse(activity.IsValidUserComplexPassword("Abcdefgh!@"));       // ! and @ are not special

        ((EditText) activity.findViewById(R.id.edt_old_password)).setText("Admin#2024");
        ((EditText) activity.findViewById(R.id.edt_new_password)).setText("abcdefgh12");
        ((EditText) activity.findViewById(R.id.edt_new_password_again)).setText("abcdefgh12");
        // A new password that breaks the rule shows the rule toast on click and leaves the stored
        // password unchanged.
        activity.findViewById(R.id.btn_modify_password).performClick();
        assertEquals("密码长度为8-20位字符，必须包含数字、小写字母、大写字母、特殊字符_-#中的3种", ShadowToast.getTextOfLatestToast());
        assertEquals("Admin#2024", app().getPwd());
    }
}
