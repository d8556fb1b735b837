/*
 * Callbacks for one async request: start, at most one of cancel, success or error, then finish.
 */
package com.selbelia.core.net;

public interface WebRequestListener<T extends WebResponse> {

    int WEB_START = 5;
    int WEB_CANCEL = 6;
    int WEB_SUCCESS = 7;
    int WEB_ERROR = 8;
    int WEB_COMPLETED = 9;

    public  void onWebStart(int requestId);

    public  void onWebCancel(int requestId);

    public  void onWebSuccess(T response);

    public  void onWebError(T response);

    public  void onWebFinish(int requestId);
}
