/*
 * Builds a WMS query keyed by ASNKey with Type fixed to A, plus the plant code and saved user id
 * taken from the application when constructed; replies go to StockInfoQueryResponse.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.response.StockInfoQueryResponse;
import com.selbelia.bcpoffline.web.WmsRequest;

public class StockInfoQueryRequest extends WmsRequest {

    public StockInfoQueryRequest(String key) {
        addParams("function", "NSPRFRCC01");
        addParams("whname", BcpOfflineApplication.getInstance().getPlantCode());
        addParams("userid", BcpOfflineApplication.getInstance().getSavedUserId());
        addParams("Type", "A");
        addParams("ASNKey", key);
    }

    @Override
    protected StockInfoQueryResponse getResponse() {
        return new StockInfoQueryResponse();
    }

    /**
     * Adds nothing; all parameters come from the constructor.
     */
    @Override
    public void buildRequest() {
    }

    @Override
    public int getRequestId() {
        return 1002;
    }
}
