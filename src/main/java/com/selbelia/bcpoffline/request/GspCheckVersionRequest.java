/*
 * Builds a POST version-check request with a fixed URL and no parameters, whose reply is read
 * through a new GspCheckVersionResponse.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.response.GspCheckVersionResponse;
import com.selbelia.bcpoffline.web.GspRequest;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

public class GspCheckVersionRequest extends GspRequest {
    private String TAG = GspCheckVersionRequest.class.getSimpleName();

    public GspCheckVersionRequest(boolean canCancel) {
        setMethod("POST");
        // The URL literal is written twice, here and in setUrl; edit both together so the log
        // matches the real target.
        LogService.i(TAG, "GspCheckVersionRequest url:" + "http://portal.example/imagesvc/mweb/getVersion");
        setUrl("http://portal.example/imagesvc/mweb/getVersion");
        canInterceptor(canCancel);
    }

    @Override
    protected BaseWebResponse getResponse() {
        return new GspCheckVersionResponse();
    }

    @Override
    public int getRequestId() {
        return 103;
    }
}
