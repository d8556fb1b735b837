/*
 * Gives each request a unique id and a fixed sendRequest sequence: build the request, create the
 * response, stamp the id on it, then fill it from the raw reply.
 */
package com.selbelia.core.net;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseWebRequest implements WebRequest {
    /**
     * Shared across all subclasses; getAndIncrement keeps ids unique across threads, and the first
     * id is 1.
     */
    private static AtomicInteger count = new AtomicInteger(1);
    private int mId = count.getAndIncrement();
    private boolean isCancel;
    /**
     * True by default, so WebEnigner offers the response to its interceptors unless
     * canInterceptor(false) is called.
     */
    private boolean isInterceptor = true;

    public int getRequestId() {
        return mId;
    }

    public boolean isInterceptor() {
        return isInterceptor;
    }

    public void cancel() {
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public BaseWebResponse sendRequest() {
        buildRequest();
        BaseWebResponse result = getResponse();
        result.setRequestId(getRequestId());
        result.buildResponse(sendWebRequest());
        return result;
    }

    public void canInterceptor(boolean isInterceptor) {
        this.isInterceptor = isInterceptor;
    }

    public abstract void buildRequest();

    protected abstract BaseWebResponse getResponse();

    public abstract String sendWebRequest();
}
