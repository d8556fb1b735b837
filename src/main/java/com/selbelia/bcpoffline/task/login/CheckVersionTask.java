/*
 * Checks whether the update server has a newer app version than the installed one and tells
 * listeners only when it does. The installed version code comes from the package manager, and the
 * server's version comes from HttpUtils. When the server is ahead, notifySuccess receives an HTTP
 * 200 response whose message is the server version as text. In every other case, including lookup
 * or network failures, nothing is reported, and the task still returns TASK_COMPLETED.
 */
package com.selbelia.bcpoffline.task.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.task.WmsBaseTask;
import com.selbelia.bcpoffline.utils.HttpUtils;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class CheckVersionTask extends WmsBaseTask {
    public CheckVersionTask() {
    }

    public CheckVersionTask(int taskCode) {
        super(taskCode);
    }

    @Override
    public int onTask() {
        // -1 stays in place if the server call throws, so the notify block below is skipped.
        int iNewVer = -1;
        // 当前版本
        int iCurrVer = 1;
        // 服务器的最新版本
        int iCloudVer = 1;
        try {
            // If this lookup fails, iCurrVer keeps its default of 1.
            PackageInfo pinfo = BcpOfflineApplication.getInstance().getPackageManager().getPackageInfo(BcpOfflineApplication.getInstance().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            iCurrVer = pinfo.versionCode;
            LogService.d(TAG, "当前客户端版本:" + iCurrVer);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            iCloudVer = HttpUtils.getServiceVersionCode("http://" + BcpOfflineApplication.getInstance().getUpdateAppServer() + "/sany_bcp_update/AppVer.aspx");
            LogService.d(TAG, "获取服务器最新版本结果:" + iCloudVer);
            // Gives the server version only when it is higher, otherwise 0. For example, current 5
            // and cloud 7 give 7, while current 7 and cloud 7 give 0, so equal versions never
            // notify.
            iNewVer = iCurrVer < iCloudVer ? iCloudVer : 0;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(iNewVer > 0){
            BcpResponse response = new BcpResponse();
            response.setReponseCode(HttpURLConnection.HTTP_OK);
            // The listener receives the server version as a decimal string, such as "7".
            response.setResponseMessage(iCloudVer + "");
            notifySuccess(taskCode, response);
        }

        return TASK_COMPLETED;
    }
}
