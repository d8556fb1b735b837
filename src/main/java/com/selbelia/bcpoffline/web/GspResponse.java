/*
 * Parses the fixed GSP JSON reply into a code and a message and judges success by the code alone.
 * buildResponse sets the transport response code to 200 when parsing works. When parsing fails it
 * sets 999 with the raw text as the message, which ToastErrorInterceptor reacts to.
 */
package com.selbelia.bcpoffline.web;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * GSP成功失败对应的请求返回类，对应GSP格式固定的返回报文
 * 返回数据格式为：
 * <pre>
 *{
 * “code”:"01",  // string类型
 * “msg”:"no data" // string类型
 * }
 * </pre>
 *
 * {@link BaseWebResponse}
 */
public class GspResponse  extends BaseWebResponse {
    private static final String TAG = "GspResponse";
    private String code;
    private String msg;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void buildResponse(String rawResponse) {
        try {
            LogService.i(TAG, "GSP返回，对应的请求ID为:" + getRequestId());
            LogService.i(TAG, "GSP返回报文为:" + rawResponse);

            // Both code and msg must be present. If msg is missing, code has already been set, but
            // the exception turns the response code from 200 to 999.
            JSONObject json = new JSONObject(rawResponse);
            super.setReponseCode(HttpURLConnection.HTTP_OK);
            setCode(json.getString("code"));
            setMsg(json.getString("msg"));
        } catch (Exception e) {
            super.setReponseCode(999);
            setResponseMessage("网络请求失败:" + rawResponse);
        }
    }

    @Override
    public boolean isSuccess() {
        // A null code, as after a failed parse, gives false here rather than throwing, because
        // code is the argument of equals.
        if (WmsConstantValue.COMMON_SUCCESS.equals(code) || WmsConstantValue.COMMON_SUCCESS_TOAST.equals(code)) {
            return true;
        }
        return false;
    }
}
