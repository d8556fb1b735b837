/*
 * Drives the login screen. Tapping login first asks for four runtime permissions. Only when all
 * are granted does it check the two fields and queue a "UserLogin" task. onTaskSuccess then stores
 * the credentials and reads flags from the JSON reply. From there it either sends the user to
 * change the password, or saves the permission data and sends a second login request. The screen
 * sets RESULT_OK and closes in onWebFinish when a web request ends.
 */
package com.selbelia.bcpoffline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.manager.AuthorityManager;
import com.selbelia.bcpoffline.request.LoginRequest;
import com.selbelia.bcpoffline.task.BcpBaseTask;
import com.selbelia.bcpoffline.utils.AppInfoUtils;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.utils.ViewUtils;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.widget.MyEditText;
import com.selbelia.core.log.LogService;
import com.selbelia.core.permission.PermissionAction;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.permission.PermissionLabel;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends WmsActivity {
    private MyEditText mEdtPwd;
    private EditText mEdtUserName;
    private TextView mTvVersion;
    private View btnLogin;

    private final static int TASK_CODE_LOGIN = 1;

    private final int REQUEST_APP_PERMISSION = 1;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void afterInitView() {

        setTitleStr("登录");
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Login does not start here; PermissionGen reports back through the methods
                // annotated with this request code, and doLogin runs only from the all-allowed
                // callback.
                PermissionGen.with(LoginActivity.this).addRequestCode(REQUEST_APP_PERMISSION).permissions(

                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO).requestPermission();
            }
        });
        mEdtUserName = (EditText) findViewById(R.id.myet_user);
        mEdtPwd = (MyEditText) findViewById(R.id.myet_pwd);
        // Both fields are prefilled from the values saved by saveUserId and savePwd after an
        // earlier successful login.
        mEdtUserName.setText(BcpOfflineApplication.getInstance().getSavedUserId());
        mEdtPwd.setContent(BcpOfflineApplication.getInstance().getPwd());

        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setText("版本:" + AppInfoUtils.getAppVersionName());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks the account before the password and stops at the first empty one, so each attempt
     * prompts and focuses exactly one field.
     */
    private boolean checkBeforeLogin() {
        if (TextUtils.isEmpty(mEdtUserName.getText().toString())) {
            ToastUtil.show("请输入账号");
            ViewUtils.startPromtView(mEdtUserName);
            mEdtUserName.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mEdtPwd.getContent())) {
            ToastUtil.show("请输入登录密码");
            ViewUtils.startPromtView(mEdtPwd);
            mEdtPwd.requestFocus();
            return false;
        }

        return true;
    }

    private void doLogin() {
        // The account is logged before validation runs, so attempts with an empty account are
        // logged too.
        LogService.d(TAG, "用户登录账号: " + mEdtUserName.getText().toString());

        if (!checkBeforeLogin()) {
            return;
        }

        // The processing screen is closed in onTaskSuccess or onTaskError for TASK_CODE_LOGIN; a
        // validation failure returns before this point, so no dialog is left open.
        GlobalEntity.showProcessingScreen(this);

        // keys and values are paired by the same index string: "1" pairs the parameter name
        // usercode with the typed account, "2" pairs password with the typed password.
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("1", "usercode");
        keys.put("2", "password");

        Map<String, String> values = new HashMap<String, String>();
        values.put("1", mEdtUserName.getText().toString());
        values.put("2", mEdtPwd.getContent());


        addTask(new BcpBaseTask(TASK_CODE_LOGIN, "UserLogin", keys, values));
    }

    @Override
    protected void onTaskSuccess(int requestId, int taskCode, Object result) {
        super.onTaskSuccess(requestId, taskCode, result);

        // Only the login task is handled here; other task codes get only the superclass handling.
        if (taskCode == TASK_CODE_LOGIN) {
            GlobalEntity.dismissDialog();

            LogService.i(TAG, "登录成功", mEdtUserName.getText().toString());
            ToastUtil.show("登录成功");

            // Credentials are saved before the reply is inspected, so they are kept even when the
            // password-change or permission branch returns early.
            BcpOfflineApplication.getInstance().saveUserId(mEdtUserName.getText().toString());
            BcpOfflineApplication.getInstance().savePwd(mEdtPwd.getContent());

            // When the result is not a BcpResponse, no flags or permissions are read and control
            // goes straight to the LoginRequest below.
            if (result instanceof BcpResponse) {
                BcpResponse response = (BcpResponse) result;
                JSONObject jo = JSONObject.parseObject(response.getResponseMessage());

                String isModify = jo.getString("IsModify");  //是否修改密码 1:修改
                String isLdap = jo.getString("IsLdap");      //是否ldap
                String isSystem = jo.getString("IsSystem");  //是否为管理员账号

                BcpOfflineApplication.getInstance().saveAdminValue(isSystem);
                BcpOfflineApplication.getInstance().setCurrentIsLdap(isLdap);

                // Only the exact string "1" forces the change; a missing IsModify gives null and
                // the flow continues.
                if (TextUtils.equals("1", isModify)) {
                    LogService.i(TAG, "初始化或者过期密码登录");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("初始密码或密码已过期，请修改");
                    // The dialog cannot be dismissed, and the method returns right after showing
                    // it, so on this path no permissions are stored and no LoginRequest is sent.
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                    return;
                }
                //保存权限
                AuthorityManager.clearAuthority(this);
                // Permissions are cleared and then re-added from the same response message; if
                // adding fails the method returns, so the WMS login request is not sent.
                if (!AuthorityManager.addAuthority(this, response.getResponseMessage())) {
                    LogService.i(TAG, "save factory permission failed");
                    ToastUtil.show("工厂和库存地点权限保存失败");
                    return;
                }
            }
            // The WMS login stores the plant list and opens the WMS session; the screen closes when it ends.
            sendRequest(new LoginRequest(mEdtUserName.getText().toString(), mEdtPwd.getContent()));
        }
    }

    @Override
    protected void onWebFinish(int taskID) {
        super.onWebFinish(taskID);
        // taskID is not checked, so any finished web request sets RESULT_OK and closes this
        // screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onTaskError(int requestId, int taskCode, Object result) {
        super.onTaskError(requestId, taskCode, result);

        if (taskCode == TASK_CODE_LOGIN) {
            // Closes the processing screen opened by doLogin so the user can tap login again.
            GlobalEntity.dismissDialog();
        }
    }

    @PermissionLabel(action = PermissionAction.ALLALLOW, requestCode = REQUEST_APP_PERMISSION)
    public void onPermissionSuccess() {
        doLogin();
    }

    @PermissionLabel(action = PermissionAction.DENIED, requestCode = REQUEST_APP_PERMISSION)
    public void onPermissionFailed() {
        // Login is not attempted; the user has to tap the button again to be asked for permissions
        // once more.
        LogService.w(TAG, "用户拒绝权限");
        ToastUtil.show("请先允许权限");
    }
}
