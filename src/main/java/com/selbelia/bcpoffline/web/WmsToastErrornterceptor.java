/*
 * Flags failed web responses whose request id is strictly between 1000 and 10000 and whose rectype
 * is "9", and shows their miscmsg as a prefixed toast on the main thread.
 */
package com.selbelia.bcpoffline.web;

import android.content.Context;
import android.os.Message;

import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebInterceptor;
import com.selbelia.core.net.WebResponse;

public class WmsToastErrornterceptor extends BaseWebInterceptor<WebResponse> {

    private static final String TAG = "WmsToastErrornterceptor";

    private WmsResponse mResponse;

    public WmsToastErrornterceptor(Context context) {
        super(context);
    }

    /**
     * Casts and stores the response before the rectype test, so handleData can read it; ids 1000
     * and 10000 themselves are not intercepted.
     */
    @Override
    public boolean interceptor(WebResponse webResponse) {
        // 系统错误标识

        if (!webResponse.isSuccess() && webResponse.getRequestId() > 1000 && webResponse.getRequestId() < 10000) {
            mResponse = (WmsResponse) webResponse;
            if (null != mResponse) {
                return mResponse.getRectype().equals("9");
            }
        }

        return false;
    }

    /**
     * Reads mResponse, so interceptor must have run on this instance first.
     */
    @Override
    public boolean handleData(WebResponse webResponse) {
        LogService.d(TAG, mResponse.getMiscmsg());
        this.sendToMainThread(mResponse.getMiscmsg());
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        ToastUtil.show("WMS系统错误:" + message.obj.toString());
    }
}
