/*
 * Checks a receiving code through the inherited SOAP call and sets the response code from the
 * parsed MESSAGE. A non-empty message makes it a business error and an empty one makes it HTTP
 * 200. Because this hook runs before onTask reads isSuccess, the code chosen here decides which
 * callback fires.
 */
package com.selbelia.bcpoffline.task;

import android.text.TextUtils;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 验收收货码子任务
 */
public class CheckGspOrderTask extends BcpBaseTask {

    public CheckGspOrderTask(int taskCode, String methodName,
                             Map<String, String> mpNameMap, Map<String, String> mpValueMap) {
        super(taskCode, methodName, mpNameMap, mpValueMap);
    }

    @Override
    protected void afterBuildBcpResponse(BcpResponse bcpResponse, String content) {
        // 检查收货后，需要根据返回值处理
        if (!TextUtils.isEmpty(bcpResponse.getMESSAGE())) {
            LogService.i(TAG, "CheckGspOrderTask 检查收货失败: " + content);
            // Any message text at all counts as failure, whatever the other parsed fields hold.
            bcpResponse.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);

        } else {
            LogService.i(TAG, "CheckGspOrderTask 检查收货成功: " + content);
            // An empty or null MESSAGE counts as success and replaces whatever code parsing had
            // set.
            bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
        }
    }
}
