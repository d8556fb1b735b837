/*
 * Result filled from a raw reply string that reports success and its request id.
 */
package com.selbelia.core.net;

public interface WebResponse {
    public boolean isSuccess();

    public void buildResponse(String result);

    public int getRequestId();
}
