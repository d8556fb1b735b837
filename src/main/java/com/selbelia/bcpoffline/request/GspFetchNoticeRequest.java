/*
 * Configures a POST to the notice endpoint in its constructor and returns a new
 * GspFetchNoticeResponse from getResponse.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.response.GspFetchNoticeResponse;
import com.selbelia.bcpoffline.web.GspRequest;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

/**
 * Notice fetch with id 104. Unlike the version check, its canInterceptor flag is fixed at false.
 */
public class GspFetchNoticeRequest extends GspRequest {
    private String TAG = GspFetchNoticeRequest.class.getSimpleName();

    public GspFetchNoticeRequest() {
        setMethod("POST");
        // The logged URL is a separate literal from the one passed to setUrl, so both must be
        // edited together.
        LogService.i(TAG, "GspFetchNoticeRequest url:" + "http://portal.example/imagesvc/mweb/getNotice");
        setUrl("http://portal.example/imagesvc/mweb/getNotice");
        canInterceptor(false);
    }

    @Override
    protected BaseWebResponse getResponse() {
        return new GspFetchNoticeResponse();
    }

    @Override
    public int getRequestId() {
        // Each request class returns its own fixed id.
        return 104;
    }
}
