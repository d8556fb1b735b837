/*
 * Lets a handler claim a response, then decide whether to consume it.
 */
package com.selbelia.core.net;

public interface WebInterceptor<T extends WebResponse> {
    boolean interceptor(T response);

    boolean handleData(T response);
}
