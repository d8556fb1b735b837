/*
 * A parameterless GspRequest with no URL or method set here; it reuses LocationOperateAreaResponse
 * and the same id 102 as LocationOperateAreaRequest.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.response.LocationOperateAreaResponse;
import com.selbelia.bcpoffline.web.GspRequest;
import com.selbelia.core.net.BaseWebResponse;

public class QueryOrderRequest extends GspRequest {
    private String TAG = QueryOrderRequest.class.getSimpleName();

    @Override
    protected BaseWebResponse getResponse() {
        return new LocationOperateAreaResponse();
    }

    @Override
    public int getRequestId() {
        return 102;
    }
}
