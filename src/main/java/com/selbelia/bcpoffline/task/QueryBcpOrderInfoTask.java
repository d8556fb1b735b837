/*
 * Queries order data through the inherited SOAP call. A non-empty MESSAGE in the reply turns the
 * result into NET_BCP_BUSSINESS_ERROR.
 */
package com.selbelia.bcpoffline.task;

import android.text.TextUtils;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.web.BcpResponse;

import java.util.Map;

public class QueryBcpOrderInfoTask extends BcpBaseTask {


    public QueryBcpOrderInfoTask(int taskCode, String methodName,
                           Map<String, String> mpNameMap, Map<String, String> mpValueMap) {
        super(taskCode, methodName, mpNameMap, mpValueMap);
    }

    @Override
    protected void afterBuildBcpResponse(BcpResponse bcpResponse, String content) {
        // With an empty MESSAGE the code from buildResponse is kept as it is, whereas the other
        // SOAP subclasses here force HTTP 200.
        if(!TextUtils.isEmpty(bcpResponse.getMESSAGE())) {
            bcpResponse.setReponseCode(WmsConstantValue.NET_BCP_BUSSINESS_ERROR);
        }
    }
}
