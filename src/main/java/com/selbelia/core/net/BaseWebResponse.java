package com.selbelia.core.net;

import java.net.HttpURLConnection;

/**
 * Common state of every response: the id of the request that produced it, a result code and a
 * message. Subclasses set the code while parsing; 200 means success, any other code (980, 981,
 * 997, 999 ...) is an error whose text is in the response message.
 */
public abstract class BaseWebResponse implements WebResponse {
    private int requestId;
    private int reponseCode;
    private String responseMessage;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    public void setReponseCode(int reponseCode) {
        this.reponseCode = reponseCode;
    }

    public int getReponseCode() {
        return reponseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public abstract void buildResponse(String result);

    /**
     * Success only for code 200; subclasses with their own rule (GspResponse, WmsResponse)
     * override this.
     */
    @Override
    public boolean isSuccess() {
        return reponseCode == HttpURLConnection.HTTP_OK;
    }
}
