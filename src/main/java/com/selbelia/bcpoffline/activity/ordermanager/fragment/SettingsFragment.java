/*
 * Shows the current user and app version, and turns row taps into login, password change, a
 * version-row click handler, logout and an update check. The update check runs as a background
 * task. Its result arrives in onTaskSuccess, keyed by actionId, and is kept in
 * gspCheckVersionResponse. That result drives an AppUpdateDialog whose callbacks either start a
 * download task or open the update URL in a browser. The download task reports progress and
 * completion through the same callbacks under separate action codes, and completion ends in
 * installing the downloaded file.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.activity.ModifyPasswordActivity;
import com.selbelia.bcpoffline.listener.DialogOnClickListener;
import com.selbelia.bcpoffline.manager.VersionClickManager;
import com.selbelia.bcpoffline.response.GspCheckVersionResponse;
import com.selbelia.bcpoffline.task.GspDownAppTask;
import com.selbelia.bcpoffline.task.login.GspCheckVersionTask;
import com.selbelia.bcpoffline.utils.AppInfoUtils;
import com.selbelia.bcpoffline.utils.CommonUtils;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.HttpUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.widget.AppUpdateDialog;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置界面
 */
public class SettingsFragment extends BaseWmsFragment implements DialogOnClickListener {
    private RelativeLayout mRlUserName;
    private RelativeLayout mRlModifyPassword;
    private RelativeLayout mRlVersion;
    private RelativeLayout mRlLoginOut;
    private RelativeLayout mRlCheckUpdate;
    /**
     * Shows the current user name, or a login prompt when no user is set; setUserName keeps it
     * current.
     */
    private TextView mTvUserName;
    private TextView mTvVersion;

    /**
     * 请求登录的请求码
     */
    private static final int REQUEST_LOGIN = 100;
    /**
     * 检测更新app的任务号
     */
    private static final int TASK_CODE_CHECK_UPDATE_APP = 10;
    /**
     * 下载新的apk任务号
     */
    private static final int TASK_CODE_DOWN_APK = 11;
    /**
     * 下载新的apk，下载的进度
     */
    private static final int TASK_CODE_DOWN_APK_PROGRESS = 12;
    /**
     * 升级版本更新Dlg
     */
    private AppUpdateDialog mUpdateDialog;


