/*
 * Builds a parameterless GET request for the full region-name list, answered by
 * InitOperateAreaListResponse.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.response.InitOperateAreaListResponse;
import com.selbelia.bcpoffline.web.GspRequest;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

public class InitOperateAreaListRequest extends GspRequest {
    private String TAG = InitOperateAreaListRequest.class.getSimpleName();

    /**
     * Set by the caller rather than fixed, unlike the other requests here; getRequestId simply
     * returns it.
     */
    private int requestId;

    public InitOperateAreaListRequest(int requestId) {
        this.requestId = requestId;
        setMethod("GET");
        // Logs the target before it is set, using the same literal as the next line.
        LogService.i(TAG, "请求理货区列表信息 url:" + "http://portal.example/image/getAllRegionName");
        setUrl("http://portal.example/image/getAllRegionName");
    }

    @Override
    protected BaseWebResponse getResponse() {
        return new InitOperateAreaListResponse();
    }

    @Override
    public int getRequestId() {
        return requestId;
    }
}
