/*
 * Catches GSP responses with a request id below 1000 whose code is either the common failure code
 * or the success-with-toast code, and toasts their server message. As in the dialog variant,
 * interceptor stores the match in mResponse for handleData to use.
 */
package com.selbelia.bcpoffline.web;

import android.content.Context;
import android.os.Message;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebInterceptor;
import com.selbelia.core.net.WebResponse;

/**
 * 对GSP请求中错误数据的处理，使用Toast显示
 */
public class GspToastErrorInterceptor extends BaseWebInterceptor<WebResponse> {
    private static final String TAG = "GspToastErrorInterceptor";
    private GspResponse mResponse;
    public GspToastErrorInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean interceptor(WebResponse response) {
        boolean result = false;
        if (response.isSuccess() && response.getRequestId() < 1000) {
            mResponse = (GspResponse) response;
            if (mResponse != null) {
                if (mResponse.getCode().equals(WmsConstantValue.ERROR_COMMON_FALIED) || mResponse.getCode().equals(WmsConstantValue.COMMON_SUCCESS_TOAST)) {
                    result = true;
                }

            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ToastUtil.show("GSP系统错误:" + msg.obj.toString());
    }

    @Override
    public boolean handleData(WebResponse response) {
        LogService.d(TAG, mResponse.getMsg());
        // Both codes are toasted, but true is returned only for the failure code, so a
        // success-with-toast reply is shown without being reported as an error.
        sendToMainThread(mResponse.getMsg());
        //有错误
        return WmsConstantValue.ERROR_COMMON_FALIED.equals(mResponse.getCode());
    }
}
