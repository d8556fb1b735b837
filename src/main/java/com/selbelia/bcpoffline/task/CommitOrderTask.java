/*
 * Submits an order through the inherited SOAP call and rewrites the response code from the parsed
 * SUCCESS field. A value of "E" marks a business error. Otherwise a code already set to
 * NET_BCP_ERROR is kept, and any other code is forced to HTTP 200, which then decides whether
 * onTask sends success or error.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 提交订单
 */
public class CommitOrderTask extends BcpBaseTask {

    public CommitOrderTask(int taskCode, String methodName,
                             Map<String, String> mpNameMap, Map<String, String> mpValueMap) {
        super(taskCode, methodName, mpNameMap, mpValueMap);
    }

    @Override
    protected void afterBuildBcpResponse(BcpResponse bcpResponse, String content) {
        // 收货后，需要根据返回值处理
        if("E".equals(bcpResponse.getSUCCESS())){
            LogService.i(TAG, "CommitOrder 收货失败: " + content);
            bcpResponse.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);
        } else {

            // Reached only when SUCCESS is not "E". Keeping NET_BCP_ERROR here stops a result that
            // the log line labels a network error from being overwritten with 200.
            if(bcpResponse.getReponseCode() == WmsConstantValue.NET_BCP_ERROR) {
                LogService.i(TAG, "CommitOrder NetWork Error: " + content);
            } else {
                LogService.i(TAG, "CommitOrder 收货成功: " + content);
                bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);

            }
        }
    }
}
