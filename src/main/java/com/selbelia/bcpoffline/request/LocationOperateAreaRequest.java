/*
 * Builds a POST that sends the saved user id as creator, a region name and the given delivery
 * code, and reads the reply into LocationOperateAreaResponse.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.response.LocationOperateAreaResponse;
import com.selbelia.bcpoffline.web.GspRequest;
import com.selbelia.core.net.BaseWebResponse;

public class LocationOperateAreaRequest extends GspRequest {

    private String TAG = LocationOperateAreaRequest.class.getSimpleName();
    public LocationOperateAreaRequest(String orderId, boolean withOperateAreaId) {
        setMethod("POST");
        addParams("creator", BcpOfflineApplication.getInstance().getSavedUserId());
        // The region comes from the application's current operate area only when the flag is set;
        // otherwise an empty string is sent, so the key is always present.
        if (withOperateAreaId) {
            addParams("regionName", BcpOfflineApplication.getInstance().getCurrentOperateArea());
        } else {
            addParams("regionName",  "");
        }

        addParams("deliveryCode", orderId);
        setUrl("http://portal.example/image/updateAndGetByAPPVersion");
    }

    @Override
    protected BaseWebResponse getResponse() {
        return new LocationOperateAreaResponse();
    }

    @Override
    public int getRequestId() {
        return 102;
    }
}
