/*
 * Builds a WMS detail lookup: the constructor arguments are added under the keys STORER, ALTSKU,
 * pro and tag, alongside the function code and the plant code and saved user id read from the
 * application.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.response.StockInfoDetailResponse;
import com.selbelia.bcpoffline.web.WmsRequest;
import com.selbelia.core.net.BaseWebResponse;

public class StockInfoDetailRequest extends WmsRequest {
    public StockInfoDetailRequest(String storer, String altsku, String pro, String asnCode) {
        addParams("function", "NSPRFASNGSI01");
        // Plant and user are read once at construction, so later changes in the application do not
        // reach a request already built.
        addParams("whname", BcpOfflineApplication.getInstance().getPlantCode());
        addParams("userid", BcpOfflineApplication.getInstance().getSavedUserId());
        addParams("STORER", storer);
        addParams("ALTSKU", altsku);
        addParams("pro", pro);
        addParams("tag", asnCode);
    }

    @Override
    protected BaseWebResponse getResponse() {
        return new StockInfoDetailResponse();
    }

    @Override
    public void buildRequest() {
    }

    @Override
    public int getRequestId() {
        return 1003;
    }
}
