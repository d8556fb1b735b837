/*
 * Request contract WebEnigner drives: id, interceptor opt-in, cancel flag and execution.
 */
package com.selbelia.core.net;

public interface WebRequest {
    public int getRequestId();

    public boolean isInterceptor();

    public boolean isCancel();

    public <T extends WebResponse> T sendRequest();
}
