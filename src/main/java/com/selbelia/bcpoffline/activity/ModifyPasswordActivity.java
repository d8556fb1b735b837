/*
 * Lets the current user change their password. It reads the current account and password from the
 * application, checks the three inputs in a fixed order, then queues a "ModifyPassword" task. On
 * success it saves the new password, shows a non-cancellable confirmation and returns RESULT_OK.
 * With no current user or password it opens LoginActivity and closes before any view is wired. The
 * has* helpers and IsValidUserComplexPassword implement the length and character-kind rule shown
 * to the user.
 */
package com.selbelia.bcpoffline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.task.ModifyPasswordTask;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.utils.ViewUtils;
import com.selbelia.core.log.LogService;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：修改密码
 */

public class ModifyPasswordActivity extends WmsActivity {

    /**
     * Identifies this screen's task in onTaskSuccess and onTaskError.
     */
    private final static int TASK_CODE_MODIFY_PWD = 110;

    /**
     * Filled in afterInitView; mPassedPwd is the value the typed old password must equal.
     */
    private String mPassedUserId;
    private String mPassedPwd;


    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtNewPasswordAgain;
    private TextView mTvUserId;
    private View mViewModifyPassword;


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    public void afterInitView() {
        setTitleStr("修改密码");
        mPassedUserId = BcpOfflineApplication.getInstance().getCurrentUser();
        mPassedPwd = BcpOfflineApplication.getInstance().getCurrentPwd();

        // Returns before any view is found or the button listener is set, so nothing on this
        // screen can be used on this path.
        if (TextUtils.isEmpty(mPassedUserId) || TextUtils.isEmpty(mPassedPwd)) {
            ToastUtil.show("请先登录再修改密码");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        mTvUserId = (TextView) findViewById(R.id.tv_user_id);
        mTvUserId.setText(mPassedUserId);

        mEdtOldPassword = (EditText) findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtNewPasswordAgain = (EditText) findViewById(R.id.edt_new_password_again);

        mViewModifyPassword = findViewById(R.id.btn_modify_password);
        mViewModifyPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strOldPwd = mEdtOldPassword.getText().toString();
                String strNewPwd = mEdtNewPassword.getText().toString();
                String strNewPwdAgain = mEdtNewPasswordAgain.getText().toString();

                if (TextUtils.isEmpty(strOldPwd)) {
                    ToastUtil.show("请输入旧密码");
                    ViewUtils.startPromtView(mEdtOldPassword);
                    mEdtOldPassword.requestFocus();
                    return;
                }
                // The old password is compared locally with the stored one, so a mismatch stops
                // here and no request is sent.
                if (!TextUtils.equals(strOldPwd, mPassedPwd)) {
                    ToastUtil.show("旧密码不正确");
                    ViewUtils.startPromtView(mEdtOldPassword);
                    mEdtOldPassword.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(strNewPwd)) {
                    ToastUtil.show("请输入新密码");
                    ViewUtils.startPromtView(mEdtNewPassword);
                    mEdtNewPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(strNewPwdAgain)) {
                    ToastUtil.show("请再次输入新密码");
                    ViewUtils.startPromtView(mEdtNewPasswordAgain);
                    mEdtNewPasswordAgain.requestFocus();
                    return;
                }

                // Checked before complexity, so reusing the old password gets its own message even
                // when it meets the rules.
                if (TextUtils.equals(strOldPwd, strNewPwd)) {
                    ToastUtil.show("新旧密码不能一样");
                    ViewUtils.startPromtView(mEdtNewPassword);
                    mEdtNewPassword.requestFocus();
                    return;
                }

                // Complexity is checked before the confirmation match, so a weak password is
                // reported even when both entries agree.
                if (!IsValidUserComplexPassword(strNewPwd)) {
                    ToastUtil.show("密码长度为8-20位字符，必须包含数字、小写字母、大写字母、特殊字符_-#中的3种");
                    ViewUtils.startPromtView(mEdtNewPassword);
                    mEdtNewPassword.requestFocus();
                    return;
                }

                // Checked last; e.g. new "Abc_1234" with confirmation "Abc_1235" passes every
                // earlier check and stops here.
                if (!TextUtils.equals(strNewPwd, strNewPwdAgain)) {
                    ToastUtil.show("两次密码输入不一致，请确认");
                    ViewUtils.startPromtView(mEdtNewPasswordAgain);
                    mEdtNewPasswordAgain.requestFocus();
                    return;
                }

                // The processing screen shown by modifyPassword is closed in onTaskSuccess or
                // onTaskError.
                modifyPassword(mPassedUserId, strOldPwd, strNewPwd);
            }
        });
    }

    @Override
    protected void onTaskSuccess(int requestId, int taskCode, Object result) {
        super.onTaskSuccess(requestId, taskCode, result);

        if (taskCode == TASK_CODE_MODIFY_PWD) {
            GlobalEntity.dismissDialog();

            BcpOfflineApplication.getInstance().saveUserId(mPassedUserId);
            // The saved password is read back from the new-password field when the task completes,
            // not kept from the click.
            BcpOfflineApplication.getInstance().savePwd(mEdtNewPassword.getText().toString());
            LogService.i(TAG, "密码修改成功", mPassedUserId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("密码修改成功");
            builder.setCancelable(false);
            // The dialog cannot be cancelled, so this button is the only way the screen sets
            // RESULT_OK and closes after a successful change.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            builder.show();

        }
    }

    @Override
    protected void onTaskError(int requestId, int taskCode, Object result) {
        super.onTaskError(requestId, taskCode, result);

        if (taskCode == TASK_CODE_MODIFY_PWD) {
            GlobalEntity.dismissDialog();
        }
    }

    private void modifyPassword(String userId, String oldPassword, String newPassword) {
        GlobalEntity.showProcessingScreen(this, "正在修改密码", false);

        // Same index pairing as login: "1" usercode, "2" oldpass, "3" newpass, each matched with
        // the same key in values.
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("1", "usercode");
        keys.put("2", "oldpass");
        keys.put("3", "newpass");

        Map<String, String> values = new HashMap<String, String>();
        values.put("1", userId);
        // Only the old password gets the fixed "PasS" prefix; the new password is sent as typed.
        values.put("2", "PasS" + oldPassword);
        values.put("3", newPassword);

        addTask(new ModifyPasswordTask(TASK_CODE_MODIFY_PWD, "ModifyPassword", keys, values));
    }


    /**
     * Scans from the last character toward the first. The do-while decrements i before each test
     * and returns false once it drops below zero, so an empty string gives false. It returns true
     * at the first digit met; e.g. "ab3" hits '3' at index 2 on the first pass.
     */
    public boolean hasDigit(String str) {
        int i = str.length();
        do {
            if (--i < 0)
                return false;
        }
        while ((str.charAt(i) < '0') || (str.charAt(i) > '9'));

        return true;
    }

    /**
     * Same backward scan as hasDigit, over 'A' to 'Z' only, so letters outside ASCII do not count.
     */
    public boolean hasUpperCase(String str) {
        int i = str.length();
        do {
            if (--i < 0)
                return false;
        }
        while ((str.charAt(i) < 'A') || (str.charAt(i) > 'Z'));

        return true;
    }

    /**
     * Same backward scan, over 'a' to 'z' only.
     */
    public boolean hasLowerCase(String str) {
        int i = str.length();
        do {
            if (--i < 0)
                return false;
        }
        while ((str.charAt(i) < 'a') || (str.charAt(i) > 'z'));

        return true;
    }

    /**
     * Only '#', '-' and '_' count; any other symbol, such as '@', does not add a kind.
     */
    public boolean hasSpecialChar(String str) {
        int i = str.length();
        do {
            if (--i < 0)
                return false;
        }
        while ((str.charAt(i) != '#') && (str.charAt(i) != '-') && (str.charAt(i) != '_'));

        return true;
    }

    /**
     * Counts which of the four kinds appear, at most 4. "Abcdefg1" has upper, lower and digit, so
     * kinds is 3 with length 8 and it passes. "abcdefgh" has kinds 1 and fails.
     */
    public boolean IsValidUserComplexPassword(String userPassword) {

        int kinds = 0;
        if (hasDigit(userPassword)) {
            kinds++;
        }
        if (hasUpperCase(userPassword)) {
            kinds++;
        }
        if (hasLowerCase(userPassword)) {
            kinds++;
        }
        if (hasSpecialChar(userPassword)) {
            kinds++;
        }
        // Length is counted in Java chars. A 21-character password fails even with all four kinds,
        // and a 7-character one fails even with kinds 3.
        return (userPassword.length() >= 8) && (userPassword.length() <= 20) && (kinds >= 3);
    }


}
