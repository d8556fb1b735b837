/*
 * Catches any response whose transport response code is not 200, whatever its request id, and
 * toasts its response message.
 */
package com.selbelia.bcpoffline.web;

import android.content.Context;
import android.os.Message;

import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebInterceptor;
import com.selbelia.core.net.BaseWebResponse;

import java.net.HttpURLConnection;

/**
 * 处理响应不成功的拦截器，使用Toast的方式显示
 *
 */
public class ToastErrorInterceptor extends BaseWebInterceptor<BaseWebResponse> {
    private static final String TAG = "ToastErrorInterceptor";

    public ToastErrorInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean interceptor(BaseWebResponse response) {
        // GspResponse sets 999 when its JSON cannot be parsed, so a reply such as the network
        // error text lands here; a response code of 200 passes through.
        return response.getReponseCode() != HttpURLConnection.HTTP_OK;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null message or obj is skipped instead of having toString called on it.
        if(msg != null && msg.obj != null){
            ToastUtil.show(msg.obj.toString());
        }
    }

    @Override
    public boolean handleData(BaseWebResponse response) {
        LogService.d(TAG, response.getResponseMessage());
        sendToMainThread(response.getResponseMessage());
        //有错误
        return true;
    }
}
