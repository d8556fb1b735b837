/*
 * Base interceptor bound to the main looper, so subclasses can hand results from pool threads over
 * to the main thread.
 */
package com.selbelia.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseWebInterceptor<T extends WebResponse> extends Handler implements WebInterceptor<T> {

    protected Context mContext;

    public BaseWebInterceptor(Context context) {
        super(Looper.getMainLooper());
        this.mContext = context;
    }

    protected void sendToMainThread(Object object) {
        // Delivered to this handler's handleMessage on the main thread, with what set to 0.
        sendMessage(Message.obtain(this, 0, object));
    }
}