    /**
     * 声明检查更新的对象
     */
    private GspCheckVersionResponse gspCheckVersionResponse;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user label every time the fragment resumes, so it reflects whatever user
        // the application holds at that moment.
        setUserName();
    }

    @Override
    public void afterInitView() {
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mRlUserName = (RelativeLayout) view.findViewById(R.id.rl_user_name);
        mRlUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = BcpOfflineApplication.getInstance().getCurrentUser();
                // Opens the login screen only when nobody is signed in; with a user set, tapping
                // the row does nothing. The login result comes back to onActivityResult under
                // REQUEST_LOGIN.
                if (TextUtils.isEmpty(userName)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
            }
        });
    
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        mTvVersion.setText(AppInfoUtils.getAppVersionName());
    
        mRlModifyPassword = (RelativeLayout) view.findViewById(R.id.rl_modify_password);
        mRlModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isLdap  = BcpOfflineApplication.getInstance().getCurrentIsLdap();
                // Blocks the password screen only when the application's LDAP flag is exactly "0"
                // and shows a toast instead; any other value, including null, lets the screen
                // open.
                if(TextUtils.equals(isLdap, "0")){
                    ToastUtil.show("域用户不能进行密码修改");
                    return;
                }
                Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        mRlVersion = (RelativeLayout) view.findViewById(R.id.rl_version);
        mRlVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VersionClickManager.getInstance().startClick(getActivity());
            }
        });
        mRlLoginOut = (RelativeLayout) view.findViewById(R.id.rl_login_out);
        mRlLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through CommonUtils, then finishes the host activity, so the settings
                // screen closes with it.
                CommonUtils.loginOut();
                getActivity().finish();
            }
        });

        mRlCheckUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mRlCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The processing screen stays up until onTaskSuccess or onTaskError receives
                // TASK_CODE_CHECK_UPDATE_APP and dismisses it.
                GlobalEntity.showProcessingScreen(getActivity());
                GspCheckVersionTask gspCheckVersionTask = new GspCheckVersionTask(TASK_CODE_CHECK_UPDATE_APP, true);
                addTask(gspCheckVersionTask);
            }
        });
    }

    @Override
    protected void onTaskSuccess(int taskId, int actionId, Object result) {
        super.onTaskSuccess(taskId, actionId, result);
        // Dispatches on actionId, not taskId. One download task reports under two codes,
        // TASK_CODE_DOWN_APK when finished and TASK_CODE_DOWN_APK_PROGRESS for progress, as passed
        // to GspDownAppTask in onClickListener.
        switch (actionId) {
            case TASK_CODE_CHECK_UPDATE_APP :
                GlobalEntity.dismissDialog();
                LogService.i(TAG, "提示需要升级, obj: " + result);
                // Default text for when the server gives no message. A non-empty getMsg() replaces
                // it and is then the toast shown for each rejected response below.
                String msg = "当前版本已经是最新，没有找到新的版本";
                if (result != null) {
                    gspCheckVersionResponse = (GspCheckVersionResponse) result;
                    if (!TextUtils.isEmpty(gspCheckVersionResponse.getMsg())) {
                        msg = gspCheckVersionResponse.getMsg();
                    }
                } else {
                    ToastUtil.show("当前版本已经是最新，没有找到新的版本");
                    LogService.i(TAG, "升级obj为空");
                    break;
                }
    
                // Missing data, an empty version or an empty URL each mean there is nothing to
                // install, so only the message is shown and no dialog opens.
                if(gspCheckVersionResponse.getData() == null){
                    ToastUtil.show(msg);
                    LogService.i(TAG, "gspCheckVersionResponse.getData()=null");
                    break;
                }
                if(TextUtils.isEmpty(gspCheckVersionResponse.getData().getVersion())){
                    ToastUtil.show(msg);
                    LogService.i(TAG, "获取到更新版本号为空");
                    break;
                }
                if(TextUtils.isEmpty(gspCheckVersionResponse.getData().getUrl())){
                    ToastUtil.show(msg);
                    LogService.i(TAG, "获取到更新版本地址为空");
                    break;
                }
                // The title is the fixed prefix plus the version, e.g. version 2.1.0 gives the
                // prefix followed by 2.1.0. The force flag comes straight from the response, and
                // this fragment receives the dialog's callbacks.
                String updateTitle = "检查到最新版本" + gspCheckVersionResponse.getData().getVersion();
                // 显示系统升级Dialog，立即升级
                mUpdateDialog = new AppUpdateDialog(getActivity(), updateTitle,
                        gspCheckVersionResponse.getData().getNote(), "取消", "立即更新",
                        gspCheckVersionResponse.getData().isForceFlag(), SettingsFragment.this);
                mUpdateDialog.show();
                break;
            case TASK_CODE_DOWN_APK :
                BcpResponse bcpResponse = (BcpResponse) result;
                // The response message is taken as the path of the downloaded file. A null
                // response or an empty message leaves the dialog as it is.
                if (bcpResponse != null && !TextUtils.isEmpty(bcpResponse.getResponseMessage())) {
                    // 下载成功，自动安装
                    ToastUtil.show("下载完成，开始安装");
                    HttpUtils.install(new File(bcpResponse.getResponseMessage()), getActivity());
                } else {
                    // 下载失败
                    return;
                }
                break;
            case TASK_CODE_DOWN_APK_PROGRESS :
                // If no update dialog was ever created, progress reports are ignored.
                if (mUpdateDialog == null) {
                    return;
                }
                BcpResponse responseProgress = (BcpResponse) result;
                // The message is parsed as a decimal and truncated, e.g. "57.8" shows as 57 on the
                // dialog.
                BigDecimal bgProgress = new BigDecimal(responseProgress.getResponseMessage());
                mUpdateDialog.setProgress(bgProgress.intValue());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTaskError(int taskId, int actionId, Object errorMsg) {
        // A failed check only removes the processing screen, while a failed download shows an
        // error inside the update dialog. The base handling runs after either case, and also for
        // other codes.
        switch (actionId) {
            case TASK_CODE_CHECK_UPDATE_APP:
                GlobalEntity.dismissDialog();
                break;
            case TASK_CODE_DOWN_APK:
                if (mUpdateDialog != null) {
                    mUpdateDialog.showError("下载失败");
                }
                break;
            default:
                break;
        }
        super.onTaskError(taskId, actionId, errorMsg);
    }


    /**
     * 点击DialogOnClickListener监听
     *
     * @param dialog 对话框
     * @param v     点击按钮
     */
    @Override
    public void onClickListener(Dialog dialog, View v) {
        ToastUtil.show("开始更新");
        // Downloads from the URL of the last successful check. The two codes given here are the
        // ones onTaskSuccess and onTaskError match for completion and progress.
        GspDownAppTask gspDownAppTask = new GspDownAppTask(SettingsFragment.this.getActivity(), TASK_CODE_DOWN_APK,
                TASK_CODE_DOWN_APK_PROGRESS, gspCheckVersionResponse.getData().getUrl());
        addTask(gspDownAppTask);
    }
 
    /**
     * AppUpdateDialog的Listener
     * 跳转到浏览器进行版本升级
     */
    @Override
    public void onGoWebUpdate() {
        LogService.i(TAG, "跳转到浏览器更新");
        // Opens the URL kept from the last check in whatever app handles ACTION_VIEW, as an
        // alternative to the in-app download.
        Uri uri = Uri.parse(gspCheckVersionResponse.getData().getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login refreshes the label here; onResume refreshes it again in any
        // case.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            setUserName();
        }
    }
    
    private void setUserName() {
        String userName = BcpOfflineApplication.getInstance().getCurrentUser();
        // A null or empty user name shows the tap-to-login prompt. This matches the user-name row,
        // which opens login under the same condition.
        if (TextUtils.isEmpty(userName)) {
            mTvUserName.setText("点击登录");
        } else {
            mTvUserName.setText(userName);
        }
    }
}
