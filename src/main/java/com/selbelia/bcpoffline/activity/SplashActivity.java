/*
 * Runs cleanup on launch, then makes entry to the order list depend on runtime permissions.
 * afterInitView clears the cached update file path, deletes unsaved order records, and requests
 * storage, phone state, camera and audio permissions. The annotated callbacks receive the outcome
 * by request code.
 */
package com.selbelia.bcpoffline.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;
import com.selbelia.core.permission.PermissionAction;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.permission.PermissionLabel;

/**
 * 闪屏页面
 *
 */
public class SplashActivity extends WmsActivity {


    /**
     * Request code that ties the permission request to the two annotated callbacks below.
     */
    private final int REQUEST_APP_PERMISSION = 1;

    /**
     * No layout is set, so this screen shows no content view of its own.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
    }

    @Override
    public void afterInitView() {

        //删除升级文件缓存
        BcpOfflineApplication.getInstance().saveUpdateApkFile("");

        //删除未保存的订单信息
        OrderInfoDaoManager.deleteUnSavedOrderInfo(this);

        PermissionGen.with(this)
                .addRequestCode(REQUEST_APP_PERMISSION)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                ).requestPermission();
    }

    /**
     * Runs only when every requested permission is granted; finishing removes this screen from the
     * back stack.
     */
    @PermissionLabel(requestCode = REQUEST_APP_PERMISSION, action = PermissionAction.ALLALLOW)
    public void onPermissionSuccess() {
        Intent intent = new Intent(this, OrderListActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * On denial the user stays on this screen with a toast; nothing here requests the permissions
     * again.
     */
    @PermissionLabel(requestCode = REQUEST_APP_PERMISSION, action = PermissionAction.DENIED)
    public void onPermissionFailed() {
        LogService.w(TAG,"用户拒绝权限");
        ToastUtil.show("请先允许权限");
    }
}
