/*
 * Changes a password through the inherited SOAP call. A non-empty MESSAGE in the parsed reply
 * counts as a business error and an empty one as HTTP 200. This hook runs before onTask tests
 * isSuccess, so the code set here decides which callback fires.
 */
package com.selbelia.bcpoffline.task;

import android.text.TextUtils;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.net.HttpURLConnection;
import java.util.Map;

public class ModifyPasswordTask extends BcpBaseTask {
    public ModifyPasswordTask(int taskCode, String methodName, Map<String, String> mpNameMap, Map<String, String> mpValueMap) {
        super(taskCode, methodName, mpNameMap, mpValueMap);
    }

    @Override
    protected void afterBuildBcpResponse(BcpResponse bcpResponse, String content) {
        // 修改密码后，需要根据返回值处理
        if(!TextUtils.isEmpty(bcpResponse.getMESSAGE())){
            LogService.i(TAG, "ModifyPasswordTask 修改密码失败: " + content);
            bcpResponse.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);
        } else {
            LogService.i(TAG, "ModifyPasswordTask 修改密码成功: " + content);
            // Unlike CommitOrderTask, this replaces any code parsing had set, including a network
            // error code, whenever MESSAGE is empty.
            bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
        }
    }
}
